/*
 * Gathers device, network and cached push data for each report and passes it to
 * PushRdsEvents.Companion.getInstance(), so callers only supply the values specific to each event.
 * Every method follows the same steps: it reads the model, network type and system version, maps
 * the given channel type and the device push type through ChannelMapper.getChannel, and calls the
 * matching PushRdsEvents method. Some methods also read PushCache. reportKeepLive and
 * reportPushInit both call PushCache.isFirstLaunch(), which overwrites the stored first-launch
 * flag, so whichever of them runs first while that flag is set is the only one that reports it as
 * first. Any Exception is caught and logged under TAG and does not reach the caller.
 */
package app.push.report;

import android.content.Context;

import app.core.NetworkUtils;
import platform.push.component.shared.base.channel.ChannelMapper;

import app.push.util.DeviceInfo;
import app.push.util.PushLog;
import app.push.util.PushTypeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushRdsReporter {
    
    public static final Companion Companion = new Companion(null);
    public static final String TAG = "PushRdsReporter";
    @NotNull
    public static final PushRdsReporter instance = new PushRdsReporter();

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final PushRdsReporter getInstance() {
            return PushRdsReporter.instance;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PushRdsReporter() {
    }



    /**
     * channel is derived from the channelType argument, while deviceChannel is derived from
     * PushTypeUtils.getPushType(), so the two differ whenever channelType is not the device's own
     * push type.
     */
    public final void reportNotificationClick(
            @Nullable Context context,
            @Nullable String groupId,
            int channelType,
            int msgType,
            @Nullable String token,
            @Nullable String sdkVersion
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            boolean notifEnabled = DeviceInfo.isNotificationEnabled(context);
            String pushAppId = PushCache.Companion.getInstance().getPushAppId();
            int retryCount = PushCache.Companion.getInstance().getRetryCount();
            int channel = ChannelMapper.getChannel(channelType);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportNotificationClick(context, groupId, channel, deviceChannel, sdkVersion, model, networkType, token, msgType, retryCount, notifEnabled, pushAppId, systemVersion);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    /**
     * channelType is a nullable Integer passed straight to ChannelMapper.getChannel, so what a
     * null maps to is decided there.
     */
    public final void reportUploadClick(
            @Nullable Context context,
            @Nullable Integer channelType,
            @Nullable String token,
            int rcode,
            @Nullable String errMsg,
            @Nullable String host
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            int channel = ChannelMapper.getChannel(channelType);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportUploadClick(context, channel, deviceChannel, token, rcode, model, networkType, errMsg, systemVersion, host);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    public final void reportUploadReceipt(
            @Nullable Context context,
            @Nullable Integer channelType,
            @Nullable String token,
            int rcode,
            @Nullable String errMsg,
            @Nullable String host
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            int channel = ChannelMapper.getChannel(channelType);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportUploadReceipt(context, channel, deviceChannel, token, rcode, model, networkType, errMsg, systemVersion, host);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    public final void reportKeepLive(
            @Nullable Context context,
            @Nullable String keepLiveType,
            @Nullable Boolean supportGoogle,
            @Nullable String processName,
            long interval,
            boolean appRunning
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            // Time elapsed since the given moment, less 5 seconds; -1 is passed on as -1
            if (-1 != (int) interval) {
                interval = System.currentTimeMillis() - 5000 - interval;
            } else {
                interval = -1;
            }
            // This call consumes the stored flag, so a reportPushInit that runs later while the
            // flag is cleared sends isFirst=0.
            boolean isFirst = PushCache.Companion.getInstance().isFirstLaunch();
            // This reduces to appRunning || isFirst. appRunning true gives 1; appRunning false
            // gives 1 only when this call saw the first launch, and 0 otherwise.
            int isAppRun = !appRunning && isFirst ? 1 : appRunning ? 1 : 0;
            PushRdsEvents.Companion.getInstance().reportKeepLive(context, deviceChannel, model, networkType, systemVersion, keepLiveType, supportGoogle, processName, interval , isAppRun);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    /**
     * Unlike the other upload reports, this one takes channelType as a plain int, so it cannot be
     * null here.
     */
    public final void reportUploadToken(
            @Nullable Context context,
            int channelType,
            @Nullable String token,
            int rcode,
            @Nullable String errMsg,
            @Nullable String host
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            int channel = ChannelMapper.getChannel(channelType);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportUploadToken(context, channel, deviceChannel, token, rcode, model, networkType, errMsg, systemVersion, host);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    public final void reportNotificationExposure(
            @Nullable Context context,
            @Nullable String groupId,
            int channelType,
            int msgType,
            @Nullable String sdkVersion,
            @Nullable String action,
            @Nullable String title
    ) {
        try {
            String model = DeviceInfo.getModel();
            String networkType = NetworkUtils.getNetworkType(context);
            int channel = ChannelMapper.getChannel(channelType);
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportNotificationExposure(context, groupId, channel, deviceChannel, sdkVersion, msgType, model, networkType ,systemVersion, action, title);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }

    public final void reportPushInit(
            @Nullable Context context,
            @Nullable String sdkVersion,
            @Nullable Integer channelType,
            @Nullable String token,
            int status,
            @Nullable String errMsg,
            @Nullable Long initCost
    ) {
        try {
            String model = DeviceInfo.getModel();
            String tmpCtx = NetworkUtils.getNetworkType(context);
            boolean notifEnabled = DeviceInfo.isNotificationEnabled(context);
            int rcode = PushCache.Companion.getInstance().getRcode();
            int pushType = PushTypeUtils.getPushType();

            // A spare channel is in use when the given channel is not the device's push type
            boolean spareChannel = channelType == null || pushType != channelType;
            int channel = ChannelMapper.getChannel(channelType);
            String pushAppId = PushCache.Companion.getInstance().getPushAppId();
            // Consumes the first-launch flag in the same way as reportKeepLive, so only the
            // earlier of the two calls sends isFirst as 1.
            boolean isFirst = PushCache.Companion.getInstance().isFirstLaunch();
            String systemVersion = DeviceInfo.getSystemVersion();
            int deviceChannel = ChannelMapper.getChannel(PushTypeUtils.getPushType());
            PushRdsEvents.Companion.getInstance().reportPushInit(context, channel, deviceChannel, sdkVersion, model, tmpCtx, pushAppId, token, status, errMsg, rcode, initCost, spareChannel, notifEnabled, isFirst, systemVersion);
        } catch (Exception e) {
            PushLog.error(TAG, e);
        }
    }
}
