package app.live.room.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.live.user.UserInfo2;

import m.i2.t.f0;
import m.i2.t.u;

import r.c.a.d_2;
import r.c.a.e;

/**
 * updateUserInfo writes to the shared INSTANCE and returns it.
 */
public final class UserTargetInfoHolder {
    public static final Companion Companion = new Companion(null);
    @d_2
    public static final UserTargetInfoHolder INSTANCE = new UserTargetInfoHolder();

    @e
    public UserInfo2 userInfo;

    @e
    public final UserInfo2 getUserInfo() {
        return userInfo;
    }

    public final void setUserInfo(@e UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public static final class Companion {
        @d_2
        public final UserTargetInfoHolder updateUserInfo(@d_2 RedMarchBusiness.ResponseRMUserTargetInfo response) {
            f0.q(response, "response");
            Logz.n.o0("liveUserInfo").h("response hasUser " + response.hasUser());
            // A response without a user keeps the previous userInfo. A response with a user
            // replaces it with a new UserInfo2.
            if (response.hasUser()) {
                UserInfo2 userInfo = new UserInfo2();
                userInfo.updateFrom(response.getUser());
                getInstance().setUserInfo(userInfo);
            }
            return getInstance();
        }

        @d_2
        public final UserTargetInfoHolder getInstance() {
            return UserTargetInfoHolder.INSTANCE;
        }

        public Companion() {
        }

        public Companion(u marker) {
            this();
        }
    }

}
