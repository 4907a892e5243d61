/*
 * Applies a user-relations response to one shared instance. The response rcode becomes
 * relationStatus and any prompt is shown. A non-empty relations list is passed to
 * RelatedUserCache.replaceRelations. Each call returns INSTANCE, so callers share and overwrite
 * one status.
 */
package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf;

import app.live.comment.cache.RelatedUserCache;
import app.util.PromptUtils;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class RelationStateHolder {
    public int relationStatus;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final RelationStateHolder INSTANCE = new RelationStateHolder();

    public final int getRelationStatus() {
        return this.relationStatus;
    }

    public final void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public static final class Companion {
        @NotNull
        public final RelationStateHolder updateRelations(@NotNull LZCommonBusinessPtlbuf.ResponseUserRelations response, @NotNull List<Long> targetUsers) {
            // Both arguments are null-checked in order and throw before any state changes.
            Intrinsics.checkParameterIsNotNull(response, "response");
            Intrinsics.checkParameterIsNotNull(targetUsers, "targetUsers");
            // relationStatus holds the response rcode directly, with no mapping.
            getInstance().setRelationStatus(response.getRcode());
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt());
            }

            Collection relations = response.getRelationsList();
            // A null or empty list skips the cache call, so this response leaves the cache as it
            // found it.
            boolean isEmpty = relations == null || relations.isEmpty();
            if (!isEmpty) {
                RelatedUserCache.getInstance().replaceRelations(response.getRelationsList());
            }
            return getInstance();
        }

        @NotNull
        public final RelationStateHolder getInstance() {
            return RelationStateHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
