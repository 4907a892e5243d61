/*
 * Decides which push channel to use from a server-supplied configuration that is parsed from JSON
 * with Gson. parseConfig turns the response string into a PushAppConfig. selectChannel checks the
 * device's current push type against that config's per-channel enable flags and falls back to the
 * configured default channel. getSpareChannels copies the spare list into an int array. The class
 * keeps no mutable state, so the single INSTANCE can be shared.
 */
package app.push.config3;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentezo.component.push.lzpushsdk.config.PushAppConfig;

import app.push.util.PushLog;
import app.push.util.PushTypeUtils;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 文件描述：推送配置解析器
 */
@Keep2
public final class PushConfigParser {

    public static final String TAG = "PushConfigParser";
    public static final PushConfigParser INSTANCE = new PushConfigParser();

    /**
     * 判断通道是否启用
     */
    private final int getChannelEnable(PushAppConfig configBean, int pushType) {
        int enable = 1;
        if (configBean != null) {
            switch (pushType) {
                case 8:
                    PushAppConfig.Google google = configBean.getGoogle();
                    if (google != null) {
                        enable = google.getEnable();
                    }
                    break;
                case 30:
                    PushAppConfig.Xiaomi xiaomi = configBean.getXiaomi();
                    if (xiaomi != null) {
                        enable = xiaomi.getEnable();
                    }
                    break;
                case 31:
                    PushAppConfig.Huawei huawei = configBean.getHuawei();
                    if (huawei != null) {
                        enable = huawei.getEnable();
                    }
                    break;
                case 33:
                    PushAppConfig.Oppo oppo = configBean.getOppo();
                    if (oppo != null) {
                        enable = oppo.getEnable();
                    }
                    break;
                case 34:
                    PushAppConfig.Vivo vivo = configBean.getVivo();
                    if (vivo != null) {
                        enable = vivo.getEnable();
                    }
                    break;
                case 32:
                    PushAppConfig.Meizu meizu = configBean.getMeizu();
                    if (meizu != null) {
                        enable = meizu.getEnable();
                    }
                    break;
                case 35:
                    PushAppConfig.Getui getui = configBean.getGetui();
                    if (getui != null) {
                        enable = getui.getEnable();
                    }
                    break;
            }
        }
        return enable;
    }

    /**
     * 选择推送通道：当前通道未启用时改用默认通道，默认通道也不可用时返回 -1
     */
    public final int selectChannel(@Nullable PushAppConfig configBean) {
        // With a null config the device's current type is returned unchanged.
        int pushType = PushTypeUtils.getPushType();
        if (configBean != null) {
            // Any value other than 0 keeps the current type. Example: current type 31 is disabled
            // and the default is 33 with no section, so getChannelEnable(33) gives 1 and 33 is
            // returned. A default of 0, or a disabled default, yields -1.
            if (getChannelEnable(configBean, pushType) == 0) {
                int defChannel = configBean.getDefaultChanel();
                PushLog.warn(TAG, PushTypeUtils.getPushTypeName(pushType) + "没有启用，开始启用默认配置 " + PushTypeUtils.getPushTypeName(defChannel));
                if (defChannel == 0 || getChannelEnable(configBean, defChannel) == 0) {
                    PushLog.warn(TAG, "默认渠道:" + PushTypeUtils.getPushTypeName(defChannel) + ",返回 PushType.PUSH_TYPE_NONE");
                    return -1;
                }
                pushType = defChannel;
            }
        }
        return pushType;
    }

    /**
     * 获取备用渠道
     */
    @Nullable
    public final int[] getSpareChannels(@Nullable PushAppConfig configBean) {
        if (configBean != null) {
            List<Integer> intArray = configBean.getSpareChanel();
            if (intArray != null) {
                // The elements are unboxed, so the list must hold no null entries. An empty list
                // gives an empty array, while a null config or a null list gives null.
                int[] spareChannels = new int[intArray.size()];
                for (int i = 0, length = intArray.size(); i < length; i++) {
                    spareChannels[i] = intArray.get(i);
                }
                return spareChannels;
            }
        }
        return null;
    }

    /**
     * 获取配置
     */
    @Nullable
    public final PushAppConfig parseConfig(@Nullable String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                PushLog.warn(TAG, "没用配置appConfig");
                return null;
            } else {
                // The type token supplies PushAppConfig as the target type. If parsing, or logging
                // the result, throws, the catch below logs it and null is returned.
                PushAppConfig appConfig = (PushAppConfig) JsonUtils.fromJson(new Gson(), response, new PushConfigTypeToken().getType());
                PushLog.debug(TAG, response);
                PushLog.info(TAG, appConfig.toString());
                return appConfig;
            }
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
        return null;
    }
}
