/*
 * Holds one recommended live room, converted from the protocol message. from copies each field
 * only when the message has it, rewrites the cover URL to a 50x50 variant through reSizeUrl, and
 * builds a room key from the id. Equality and hashing depend on liveId alone, so two entries for
 * the same room match even if their URLs differ.
 */
package com.alletec.redmarch.live.common.bean;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import common.util.StringUtils;

import java.io.Serializable;

/**
 * 描述：推荐直播间数据
 */
public class RecommendLive implements Serializable {
    public static final String NEW_SIZE_SUFFIX = "_50x50";

    public long liveId;
    public String cover;
    public String highUrl;
    public String lowUrl;
    public String reportData;
    public String roomKey;

    @Nullable
    public static RecommendLive from(LZModelsPtlbuf.recommendLive proto) {
        // A null message returns null. Absent fields keep Java defaults (0 or null), so a message
        // without liveId still gets roomKey "channel_0".
        RecommendLive recommendLive = null;
        if (proto != null) {
            recommendLive = new RecommendLive();
            if (proto.hasLiveId()) {
                recommendLive.liveId = proto.getLiveId();
            }
            if (proto.hasCover()) {
                recommendLive.cover = reSizeUrl(proto.getCover());
            }
            if (proto.hasHighUrl()) {
                recommendLive.highUrl = proto.getHighUrl();
            }
            if (proto.hasLowUrl()) {
                recommendLive.lowUrl = proto.getLowUrl();
            }
            if (proto.hasReportData()) {
                recommendLive.reportData = proto.getReportData();
            }
            // Example: liveId 123 gives "channel_123".
            recommendLive.roomKey = "channel_" + recommendLive.liveId;
        }
        return recommendLive;
    }

    public static String reSizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        // The URL must contain a '.'; postfix is everything from the last dot, e.g. ".jpg".
        String postfix = url.substring(url.lastIndexOf("."));
        // 去掉原有的尺寸后缀（无则去掉扩展名），再拼上新的尺寸后缀和扩展名
        int lastLineIndex = url.lastIndexOf("_");
        String beforeReplace = url.substring(0, lastLineIndex == -1 ? url.lastIndexOf(postfix) : lastLineIndex);
        StringBuilder sb = new StringBuilder(beforeReplace);
        sb.append(NEW_SIZE_SUFFIX).append(postfix);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals a RecommendLive.
        if (obj == null || RecommendLive.class != obj.getClass()) {
            return false;
        }

        RecommendLive other = (RecommendLive) obj;
        return liveId == other.liveId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of liveId into the low ones, in the same way as Long.hashCode,
        // keeping the hash consistent with equals.
        return (int) (liveId ^ (liveId >>> 32));
    }

    @Override
    public String toString() {
        return "RecommendLive{" +
                "liveId=" + liveId +
                ", cover='" + cover + '\'' +
                ", highUrl='" + highUrl + '\'' +
                ", lowUrl='" + lowUrl + '\'' +
                '}';
    }
}
