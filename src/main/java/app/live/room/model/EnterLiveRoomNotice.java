/*
 * Holds the display data for a room-entry notice and fills it from the protobuf
 * enterLiveRoomNotice message. updateFrom merges rather than resets. Each scalar or string field
 * is overwritten only when the message has it, so values from an earlier call survive, while
 * userIcons is rebuilt on every call.
 */
package app.live.room.model;

import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class EnterLiveRoomNotice {
    public long userId;
    public List<BadgeImage> userIcons;
    public String content;
    public int count;
    public long weight;
    public UserMount mount;
    public String userCover;
    public String guardBackground;
    public String guardSVGAUrl;
    public String guardIcon;
    public boolean isFromMainData = false;

    /**
     * guardIcon and isFromMainData are left as they are here.
     */
    public void updateFrom(LZModelsPtlbuf.enterLiveRoomNotice data) {
        if (data.hasUserId()) {
            userId = data.getUserId();
        }
        if (data.hasContent()) {
            content = data.getContent();
        }
        if (data.hasWeight()) {
            weight = data.getWeight();
        }
        if (data.hasCount()) {
            count = data.getCount();
        }
        if (data.hasMount()) {
            mount = UserMount.fromProto(data.getMount());
        }
        if (data.hasUserCover()) {
            userCover = data.getUserCover();
        }
        if (data.hasGuardBackground()) {
            guardBackground = data.getGuardBackground();
        }
        if (data.hasGuardSVGAUrl()) {
            guardSVGAUrl = data.getGuardSVGAUrl();
        }
        // A fresh list is made on each call, empty when the message has no icons, so icons from a
        // previous update never carry over.
        userIcons = new ArrayList<>();
        if (data.getUserIconsCount() > 0) {
            for (LZModelsPtlbuf.badgeImage icon : data.getUserIconsList()) {
                BadgeImage badgeImage = new BadgeImage(icon);
                userIcons.add(badgeImage);
            }
        }
    }
    
    @Override
    public String toString() {
        // Leaves out userCover and the guard fields.
        return "EnterLiveRoomNotice{" +
                "userId=" + userId +
                ", userIcons=" + userIcons +
                ", content='" + content + '\'' +
                ", count=" + count +
                ", weight=" + weight +
                ", mount=" + mount +
                ", isFromMainData=" + isFromMainData +
                '}';
    }
}
