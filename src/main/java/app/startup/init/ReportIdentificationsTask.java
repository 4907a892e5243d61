package app.startup.init;

import app.device.id.DeviceIdentifier;
import app.device.id.DeviceIdentity;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RDSAgent;

import java.util.HashMap;
import java.util.Map;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * Reports the device's identifications (device id, IMEI, serial, MAC, channel, OAID/VAID/AAID)
 * as an RDS event once they are collected. The phone-state permission was asked by
 * PermissionReqTask before, so it is not asked again.
 */
public final class ReportIdentificationsTask extends Task {
    public static final String EVENT_IDENTIFICATIONS = "EVENT_SUPPORT_IDENTIFICATIONS";

    public ReportIdentificationsTask() {
        super("ReportIdentificationsTask");
    }

    @Override
    public void run() {
        DeviceIdentifier.fetchDeviceIdentityWithPermission(AppContext.getContext(), false)
                .subscribe(this::report, e -> Logz.tag(DeviceIdentifier.TAG).error(e));
    }

    private void report(DeviceIdentity identity) {
        Map<String, Object> params = new HashMap<>();
        if (identity.hasDeviceInfo()) {
            params.put("deviceId", identity.getDeviceInfo().getDeviceId());
            params.put("imei", identity.getDeviceInfo().getImei());
            params.put("serialNumber", identity.getDeviceInfo().getSerialNumber());
            params.put("macAddress", identity.getDeviceInfo().getMacAddress());
            params.put("channel", identity.getDeviceInfo().getChannel());
        }
        if (identity.hasMdidInfo()) {
            params.put("supported", identity.getMdidInfo().isSupported());
            params.put("oaid", identity.getMdidInfo().getOaid());
            params.put("vaid", identity.getMdidInfo().getVaid());
            params.put("aaid", identity.getMdidInfo().getAaid());
        }
        RDSAgent.postEvent(EVENT_IDENTIFICATIONS, params);
    }
}
