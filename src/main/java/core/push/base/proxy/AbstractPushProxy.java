package core.push.base.proxy;

import android.app.Notification;
import android.content.Context;

import com.zentezo.component.push.lzpushbase.bean.PushBean;
import com.zentezo.component.push.lzpushbase.bean.PushMessage;
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase;
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener;
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener;
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener;
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig;

import push.platform.base.helper.common.badge.DefaultPushBadge;

/**
 * A vendor's push channel: keeps the listeners of the running register and unregister, the
 * message listener and the bean of the last successful registration, and reports to them. The
 * vendor's own service shows its notifications.
 */
public abstract class AbstractPushProxy implements IPushBase {
    private IPushRegisterListener registerListener;
    private IPushUnRegisterListener unRegisterListener;
    private IPushMsgListener msgListener;
    private PushBean mPushBean;

    public abstract boolean isSupportPush(Context context);

    public PushBean getMPushBean() {
        return mPushBean;
    }

    @Override
    public void register(Context context, int timeOut, IPushRegisterListener listener) {
        registerListener = listener;
    }

    @Override
    public void unRegister(Context context, IPushUnRegisterListener listener) {
        unRegisterListener = listener;
    }

    @Override
    public void setPushMsgListener(IPushMsgListener listener) {
        msgListener = listener;
    }

    public void callBackRegisterListener(boolean success, PushBean bean) {
        if (success) {
            mPushBean = bean;
        }
        if (registerListener != null) {
            registerListener.onRegisterListener(success, bean);
        }
    }

    public void callBackUnRegisterListener(boolean success, String errMsg) {
        if (success) {
            mPushBean = null;
        }
        if (unRegisterListener != null) {
            unRegisterListener.onUnRegister(success, new PushBean(null, errMsg, getPushType()));
        }
    }

    public void callBackMessageReceived(int pushType, PushMessage message) {
        if (msgListener != null) {
            msgListener.onMessageReceived(pushType, message);
        }
    }

    public void callBackMessageClick(int pushType, PushMessage message) {
        if (msgListener != null) {
            msgListener.onMessageClick(pushType, message);
        }
    }

    @Override
    public void showNotification(Context context, PushNotificationConfig config, PushMessage message) {
    }

    @Override
    public void requestNotificationPermission(Context context, String channelId) {
    }

    @Override
    public boolean setBadgeNum(Context context, Notification notification, int badgeNum) {
        return new DefaultPushBadge().setBadgeNum(context, notification, badgeNum);
    }
}
