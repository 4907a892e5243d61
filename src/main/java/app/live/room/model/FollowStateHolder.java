package app.live.room.model;

import com.dorvinia.lizhifm.protocol.LZCommonBusinessPtlbuf;

import app.util.PromptUtils;

import m.i2.t.f0;
import m.i2.t.u;

import r.c.a.d_2;

/**
 * updateFromResponse always writes to the shared INSTANCE and returns it, so each update replaces
 * what earlier callers saw. followStatus starts at 1.
 */
public final class FollowStateHolder {
    public int resultCode;
    public int followStatus;
    public static final Companion Companion = new Companion(null);
    @d_2
    public static final FollowStateHolder INSTANCE = new FollowStateHolder();

    public FollowStateHolder() {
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
        @d_2
        public final FollowStateHolder updateFromResponse(@d_2 LZCommonBusinessPtlbuf.ResponseFollowUser response, int followStatus) {
            f0.q(response, "response");
            getInstance().setFollowStatus(followStatus);
            getInstance().setResultCode(response.getRcode());
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt());
            }
            return getInstance();
        }

        @d_2
        public final FollowStateHolder getInstance() {
            return FollowStateHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(u marker) {
            this();
        }
    }
}
