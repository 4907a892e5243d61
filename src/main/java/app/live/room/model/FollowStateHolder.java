/*
 * Keeps the outcome of a follow request in one shared instance. updateFromResponse writes
 * followStatus from its argument, not from the response, and takes resultCode from the response
 * rcode. It shows any prompt and returns INSTANCE, so each call overwrites what earlier callers
 * received.
 */
package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf;

import app.util.PromptUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class FollowStateHolder {
    public int resultCode;
    public int followStatus;
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final FollowStateHolder INSTANCE = new FollowStateHolder();

    public FollowStateHolder() {
        // followStatus starts at 1 and resultCode at 0 until the first update.
        followStatus = 1;
    }

    public final int getFollowStatus() {
        return this.followStatus;
    }

    public final void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public static final class Companion {
        @NotNull
        public final FollowStateHolder updateFromResponse(@NotNull LZCommonBusinessPtlbuf.ResponseFollowUser response, int followStatus) {
            Intrinsics.checkParameterIsNotNull(response, "response");
            getInstance().setFollowStatus(followStatus);
            getInstance().setResultCode(response.getRcode());
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt());
            }
            return getInstance();
        }

        @NotNull
        public final FollowStateHolder getInstance() {
            return FollowStateHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
