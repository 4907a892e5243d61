/*
 * Adapts the vivo push client to the shared push proxy base and reports registration,
 * unregistration and notification clicks through the base class callbacks. register checks device
 * support, initializes the client once per process, installs the receiver listener and then turns
 * push on. The registration id comes back either from the turn-on callback or later through that
 * listener. unRegister only checks support and turns push off. Every failure, exceptions included,
 * becomes a failed callback with a message instead of being thrown.
 */
package com.zentezo.component.push.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zentezo.component.push.lzpushbase.bean.PushBean;
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean;
import com.zentezo.component.push.lzpushbase.bean.PushMessage;
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener;
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener;
import com.zentezo.component.push.vivo.receiver.VivoMsgReceiver;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;

import core.push.base.proxy.AbstractPushProxy;
import app.push.util.PushTypeUtils;
import app.push.util.PushLog;
import core.push.base.util.PushIntentParser;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * VIVO推送
 */
public final class VivoPushProxy extends AbstractPushProxy {

    public static final String TAG = "VivoPushProxy";

    /**
     * Only stored, and logged in the constructor, within this class.
     */
    public HashMap<String, Object> envConfig;

    /**
     * Static, so one initialization covers every instance in the process.
     */
    public static boolean isInit = false;

    public static final Companion Companion = new Companion();

    /**
     * 根据环境变量
     *
     * @param envConfig 推送环境变量
     */
    public VivoPushProxy(@Nullable HashMap<String, Object> envConfig) {
        this.envConfig = envConfig;
        PushLog.debug(TAG, "envConfig=" + envConfig);
    }

    public VivoPushProxy() {
        this(null);
    }

