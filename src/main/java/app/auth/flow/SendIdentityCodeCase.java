/*
 * Asks the server to send an identity code to the phone number entered in a LoginView, and runs a
 * 60-second countdown while the send button stays unavailable. requestSendCode starts the
 * countdown, signs the request and sends a LoginTask. CountdownHandler delivers messages on the
 * main looper that call tick once a second until the count runs out. onSceneEnd shows the server's
 * result and, on failure, resets the countdown so the button returns at once. unregister detaches
 * the listener and stops the ticks.
 */
package app.auth.flow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhi.selnovio.R;

import app.passport.task.LoginTask;
import app.sdk.component.auth.view.login.LoginView;
import sdk.platform.AppContext;
import platform.tools.AppInstallChecker;
import app.util.FileMd5Util;
import util.log.Logger2;
import selnovio.util.DialogHelper;
import selnovio.util.PhoneUtils;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import java.lang.ref.WeakReference;

public class SendIdentityCodeCase implements SceneCallback {

    public LoginView view;

    /**
     * True from requestSendCode until the countdown ends; while it is set, further send requests
     * are ignored.
     */
    public boolean sending = false;

    public final int intervalSeconds = 60;
    public int countdown;

    public static final int DEFAULT_VALUE = 0;

    public CountdownHandler handler;

    public SendIdentityCodeCase(LoginView view) {
        this.view = view;
        handler = new CountdownHandler(this);
    }

    /**
     * Joins four values with '+': the raw number without its country prefix, the app key, the time
     * in milliseconds and the random number.
     */
    private String buildSign(String identifyId, int randomNum, long time) {
        return String.format("%s+%s+%d+%d", identifyId, AppInstallChecker.getAppKey(), time, randomNum);
    }

    private String getErrorMessage(int code) {
        switch (code) {

            case 0:
                return AppContext.getContext().getString(R.string.component_oauth_send_identifying_code_success);

            case 2:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_phone);

            case 3:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit);

            case 4:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_device_out_limit);

            case 6:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit_hour);

            case 5:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit_today);

            default:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
        }
    }

    /**
     * Takes an MD5 of the app key, random number, time, a fixed literal and the raw number, in
     * that order. It shares randomNum and time with buildSign, so both describe the same request.
     */
    private String buildSecureCode(String identifyId, int randomNum, long time) {
        String text = String.format("%s+%d+%d+%s+%s", AppInstallChecker.getAppKey(), randomNum, time, "EXAMPLE", identifyId);
        return FileMd5Util.md5(text);
    }

    /**
     * Setting countdown to 0 and ticking at once drops it to -1. That ends the countdown
     * immediately, clearing sending and making the button available again.
     */
    private void resetCountdown() {
        countdown = 0;
        if (handler != null) {
            handler.removeMessages(0);
        }
        tickNow();
    }

    private void tickNow() {
        scheduleTick(0);
    }

    private void scheduleTick(long delay) {
        if (handler != null) {
            if (delay > 0) {
                handler.sendEmptyMessageDelayed(0, delay);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Once the handler is nulled, scheduleTick and resetCountdown do nothing for this instance.
     */
    private void cancelTick() {
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Starting from 60, the first tick one second later shows 59. The tick that reaches 0 makes
     * the button available instead of showing a number, about 60 seconds after sending.
     */
    private void tick() {
        countdown--;
        if (countdown <= 0) {
            sending = false;
            if (view != null) {
                view.showSendBtnAvailable();
            }
        } else {
            if (view != null) {
                view.showSendAfterCount(countdown);
            }
            scheduleTick(1000);
        }
    }

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio SendIdentityCodeCase errCode=%d, errMsg=%s", errCode, msg);

        if (errCode == 0) {
            LoginTask task = (LoginTask) sceneTask;
            LKitPassport.ResponseLKitPhoneCodeSend response = task.protocol.getResponse().response;
            if (response != null && response.hasRcode()) {
                // A nonzero rcode ends the countdown early, while rcode 0 keeps it running. A
                // missing response or rcode changes nothing.
                if (response.getRcode() != 0) {
                    resetCountdown();
                }

                if (response.hasPrompt() && response.getPrompt().hasMsg() && !response.getPrompt().getMsg().isEmpty()) {
                    DialogHelper.showToast(response.getPrompt().getMsg());
                } else {
                    // With no prompt, rcode 0 shows the send-success text and, for example, rcode
                    // 4 shows the device limit text.
                    DialogHelper.showToast(getErrorMessage(response.getRcode()));
                }
            }
        } else {
            resetCountdown();
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8706, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8706, this);
        cancelTick();
    }

    public void requestSendCode() {
        if (!sending) {
            sending = true;
            countdown = intervalSeconds;

            view.showSendAfterCount(countdown);
            scheduleTick(1000);

            String phoneCode = view.getPhoneCode();
            String identifyId = view.getPhoneNumber();
            int randomNum = (int) (Math.random() * 1000);
            long time = System.currentTimeMillis();
            String sign = buildSign(identifyId, randomNum, time);
            String code = buildSecureCode(identifyId, randomNum, time);
            // Country formatting happens after both signatures are built, so only the phone number
            // that is sent carries the prefix.
            identifyId = PhoneUtils.formatCountryPhone(phoneCode, identifyId);
            LoginTask task = new LoginTask("", identifyId, sign, code);
            NetConfig.getDispatcher().send(task);
        }
    }

    public static final class CountdownHandler extends Handler {

        /**
         * Held weakly, so pending messages do not keep the owner reachable; ticks for an owner
         * that is gone are ignored.
         */
        public WeakReference<SendIdentityCodeCase> ownerRef;

        public CountdownHandler(SendIdentityCodeCase owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef.get() != null) {
                ownerRef.get().tick();
            }
        }
    }
}
