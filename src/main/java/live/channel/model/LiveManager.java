/*
 * Represents a live room manager, built either directly from user ID, name and portrait or from a
 * liveManagerInfo protobuf message. The protobuf constructor copies present fields only. fromProto
 * and fromProtoList route through that constructor, so single and batch conversion behave the
 * same. createSampleList makes a list of identical entries.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class LiveManager {

    public LiveManager(long mUserId, String mName, String mPortrait) {
        this.userId = mUserId;
        this.name = mName;
        this.portrait = mPortrait;
    }

    public long userId;
    public String name;
    public String portrait;

    public static LiveManager fromProto(LZModelsPtlbuf.liveManagerInfo info) {
        return new LiveManager(info);
    }

    public static List<LiveManager> fromProtoList(List<LZModelsPtlbuf.liveManagerInfo> infoList) {
        // Null input gives a new empty list. Each element, even a null one, produces one entry in
        // input order.
        if (infoList == null) {
            return new ArrayList<LiveManager>();

        } else {
            List<LiveManager> managerList = new ArrayList<>(infoList.size());
            for (LZModelsPtlbuf.liveManagerInfo info : infoList) {
                managerList.add(fromProto(info));
            }
            return managerList;
        }
    }

    /**
     * Every entry has user ID 1 and the same fixed name and portrait. A size of 0 gives an empty
     * list, and a negative size makes the ArrayList constructor throw IllegalArgumentException.
     */
    public static List<LiveManager> createSampleList(int size) {

        List<LiveManager> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(new LiveManager(1L, "我是测试管理员", "https://gss3.bdstatic.com/-Po3dSag_xI4khGkpoWK1HF6hhy/baike/w%3D268%3Bg%3D0/sign=8142ca8468224f4a5799741531ccf76f/c83d70cf3bc79f3dcb655892bfa1cd11738b298f.jpg"));
        }

        return list;
    }


    public String getName() {
        return name;
    }


    public String getPortrait() {
        return portrait;
    }


    public long getUserId() {
        return userId;
    }


    public LiveManager(LZModelsPtlbuf.liveManagerInfo info) {
        if (info != null) {
            if (info.hasUserId()) {
                this.userId = info.getUserId();
            }
            if (info.hasName()) {
                this.name = info.getName();
            }
            if (info.hasPortrait()) {
                this.portrait = info.getPortrait();
            }
        }
    }

}