    /**
     * 是否初始化了
     *
     * @param context 上下文
     * @return boolean 是否初始化了
     */
    private boolean checkInit(Context context) {
        // Exceptions from initialize are logged and swallowed, so register goes on to turn push
        // on.
        try {
            if (!isInit) {
                isInit = true;
                PushLog.info(TAG, "initialize (初始化)");
                PushClient.getInstance(context).initialize();
            } else {
                PushLog.info(TAG, "initialize already not need init again (已经初始化了不需要重复初始化)");
            }
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
        return isInit;
    }

    /**
     * 设置监听
     */
    private void setMsgListener() {
        // Installed on every register call before turnOnPush, so a registration id that arrives
        // after the turn-on callback still reaches callBackRegisterListener.
        VivoMsgReceiver.Companion.setVivoReceiverListener(new VivoMsgReceiver.VivoReceiverListener() {

            @Override
            public void onReceiveRegId(@Nullable Context context, @Nullable String s) {
                PushLog.info("PushMessageReceiver", "接收 regId = " + s);
                // A null or blank id is reported as a failure that still carries the raw id.
                if (s == null || StringsKt.isBlank(s)) {
                    VivoPushProxy.this.callBackRegisterListener(false, new PushBean(s, "callback token is Emtpy", getPushType()));
                } else {
                    VivoPushProxy.this.callBackRegisterListener(true, new PushBean(s, null, getPushType()));
                }
            }

            @Override
            public void onNotificationMessageClicked(@Nullable Context context, @Nullable UPSNotificationMessage upsNotificationMessage) {
                // A null message is ignored and gives no click callback.
                if (upsNotificationMessage != null) {
                    String skipContent = upsNotificationMessage.getSkipContent();
                    PushLog.debug("PushMessageReceiver", "通知点击 msgId " + upsNotificationMessage.getMsgId() + " ;customContent=" + skipContent);
                    VivoPushProxy.this.callBackMessageClick(getPushType(), new PushMessage(upsNotificationMessage));
                }
            }
        });
    }

    @NotNull
    @Override
    public String getVersion(@Nullable Context context) {
        // Without a context no client can be fetched, so the version is "none" and support is
        // reported as false.
        return (context != null) ? PushClient.getInstance(context).getVersion() : "none";
    }

    @Override
    public boolean isSupportPush(@Nullable Context context) {
        return (context != null) ? PushClient.getInstance(context).isSupport() : false;
    }

    @Nullable
    @Override
    public PushExtraBean parseIntent(@Nullable Context context, @Nullable Intent intent) {
        PushExtraBean pushDataBean = PushIntentParser.INSTANCE.parse(intent);
        if (pushDataBean != null) {
            // The parsed extras are tagged with the proxy's current push bean before they are
            // logged and returned. A null parse result is returned as is.
            pushDataBean.setPushBean(getMPushBean());
        }
        PushLog.debug(TAG, "parseIntent:" + pushDataBean);
        return pushDataBean;
    }

    @Override
    public void register(@Nullable Context context, int timeOut, @Nullable IPushRegisterListener pushRegisterListenerListener) {
        // The base register runs first with the timeout and listener, before any support check.
        super.register(context, timeOut, pushRegisterListenerListener);
        try {
            if (!isSupportPush(context)) {
                PushLog.warn(TAG, "register faile: the phone not support vivo push(不支持该手机)");
                callBackRegisterListener(false, new PushBean(null, "register faile: the phone not support vivo push(不支持该手机)", getPushType()));
                return;
            }
            checkInit(context);
            setMsgListener();
            PushLog.info(TAG, PushTypeUtils.getTypeName(getPushType()) + "开始注册 start register");
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public final void onStateChanged(int state) {
                    // A non-zero state ends registration with a failure whose tip embeds that
                    // state.
                    if (state != 0) {
                        String tip = "vivo push 注册失败[" + state + "]";
                        PushLog.info(TAG, tip);
                        callBackRegisterListener(false, new PushBean(null, tip, getPushType()));
                    } else {
                        PushLog.info(TAG, "vivo push 注册成功");
                        PushClient instance = PushClient.getInstance(context);
                        String regId = instance.getRegId();
                        // An empty id gives no callback here, so the result then depends on
                        // onReceiveRegId in the listener set above.
                        if (!TextUtils.isEmpty(regId)) {
                            PushLog.info(TAG, "getRegId 不为空直接将token返回");
                            callBackRegisterListener(true, new PushBean(regId, null, getPushType()));
                        } else {
                            PushLog.info(TAG, "getRegId 为等待onReceiveRegId返回");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception, including one thrown by PushClient, becomes a failed registration
            // carrying the exception message.
            PushLog.error(TAG, e);
            callBackRegisterListener(false, new PushBean(null, e.getMessage(), getPushType()));
        }
    }

    @Override
    public void unRegister(@Nullable Context context, @Nullable IPushUnRegisterListener pushUnRegisterListenerListener) {
        super.unRegister(context, pushUnRegisterListenerListener);
        try {
            // Unregistration does not initialize the client or install the listener. It only needs
            // device support.
            if (!isSupportPush(context)) {
                PushLog.warn(TAG, "unRegister faile: the phone not support vivo push(不支持该手机)");
                callBackUnRegisterListener(false, "unRegister faile: the phone not support vivo push(不支持该手机)");
                return;
            }
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public final void onStateChanged(int state) {
                    // Same state rule as register: 0 is success with a null message, and any other
                    // state fails with the state in the tip.
                    if (state != 0) {
                        String tip = "vivo push 注销异常[" + state + "]";
                        PushLog.info(TAG, tip);
                        VivoPushProxy.this.callBackUnRegisterListener(false, tip);
                    } else {
                        PushLog.info(VivoPushProxy.TAG, "vivo push 注销成功");
                        VivoPushProxy.this.callBackUnRegisterListener(true, null);
                    }
                }
            });
        } catch (Exception e) {
            PushLog.error(TAG, e);
            callBackUnRegisterListener(false, e.getMessage());
        }
    }

    @Override
    public int getPushType() {
        // Fixed type code passed into every PushBean built here and into the click callback.
        return 34;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
