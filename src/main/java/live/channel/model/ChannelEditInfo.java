/*
 * Holds the editable settings of a channel and converts them to and from the fChannelEditInfo
 * protobuf message. toProto copies only fields that carry a value, so empty text and a zero tag ID
 * are left out of the built message. Companion.fromProto copies every field without checks,
 * including the two reset flags. The public fields and the getter/setter pairs reach the same
 * state, so either may be used. Protobuf getters return an empty string for an unset text field,
 * so a message read by fromProto and written back by toProto drops those fields again.
 */
package live.channel.model;

import android.text.TextUtils;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChannelEditInfo {

    /**
     * Single shared instance through which fromProto is called, as
     * ChannelEditInfo.Companion.fromProto(msg); its class has no state of its own.
     */
    public static final Companion Companion = new Companion();

    /** 频道标签ID */
    public long tagId;
    /** 频道标签名称 */
    @Nullable
    public String tagName;
    /** 频道的名字 */
    @Nullable
    public String name;
    /** 节目名 */
    @Nullable
    public String programName;
    /** 频道的公告信息 */
    @Nullable
    public String bulletin;
    /** 频道的封面图片URL */
    @Nullable
    public String cover;
    /** 频道的封面图片是否被重置 */
    public boolean coverWasReset;
    /** 频道的小图标URL */
    @Nullable
    public String logo;
    /** 频道的小图标是否被重置 */
    public boolean logoWasReset;

    /**
     * 转换成dto
     *
     * @return result
     */
    @NotNull
    public final LZModelsPtlbuf.fChannelEditInfo toProto() {
        // Builds the message field by field, and a field never set on the builder keeps its
        // protobuf default. The two reset flags are not copied into the message.
        LZModelsPtlbuf.fChannelEditInfo.Builder infoPtlbufBuild = LZModelsPtlbuf.fChannelEditInfo.newBuilder();

        // 频道标签名称
        if (!TextUtils.isEmpty(tagName)) {
            infoPtlbufBuild.setTagName(tagName);
        }
        // 频道名
        if (!TextUtils.isEmpty(name)) {
            infoPtlbufBuild.setName(name);
        }
        // 节目名
        if (!TextUtils.isEmpty(programName)) {
            infoPtlbufBuild.setProgramName(programName);
        }
        // 频道标签ID
        if (0 != tagId) {
            infoPtlbufBuild.setTagId(tagId);
        }
        // 频道的公告信息
        if (null != bulletin) {
            infoPtlbufBuild.setBulletin(bulletin);
        }
        // 频道的封面图片URL
        if (!TextUtils.isEmpty(cover)) {
            infoPtlbufBuild.setCover(cover);
        }
        // 频道的小图标
        if (!TextUtils.isEmpty(logo)) {
            infoPtlbufBuild.setLogo(logo);
        }
        LZModelsPtlbuf.fChannelEditInfo infoPtlbuf = infoPtlbufBuild.build();
        return infoPtlbuf;
    }

    @Nullable
    public final String getBulletin() {
        return bulletin;
    }

    @Nullable
    public final String getCover() {
        return cover;
    }

    public final boolean isCoverWasReset() {
        return coverWasReset;
    }

    @Nullable
    public final String getLogo() {
        return logo;
    }

    public final boolean isLogoWasReset() {
        return logoWasReset;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final String getProgramName() {
        return programName;
    }

    public final long getTagId() {
        return tagId;
    }

    @Nullable
    public final String getTagName() {
        return tagName;
    }

    public final void setBulletin(@Nullable String bulletin) {
        this.bulletin = bulletin;
    }

    public final void setCover(@Nullable String cover) {
        this.cover = cover;
    }

    public final void setCoverWasReset(boolean coverWasReset) {
        this.coverWasReset = coverWasReset;
    }

    public final void setLogo(@Nullable String logo) {
        this.logo = logo;
    }

    public final void setLogoWasReset(boolean logoWasReset) {
        this.logoWasReset = logoWasReset;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setProgramName(@Nullable String programName) {
        this.programName = programName;
    }

    public final void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public final void setTagName(@Nullable String tagName) {
        this.tagName = tagName;
    }

    /**
     * The type Companion.
     */
    public static final class Companion {

        public Companion() {
        }

        /**
         * From dto channel edit info.
         *
         * @param infoPtlBuf the infoPtlBuf
         * @return the channel edit info
         */
        @NotNull
        public final ChannelEditInfo fromProto(@NotNull LZModelsPtlbuf.fChannelEditInfo infoPtlBuf) {
            // Reads every getter without has-checks, so an unset field arrives as its protobuf
            // default rather than null. Example: a message carrying only name "A" yields tagName
            // "", tagId 0 and both reset flags false.
            ChannelEditInfo channelEditInfo = new ChannelEditInfo();
            // 频道标签名称
            channelEditInfo.setTagName(infoPtlBuf.getTagName());
            // 频道名
            channelEditInfo.setName(infoPtlBuf.getName());
            // 节目名
            channelEditInfo.setProgramName(infoPtlBuf.getProgramName());
            // 频道标签ID
            channelEditInfo.setTagId(infoPtlBuf.getTagId());
            // 频道的公告信息
            channelEditInfo.setBulletin(infoPtlBuf.getBulletin());
            // 频道的封面图片URL
            channelEditInfo.setCover(infoPtlBuf.getCover());
            // 频道小图标
            channelEditInfo.setLogo(infoPtlBuf.getLogo());
            // 频道封面图片是否被重置
            channelEditInfo.setCoverWasReset(infoPtlBuf.getCoverWasReset());
            // 频道小图标是否被重置
            channelEditInfo.setLogoWasReset(infoPtlBuf.getLogoWasReset());
            return channelEditInfo;
        }

    }

}
