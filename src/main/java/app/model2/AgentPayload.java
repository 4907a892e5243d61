/*
 * Builds the agent's identification payload as a JSON object from app info, device info and a
 * device id, all fetched through SdkFacade. The constructor reads app and device info once and
 * takes the dev key from the device info, so devInfo must be set before loadDevKey runs. Each
 * payload build reads the device id again, stores it in deviceId and writes an empty string in its
 * place when it is null.
 */
package app.model2;

import app.model2.base.ObjectModel;
import app.sdk.SdkFacade;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.json.JsonObject2;
import app.json.JsonString;

public class AgentPayload extends ObjectModel {
    public final Logger2 log = LoggerFactory.getLogger();
    public String devKey;
    public Store appInfo;
    public Downloader devInfo;
    public String deviceId;

    public AgentPayload() {
        this.setAppInfo(SdkFacade.getAppInfo());
        this.setDevInfo(SdkFacade.getDevInfo());
        this.devKey = this.loadDevKey();
    }

    private String loadDevKey() {
        return this.devInfo.getDevKey();
    }

    public void setDevInfo(Downloader devInfo) {
        this.devInfo = devInfo;
    }

    @Override
    public JsonObject2 toPayload() {
        JsonObject2 payload = new JsonObject2();
        this.checkNotNull(this.appInfo);
        payload.add("app", this.appInfo.toData());
        this.checkNotNull(this.devInfo);
        payload.add("dev", this.devInfo.toData());
        // Replaces any value given through setDeviceId, so that setter only lasts until the next
        // payload build.
        this.deviceId = SdkFacade.getIdentity().getDeviceId();
        payload.add("did", new JsonString(this.deviceId == null ? "" : this.deviceId));
        return payload;
    }

    /**
     * Holds the same three entries as toPayload but adds them in the order did, dev, app. It uses
     * the sorted variants of the device and app data.
     */
    public JsonObject2 toSortedPayload() {
        JsonObject2 payload = new JsonObject2();
        this.deviceId = SdkFacade.getIdentity().getDeviceId();
        payload.add("did", new JsonString(this.deviceId == null ? "" : this.deviceId));
        this.checkNotNull(this.devInfo);
        payload.add("dev", this.devInfo.toSortedDevData());
        this.checkNotNull(this.appInfo);
        payload.add("app", this.appInfo.toSortedAppData());
        return payload;
    }

    public void setAppInfo(Store appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
