/*
 * Asks the server to send an SMS identity code and runs a 60-second resend countdown on a
 * main-looper Handler. sendCode starts the countdown first, then sends a LoginTask carrying the
 * formatted phone, a plain signature and an MD5 sign, both built from the phone, the device id,
 * the time and a random number. onSceneEnd, which subscribe registers for op 8706, cancels the
 * countdown when sending failed and shows the server's or the local message. The sending flag
 * blocks repeat sends while a countdown runs, and tick clears it when the count reaches zero.
 * Between unsubscribe and the next subscribe the handler is gone, so the countdown pauses rather
 * than tracking elapsed time.
 */
package app.account.oauth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.alletec.redmarch.login.R;

import app.passport.task.LoginTask;
import sdk.platform.AppContext;
import platform.tools.AppInstallChecker;
import app.util.FileMd5Util;
import util.log.Logger2;

import selnovio.util.DialogHelper;
import selnovio.util.PhoneUtils;
import app.sdk.component.auth.view.login.LoginView;

import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import java.lang.ref.WeakReference;

public class SendCodePresenter implements SceneCallback {

    public LoginView view;

    public CountdownHandler timerHandler;

    /**
     * True from startCountdown until tick sees the count reach zero; sendCode and startCountdown
     * both return early while it is set.
     */
    public boolean sending = false;

    public final int COUNTDOWN_SECONDS = 60;

    /**
     * Seconds left before the send button is offered again; it can drop to -1 after
     * resetCountdown.
     */
    public int remainingSeconds;

    public final static int SEND_CODE_SUCCESS = 0;

    public SendCodePresenter(LoginView view){
        this.view = view;
        timerHandler = new CountdownHandler(this);
    }

    public void subscribe(){
        NetConfig.getDispatcher().addListener(8706, this);
        // The constructor already creates a handler, so only a subscribe that follows unsubscribe
        // enters here; it resumes a running countdown with the next tick one second later.
        if (timerHandler == null) {
            timerHandler = new CountdownHandler(this);
            if (sending) {
                postTick(1000L);
            }
        }
    }

    public void unsubscribe(){
        NetConfig.getDispatcher().removeListener(8706, this);
        // The handler is dropped here; subscribe creates a new one and resumes any running
        // countdown.
        cancelTimer();
    }

    /**
     * Returns without sending while a countdown runs, so taps during the countdown send nothing.
     */
    public void sendCode() {
        if (sending) {
            return;
        }

        // The countdown starts before the server answers; onSceneEnd resets it if sending fails.
        startCountdown();

        String phoneCode = view.getPhoneCode();
        String phone = view.getPhoneNumber();
        // rand is 0 to 999; the signature and the sign use the same rand and the same time.
        int rand = (int)(Math.random() * 1000);
        long now = System.currentTimeMillis();
        //通知服务器发送identifyCode
        LoginTask task = new LoginTask("", PhoneUtils.formatCountryPhone(phoneCode,phone),
                buildSignature(phone, rand, now), buildEncryptedSign(phone, rand, now));
        NetConfig.getDispatcher().send(task);
    }

    private String buildSignature(String phone, int rand, long now) {
        // Fields are joined with '+' in this order: phone, device id, epoch milliseconds, then
        // rand.
        return String.format("%s+%s+%d+%d", phone, AppInstallChecker.getDeviceId(), now, rand);
    }

    private String buildEncryptedSign(String phone, int rand, long now) {
        // The MD5 input orders the fields differently from buildSignature and adds a fixed literal
        // before the phone.
        String info = String.format("%s+%d+%d+%s+%s", AppInstallChecker.getDeviceId(), rand, now, "ACME", phone);
        return FileMd5Util.md5(info);
    }

    public void startCountdown(){
        if (sending) {
            return;
        }

        remainingSeconds = COUNTDOWN_SECONDS;
        view.showSendAfterCount(remainingSeconds);
        postTick(1000L);
        sending = true;
    }

    /**
     * 重置倒计时
     */
    private void resetCountdown(){
        // Setting 0 and posting an immediate tick makes tick decrement the count to -1, clear
        // sending and show the send button at once. Pending ticks are removed first so that no
        // stale one fires later.
        remainingSeconds = 0;
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
        }
        scheduleTick();
    }

    private void scheduleTick() {
        postTick(0L);
    }

    /**
     * Does nothing while the handler is null, so any tick requested after unsubscribe is dropped.
     */
    private void postTick(long delay) {
        if (timerHandler != null) {
            if (delay > 0L) {
                timerHandler.sendEmptyMessageDelayed(0, delay);
            } else {
                timerHandler.sendEmptyMessage(0);
            }
        }
    }

    private void cancelTimer() {
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler = null;
        }
    }

    private void tick() {
        // Example: startCountdown shows 60, and each tick a second apart shows 59, 58 and so on
        // down to 1. The tick that brings the count to 0 re-enables the button, about 60 seconds
        // after sending.
        remainingSeconds--;
        if (remainingSeconds <= 0) {
            sending = false;
            if (view != null) {
                view.showSendBtnAvailable();
            }
        } else {
            if (view != null) {
                view.showSendAfterCount(remainingSeconds);
            }

            long delaySecond = 1000;
            postTick(delaySecond);
        }
    }

    private String errorMessageFor(int errCode) {
        switch (errCode) {
            // Code 0 maps to the success text, so a successful send also shows a toast.
            case SEND_CODE_SUCCESS:
                return AppContext.getContext().getString(R.string.component_oauth_send_identifying_code_success);
            case 2:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_phone);
            case 3:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit);
            case 4:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_device_out_limit);
            case 5:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit_today);
            case 6:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_phone_out_limit_hour);
            default:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
        }
    }

    @Override
    public void onSceneEnd(final int errType, final int errCode, final String errMsg, final SceneTask request) {
        Logger2.log("SelnoVio SendIdentityCodeCase errCode=%d, errMsg=%s", errCode, errMsg);
        if (errCode == 0) {
            LKitPassport.ResponseLKitPhoneCodeSend response = ((LoginTask) request).protocol
                    .getResponse().response;
            // A reply without an rcode changes nothing, and the countdown keeps running.
            if (response != null && response.hasRcode()) {
                int statu = response.getRcode();
                if (statu != SEND_CODE_SUCCESS) {
                    // 发送短信不成功，不开始倒计时
                    resetCountdown();
                }
                // A non-empty server message takes precedence over the local text.
                if (response.hasPrompt() && response.getPrompt().hasMsg() && !response.getPrompt().getMsg().isEmpty()) {//返回错误文案
                    DialogHelper.showToast(response.getPrompt().getMsg());
                } else { // 本地错误文案
                    DialogHelper.showToast(errorMessageFor(response.getRcode()));
                }
            }
        } else // 发送短信直接失败
        {
            // A transport failure re-enables the send button without showing any toast.
            resetCountdown();
        }
    }

    /**
     * Posts on the main looper and holds the presenter only weakly, so a queued tick neither keeps
     * the presenter reachable nor runs after the presenter is collected.
     */
    public static final class CountdownHandler extends Handler {
        public WeakReference<SendCodePresenter> presenterRef;

        public CountdownHandler(SendCodePresenter presenter) {
            super(Looper.getMainLooper());
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef.get() != null) {
                SendCodePresenter.onTimerTick(presenterRef.get());
            }
        }
    }

    /**
     * Forwards to the private tick on the given presenter.
     */
    public static void onTimerTick(SendCodePresenter presenter) {
        presenter.tick();
    }
}
