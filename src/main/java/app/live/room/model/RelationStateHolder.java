package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf;

import app.live.comment.cache.RelatedUserCache;
import app.util.PromptUtils;

import java.util.Collection;
import java.util.List;

import m.i2.t.f0;
import m.i2.t.u;

import r.c.a.d_2;

/**
 * All updates go to the shared INSTANCE, so each call replaces the status for every holder.
 */
public final class RelationStateHolder {
    public int relationStatus;
    public static final Companion Companion = new Companion(null);
    @d_2
    public static final RelationStateHolder INSTANCE = new RelationStateHolder();

    public final int getRelationStatus() {
        return this.relationStatus;
    }

    public final void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public static final class Companion {
        @d_2
        public final RelationStateHolder updateRelations(@d_2 LZCommonBusinessPtlbuf.ResponseUserRelations response, @d_2 List<Long> targetUsers) {
            f0.q(response, "response");
            f0.q(targetUsers, "targetUsers");
            // relationStatus stores the response rcode.
            getInstance().setRelationStatus(response.getRcode());
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt());
            }

            Collection relations = response.getRelationsList();
            // A null or empty relations list leaves RelatedUserCache unchanged, so the earlier
            // relations stay.
            boolean isEmpty = relations == null || relations.isEmpty();
            if (!isEmpty) {
                RelatedUserCache.getInstance().replaceRelations(response.getRelationsList());
            }
            return getInstance();
        }

        @d_2
        public final RelationStateHolder getInstance() {
            return RelationStateHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(u marker) {
            this();
        }
    }
}
