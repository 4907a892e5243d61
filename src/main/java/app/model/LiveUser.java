/*
 * Live-room user model built empty, from an id, or from the protobuf liveUser, where only fields
 * present in the message are copied and icons become BadgeImage entries. Static helpers compare
 * ids with LoginManager's session and convert to SimpleUser.
 */
package app.model;

import com.alletec.redmarch.base.models.bean.base.SimpleUser;
import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.session.store.LoginManager;
import app.session.store.UserSession;

import java.util.ArrayList;
import java.util.List;

public class LiveUser {
    public long userId;
    public String name;
    public int gender;
    public String portrait;
    public long bubbleEffectId;
    public List<BadgeImage> badges;

    public LiveUser() {
    }

    public LiveUser(long userId) {
        this.userId = userId;
    }

    /**
     * False whenever no one is logged in, whatever the id.
     */
    public static boolean isCurrentUser(long userId) {
        final UserSession currentSession = LoginManager.getSession();
        return currentSession.isLogin() && currentSession.getUserId() == userId;
    }

    /**
     * Returns null when logged out; otherwise only userId is filled in.
     */
    public static LiveUser ofCurrentUser() {
        final UserSession currentSession = LoginManager.getSession();
        if (currentSession.isLogin()) {
            final long currentUserId = currentSession.getUserId();
            return new LiveUser(currentUserId);
        }

        return null;
    }

    @javax.annotation.Nullable
    public static SimpleUser toSimpleUser(final LiveUser user) {
        if (user != null) {
            final SimpleUser simpleUser = new SimpleUser();
            simpleUser.name = user.name;
            simpleUser.userId = user.userId;
            simpleUser.gender = user.gender;
            // The same portrait URL is written into both the thumb and the original file.
            simpleUser.portrait.thumb.file = simpleUser.portrait.original.file = user.portrait;

            return simpleUser;
        }
        return null;
    }

    public LiveUser(LZModelsPtlbuf.liveUser user) {

        // Each has-check leaves the field at its default, 0 or null, when the message lacks it.
        if (user.hasId())  userId=user.getId();
        if (user.hasName())  name=user.getName();
        if (user.hasGender())  gender=user.getGender();
        if (user.hasPortrait())  portrait=user.getPortrait();
        if (user.hasBubbleEffectId())  bubbleEffectId=user.getBubbleEffectId();
        // badges stays null, not an empty list, when the message has no icons.
        if (user != null && user.getIconsCount() > 0) {
            badges = new ArrayList<>();
            for (LZModelsPtlbuf.badgeImage image : user.getIconsList()) {
                final BadgeImage icon = new BadgeImage(image);
                badges.add(icon);
            }
        }
    }

    /**
     * Matches by userId alone; a null or empty list gives false.
     */
    public boolean containsUser(final List<LiveUser> users) {
        if (users != null && users.size() > 0) {
            for (final LiveUser user : users) {
                if (user.userId == userId) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isSelf() {
        final UserSession currentSession = LoginManager.getSession();
        return currentSession.isLogin() && currentSession.getUserId() == userId;
    }

    public boolean isUnknownGender() {
        // A gender of 0 is treated as unknown.
        return gender == 0;
    }

    public String getSafePortrait() {
        // Never returns null, so callers can pass the result straight on.
        return portrait == null ? "" : portrait;
    }
}
