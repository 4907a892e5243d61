/*
 * Tracks whether the app is in the foreground and reacts to changes after a delay. setForeground
 * only records the wanted state and schedules statusChecker for 1000 ms later; when it runs, it
 * compares that wanted state with the last applied one and, on a change, switches the network
 * service's foreground flag, notifies NetStatAgent and triggers an RDS upload. Entering the
 * foreground also reports an active-user event, requests server config into the ServerConfig
 * singleton and refreshes the user's jump info. exitApp stops the network service and kills the
 * app's processes.
 */
package app.runtime.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import app.common.ApplicationContext;
import app.util.DeviceUtils;
import util.log.Logger2;
import app.common.RunnerTask;
import app.common.ScheduledRunner;
import app.live.callback.SceneObserver;
import app.model.ServerConfig;
import app.navigation.api.ServiceLocator;
import app.netstat.NetStatAgent;
import app.network.h5.ServerConfigProvider;
import net.torranor.HeadBuilder;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import app.sensors.EventLogUtils;

import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcNative;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;
import com.dorvinia.lizhifm.rds.RDSAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class ActivationManager {
    public static final String ABSOLUTELY_EXIT = "absolutely_exit";
    public boolean foreground = false;
    public boolean activated = false;
    public long lastStatusChangeTime;
    /**
     * The task reads foreground when it runs, so if the state flips and flips back before then,
     * nothing is applied. It returns false only after applying a switch to background; unchanged
     * and foreground runs return true.
     */
    public ScheduledRunner statusChecker = new ScheduledRunner(new RunnerTask() {
        @Override
        public boolean execute() {
            if (activated == foreground) {
                Logz.debug("status not changed, cur=%s", activated);
            } else {
                activated = foreground;
                if (activated) {
                    ITNetSvcProxy.INSTANCE.setForeground(true);
                    NetStatAgent.onForegroundChanged(ApplicationContext.getContext());
                    RDSAgent.triggerUpload();
                    reportActiveUsers();
                    requestServerConfig();
                    refreshStats();
                } else {
                    // Only the switch to background records a timestamp.
                    lastStatusChangeTime = System.currentTimeMillis();
                    ITNetSvcProxy.INSTANCE.setForeground(false);
                    NetStatAgent.onForegroundChanged(ApplicationContext.getContext());
                    RDSAgent.triggerUpload();
                    return false;
                }
            }
            return true;
        }
    }, false);

    /**
     * The nested holder class is initialized on first access, so the JVM's class loading creates
     * the singleton lazily.
     */
    public static class InstanceHolder {
        public static final ActivationManager INSTANCE = new ActivationManager();

        public static ActivationManager getInstance() {
            return INSTANCE;
        }
    }

    public static ActivationManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A non-zero rcode drops the response; otherwise only fields the response carries overwrite
     * the config, so absent ones keep their earlier values.
     */
    private void applyServerConfig(LZUserCommonPtlbuf.ResponseServerConfig response, ServerConfig config) {
        if (response.getRcode() != 0) {
            return;
        }
        Logz.info("procRequestServerConfigRsp configId %s timeStamp %s extend %s ", response.getConfigId(), response.getTimeStamp(), response.getExtend());
        if (response.hasConfigId()) {
            config.setConfigId(response.getConfigId());
        }
        if (response.hasTimeStamp()) {
            config.setTimeStamp(response.getTimeStamp());
        }
        if (response.hasExtend()) {
            config.setExtendJson(response.getExtend());
        }
    }

    public static void exitApp() {
        Context context = ApplicationContext.getContext();
        if (context != null) {
            context.stopService(new Intent(context, ITNetSvcNative.class));
        }
        // Every other process of this app reported by ActivityManager is killed first, then this
        // process, with System.exit as the final step.
        for (ActivityManager.RunningAppProcessInfo runningApp : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            if (runningApp.pid != Process.myPid()) {
                Process.killProcess(runningApp.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void refreshStats() {
        ServiceLocator.userInfoProvider.requestMineJumpInfo();
    }

    private void requestServerConfig() {
        ServerConfig config = ServerConfig.getInstance();
        Logz.info("requestServerConfig configId %s timeStamp %s", config.configId, config.timeStamp);
        // Sends the current configId and timeStamp with the request headers; the result is
        // delivered on the main thread and applied to the same config object read here.
        ServerConfigProvider.INSTANCE.requestServerConfig(HeadBuilder.toJson().toString(), config.configId, config.timeStamp).observeOn(AndroidSchedulers.mainThread()).subscribe(new SceneObserver<LZUserCommonPtlbuf.ResponseServerConfig>() {

            @Override
            public void onSuccess(LZUserCommonPtlbuf.ResponseServerConfig data) {
                Logz.info("requestServerConfig onSuccess rcode %s", data.getRcode());
                applyServerConfig(data, config);
            }

            @Override
            public void onFailure(Throwable e) {
                Logz.logException(e);
            }
        });
    }

    private void reportActiveUsers() {
        JSONObject activeContent = new JSONObject();
        // The android id goes into a JSON object logged as EVENT_ACTIVE_USERS; a JSONException is
        // only logged.
        try {
            activeContent.put("androidId", DeviceUtils.getAndroidId(ApplicationContext.getContext()));
            Logz.tag("cobub").debug("androidId: " + DeviceUtils.getAndroidId(ApplicationContext.getContext()));
            EventLogUtils.logEvent("EVENT_ACTIVE_USERS", JsonUtils2.toJsonString(activeContent));
        } catch (JSONException e) {
            Logz.logException(e);
        }
    }

    /**
     * Reads the singleton rather than this object, so any instance reports the shared state.
     */
    public boolean isActivated() {
        Logger2.debug("curActivatedState %b", getInstance().activated);
        return getInstance().activated;
    }

    public void setForeground(boolean foreground) {
        // Writes the singleton's field and reschedules its checker, so the change takes effect
        // about 1000 ms later, not immediately.
        getInstance().foreground = foreground;
        getInstance().statusChecker.schedule(1000);
    }
}
