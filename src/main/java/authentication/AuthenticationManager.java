/*
 * Process-wide singleton that holds the user's verification state and starts the verification
 * screens. setVerifyStateListener asks the checker for the user's state. The reply passes through
 * a wrapper, which stores the state and identity on the singleton before handing them to the
 * caller. openVerifyState relies on that stored state, so a state must have been fetched first; -1
 * means none has arrived yet. Both screen-opening methods record userId and entryType on the
 * singleton before they start an activity.
 */
package authentication;

import android.app.Activity;

import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.MyVerifyStateActivity;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.NonNull;

import app.authentication.prompt.ToastUtil;
import auth.model.VerifyIdentity;
import sdk.platform.AppContext;

public final class AuthenticationManager {

    public static final String TAG = "AppAuthentication";

    // 用户认证 状态 初始化状态
    public static final int STATE_UNVERIFIED = 0;
    // 用户 认证中
    public static final int STATE_VERIFYING = 1;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile AuthenticationManager INSTANCE;
    // 入口类型
    public int entryType = -1;
    public String source = "";
    public long userId;
    public String entryName = "";
    //用户认证信息数据结构
    public VerifyIdentity identity = new VerifyIdentity();
    public String bizToken;
    // 用户认证完成回调接口
    public VerifyStateListenerWrapper verifyStateListener;
    // 用户的认证状态数值
    public int verifyState = -1;
    // 最近一次 认证时间
    public long lastVerifyTime;
    // 用户认证检测者
    public AuthenticationChecker checker = new AuthenticationChecker();


    public static AuthenticationManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AuthenticationManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (INSTANCE == null) {
                    INSTANCE = new AuthenticationManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * @param entryType 明确是什么入口类型触发的了认证流程
     */
    public void startEntryAuth(@NonNull Activity context, long userId, int entryType) {
        if (context == null) {
            return;
        }
        this.userId = userId;
        this.entryType = entryType;
        EntryAuthActivity.start(context);
    }


    /**
     * 对于结果回调
     */
    public void setVerifyStateListener(@NonNull VerifyStateListener listener) {
        if (listener == null) {
            return;
        }
        // Each call makes a new wrapper. A request still pending from an earlier call keeps its
        // own wrapper, so its late reply still overwrites verifyState and identity.
        verifyStateListener = new VerifyStateListenerWrapper(listener);
        checker.startIdentityVerify(verifyStateListener);
    }


    public void openVerifyState(@NonNull Activity context, long userId) {
        if (context == null) {
            return;
        }
        int state = verifyState;
        // -1 is the initial value and stays until a verification result is stored, so the user is
        // told to check their verification first.
        if (state == -1) {
            ToastUtil.showLongToastRes(AppContext.getContext(), R.string.component_authentication_please_check_my_verify);
            return;
        }
        this.userId = userId;
        entryType = 0;
        // States 3 and 0 restart the entry flow; any other state opens the state screen with that
        // value.
        if (state == 3 || state == 0) {
            EntryAuthActivity.start(context);
        } else {
            MyVerifyStateActivity.start(context, state);
        }
    }

    public void setBizToken(@NonNull String bizToken) {
        this.bizToken = bizToken;
    }


    //进行 网络请求校验
    public void startBusinessVerify(int action, VerifyErrorListener listener) {
        // Null listeners are dropped here because AuthenticationChecker calls the listener without
        // checking it.
        if (listener == null) {
            return;
        }
        checker.startBusinessVerify(action, listener);
    }

    public interface VerifyStateListener {
        /**
         * @param state      用户认证的状态  状态数值
         * @param identity   用户的认证信息
         * @param failReason 认证失败的原因
         */
        void onVerifyResult(int state, VerifyIdentity identity, String failReason);
    }

    public interface VerifyErrorListener {
        void onError(int state, String failReason);
    }

    // 包装回调接口
    public class VerifyStateListenerWrapper implements VerifyStateListener {
        public VerifyStateListener listener;

        public VerifyStateListenerWrapper(VerifyStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVerifyResult(int state, VerifyIdentity identity, String failReason) {
            // The manager's fields are updated before the caller is notified, so the caller sees
            // the new values.
            verifyState = state;
            AuthenticationManager.this.identity = identity;
            if (listener != null) {
                listener.onVerifyResult(state, identity, failReason);
                // Clearing the listener means a wrapper forwards at most one result.
                listener = null;
            }
            // identity is null when the server returned no response.
            if (AuthenticationManager.this.identity != null)
                Logz.tag("Appauthentication").verbose("MyVerifyStateListenerWrapper mIdentity=%s",
                        AuthenticationManager.this.identity.toString());
        }
    }
}
