/*
 * Represents one banned user built from a liveBanUserInfo protobuf message. The constructor copies
 * each present field and leaves absent ones at 0 or null. fromProto wraps the constructor and
 * fromProtoList applies it to each list element, so single and batch conversion follow one rule.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class LiveBanUser {

    public long userId;

    public String name;

    public String portrait;

    public long managerId;

    public String banTips;

    public LiveBanUser(LZModelsPtlbuf.liveBanUserInfo info) {
        // A null message is accepted and gives an object with every field at its default.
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
            if (info.hasManagerId()) {
                this.managerId = info.getManagerId();
            }
            if (info.hasBanTips()) {
                this.banTips = info.getBanTips();
            }

        }
    }

    public static LiveBanUser fromProto(LZModelsPtlbuf.liveBanUserInfo info) {
        return new LiveBanUser(info);
    }

    public static List<LiveBanUser> fromProtoList(List<LZModelsPtlbuf.liveBanUserInfo> infoList) {
        // A null list yields a new empty list. Otherwise the result keeps the input's size and
        // order, and a null element becomes an all-default object rather than being dropped.
        if (infoList == null) {
            return new ArrayList<LiveBanUser>();

        } else {
            List<LiveBanUser> managerList = new ArrayList<>(infoList.size());
            for (LZModelsPtlbuf.liveBanUserInfo info : infoList) {
                managerList.add(fromProto(info));
            }
            return managerList;
        }
    }

    public String getBanTips() {
        return banTips;
    }


    public long getManagerId() {
        return managerId;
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
}
