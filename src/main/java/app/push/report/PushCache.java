/*
 * Holds one process-wide set of push values (app id, channel, token, status, retry count, device
 * details and rcode) in a single instance that is created eagerly and reached through
 * Companion.getInstance() or the static getInstance(). Other code writes these values through the
 * setters and reads them back when it builds reports; PushRdsReporter reads pushAppId, retryCount
 * and rcode from here. isFirstLaunch() is the only member that goes through DBHelper: it reads a
 * stored flag and then overwrites it.
 */
package app.push.report;

import com.zentezo.component.push.lzpushbase.db.DBHelper;

import app.push.util.PushLog;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PushCache {

    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final PushCache instance = new PushCache();
    public boolean firstLaunch;
    @Nullable
    public String pushAppId;
    public int channel;
    @Nullable
    public String token;
    public int status;
    public boolean enabled;
    public int retryCount;
    public int deviceChannel;
    @Nullable
    public String networkType;
    @Nullable
    public String sdkVersion;
    @Nullable
    public String systemVersion;
    @Nullable
    public String model;
    /**
     * Starts at -1 and keeps that value until setRcode is called; PushRdsReporter.reportPushInit
     * reads it as it stands.
     */
    public int rcode = -1;

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int value) {
        this.retryCount = value;
    }

    public final int getChannel() {
        return this.channel;
    }

    public final void setChannel(int value) {
        this.channel = value;
    }

    @Nullable
    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    public final void setSdkVersion(@Nullable String value) {
        this.sdkVersion = value;
    }

    @Nullable
    public final String getNetworkType() {
        return this.networkType;
    }

    public final void setNetworkType(@Nullable String value) {
        this.networkType = value;
    }

    public final int getDeviceChannel() {
        return this.deviceChannel;
    }

    public final void setDeviceChannel(int value) {
        this.deviceChannel = value;
    }

    @Nullable
    public final String getSystemVersion() {
        return this.systemVersion;
    }

    public final void setSystemVersion(@Nullable String value) {
        this.systemVersion = value;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int value) {
        this.status = value;
    }

    @Nullable
    public final String getPushAppId() {
        return this.pushAppId;
    }

    public final void setPushAppId(@Nullable String value) {
        this.pushAppId = value;
    }

    public final int getRcode() {
        return this.rcode;
    }

    public final void setRcode(int value) {
        this.rcode = value;
    }

    @Nullable
    public final String getModel() {
        return this.model;
    }

    public final void setModel(@Nullable String value) {
        this.model = value;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    public final void setToken(@Nullable String value) {
        this.token = value;
    }

    /**
     * The stored flag defaults to TRUE when nothing is stored yet, so the very first call returns
     * true. The call then writes FALSE, so a second call returns false: callers must not call this
     * just to look at the value.
     */
    public final boolean isFirstLaunch() {
        try {
            // Reads the stored flag, then marks every later call as not first
            Object storedValue = DBHelper.Companion.getInstance().getValue("push_sdk_is_first", Boolean.TRUE);
            // The cast throws if the stored value is null or not a Boolean. The catch then skips
            // the write and the method returns the last cached field value, which is false at
            // start.
            this.firstLaunch = (Boolean) storedValue;
            DBHelper.Companion.getInstance().setValue("push_sdk_is_first", Boolean.FALSE);
        } catch (Exception e) {
            PushLog.printStackTrace(e);
        }
        return this.firstLaunch;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class Companion {

        public Companion() {
        }

        @JvmStatic
        public static /* synthetic */ void getInstance$annotations() {
        }

        @NotNull
        public final PushCache getInstance() {
            return PushCache.instance;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PushCache() {
    }

    @NotNull
    public static final PushCache getInstance() {
        return instance;
    }
}
