/*
 * Holds request parameters for a relation change: the acting user id, a relation flag and a list
 * of target ids.
 */
package app.live.room.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class UserRelationParams {
    public static final long RELATION_FOLLOW = 1;
    public static final long RELATION_BLOCK = 2;
    @NotNull
    public List<Long> targetIds;
    public long relationFlag;
    public long userId;
    public static final Companion Companion = new Companion(null);

    public final long getRelationFlag() {
        return this.relationFlag;
    }

    public final void setRelationFlag(long relationFlag) {
        this.relationFlag = relationFlag;
    }

    public final void setTargetIds(@NotNull List<Long> targetIds) {
        // Rejects null, then keeps the caller's list itself, so later edits by the caller show
        // through getTargetIds.
        Intrinsics.checkParameterIsNotNull(targetIds, "<set-?>");
        this.targetIds = targetIds;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }


    {
        // Runs for every instance before any constructor body. targetIds therefore starts as an
        // empty list rather than null, and relationFlag begins as RELATION_FOLLOW, which is 1.
        targetIds = new ArrayList<>();
        relationFlag = RELATION_FOLLOW;
    }
    @NotNull
    public final List<Long> getTargetIds() {
        return this.targetIds;
    }

    public final long getUserId() {
        return this.userId;
    }
}
