/*
 * Immutable event carrying the LiveUser chosen for a mention, with value equality on that user.
 */
package live.comment.event;

import app.model.LiveUser;

import kotlin.jvm.internal.Intrinsics;

public final class LiveCommentAtUserEvent {
    @org.jetbrains.annotations.NotNull
    public final LiveUser user;

    public LiveCommentAtUserEvent(@org.jetbrains.annotations.NotNull LiveUser user) {
        // Throws if user is null, so the field is never null afterwards.
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
    }

    @org.jetbrains.annotations.NotNull
    public final LiveUser getUser() {
        return this.user;
    }

    @org.jetbrains.annotations.NotNull
    public final LiveUser component1() {
        return this.user;
    }

    @org.jetbrains.annotations.NotNull
    public final LiveCommentAtUserEvent copy(@org.jetbrains.annotations.NotNull LiveUser user) {
        Intrinsics.checkParameterIsNotNull(user, "user");
        return new LiveCommentAtUserEvent(user);
    }

    /**
     * Bit 0 of mask selects the current user instead of the argument, e.g. mask 1 copies this
     * event's user unchanged.
     */
    public static LiveCommentAtUserEvent copy$default(LiveCommentAtUserEvent event, LiveUser user, int mask, Object marker) {
        if ((mask & 1) != 0) {
            user = event.user;
        }

        return event.copy(user);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public String toString() {
        return "LiveCommentAtUserEvent(user=" + this.user + ")";
    }

    @Override
    public int hashCode() {
        LiveUser user = this.user;
        // Hash equals the user's hash, matching equals, which compares only the user.
        return user != null ? user.hashCode() : 0;
    }

    @Override
    public boolean equals(@org.jetbrains.annotations.Nullable Object other) {
        // Same reference is equal; otherwise only another event whose user compares equal
        // null-safely through Intrinsics.areEqual.
        if (this != other) {
            if (other instanceof LiveCommentAtUserEvent) {
                LiveCommentAtUserEvent event = (LiveCommentAtUserEvent)other;
                if (Intrinsics.areEqual(this.user, event.user)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
