/*
 * Decides whether the logged-in user may join a host's room, returning true only when the cached
 * relation between the user and the host reports isFollowedBy.
 */
package app.live.util;

import app.live.comment.cache.RelatedUserCache;
import app.live.room.model.UserRelation;
import app.session.store.LoginManager;

public final class LivePermissionChecker {
    public static final LivePermissionChecker INSTANCE = new LivePermissionChecker();

    public final boolean canJoin(long hostUserId) {
        long userId = LoginManager.getSession().getUserId();
        boolean canLive = true;
        // A user id of 0 or less skips the cache lookup; that, or no cached relation, yields
        // false.
        UserRelation relation = userId > 0L ? RelatedUserCache.getInstance().getRelation(userId, hostUserId) : null;
        boolean isFollowedBy = relation != null ? relation.isFollowedBy() : false;
        if (!isFollowedBy) {
            canLive = false;
        }

        return canLive;
    }

    private LivePermissionChecker() {
    }
}
