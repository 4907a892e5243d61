/*
 * Gathers hardware and channel details into a DeviceInfo and delivers it as a one-item Observable.
 * Each observeDeviceInfo call makes a new provider, and that provider's subject carries the
 * result. The phone device id is read only once an optional runtime READ_PHONE_STATE request
 * resolves. When the result is already complete before buildDeviceInfo returns, a plain just is
 * returned instead of the subject.
 */
package app.device.id;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.modules.account.identity.channel.ChannelConfig;
import app.permission.PermissionRequest;
import sdk.platform.base.util.common.Clock;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public final class DeviceInfoProvider {
  /**
   * Carries the finished DeviceInfo when the permission callback fires after buildDeviceInfo has
   * returned.
   */
  public PublishSubject<DeviceInfo> infoSubject = PublishSubject.create();

  public static Observable<DeviceInfo> observeDeviceInfo(Context context, boolean permission) {
    DeviceInfoProvider provider = new DeviceInfoProvider();
    return Observable.just(context).flatMap(ctx -> provider.buildDeviceInfo(ctx, permission));
  }

  private Observable<DeviceInfo> buildDeviceInfo(Context context, boolean permission) {
    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.setImei(Clock.getImei(context));
    deviceInfo.setMacAddress(Clock.getMacAddress());
    deviceInfo.setSerialNumber(Clock.getSerialNumber());
    deviceInfo.setChannel(ChannelConfig.getChannel());

    // With permission set to true, the device id waits for the user's answer. A denial stores
    // NOPERMISSION without querying the telephony service.
    if (permission == true) {
      PermissionRequest.with(context)
              .runtime()
              .permission(Manifest.permission.READ_PHONE_STATE)
              .onDenied(e -> {
                deviceInfo.setDeviceId("NOPERMISSION");
                infoSubject.onNext(deviceInfo);
                infoSubject.onComplete();
              })
              .onGranted(grant -> {
                deviceInfo.setDeviceId(readDeviceId(context));
                infoSubject.onNext(deviceInfo);
                infoSubject.onComplete();
              })
              .start();
    } else {
      deviceInfo.setDeviceId(readDeviceId(context));
      infoSubject.onNext(deviceInfo);
      infoSubject.onComplete();
    }

    // A PublishSubject does not replay to late subscribers, so returning an already completed
    // subject would give an empty stream. In that case the captured deviceInfo is returned
    // instead.
    if (infoSubject.hasComplete()) {
      return Observable.just(deviceInfo);
    } else {
      return infoSubject;
    }
  }

  @SuppressLint("MissingPermission")
  private String readDeviceId(Context context) {
    String deviceId;
    // The permission is checked here too, because the no-permission branch of buildDeviceInfo
    // calls this method without requesting anything.
    boolean hasPhone = Clock.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    if (hasPhone) {
      try {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each path yields a string rather than an exception: UNKNOWN when the service is missing,
        // EXCEPTION when the call throws, and NOPERMISSION when the permission is missing.
        deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : "UNKNOWN";
      } catch (Exception e) {
        deviceId = "EXCEPTION";
      }
    } else {
      deviceId = "NOPERMISSION";
    }
    return deviceId;
  }
}
