package app.live.room.model;

import java.util.ArrayList;
import java.util.List;

import m.i2.t.f0;
import m.i2.t.u;

import r.c.a.d_2;

/**
 * A new instance has an empty targetIds list and relationFlag set to RELATION_FOLLOW.
 */
public final class UserRelationParams {
    public static final long RELATION_FOLLOW = 1;
    public static final long RELATION_BLOCK = 2;
    @d_2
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

    public final void setTargetIds(@d_2 List<Long> targetIds) {
        f0.q(targetIds, "<set-?>");
        this.targetIds = targetIds;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(u marker) {
            this();
        }
    }


    {
        targetIds = new ArrayList<>();
        relationFlag = RELATION_FOLLOW;
    }
    @d_2
    public final List<Long> getTargetIds() {
        return this.targetIds;
    }

    public final long getUserId() {
        return this.userId;
    }
}
