/*
 * Fetches MDID identifiers and device details at the same time and pairs them into one
 * DeviceIdentity.
 */
package app.device.id;

import android.content.Context;

import io.reactivex.Observable;

public final class DeviceIdentifier {
  public static final String TAG = "DeviceIdentificationManger";

  public static Observable<DeviceIdentity> fetchDeviceIdentity(Context context) {
    // Defaults to requesting the phone-state permission at runtime before the device id is read.
    return fetchDeviceIdentityWithPermission(context, true);
  }

  public static Observable<DeviceIdentity> fetchDeviceIdentityWithPermission(Context context, boolean permission) {
    // zip emits only after both sources have emitted one item, so if either completes without an
    // item, the result completes with no DeviceIdentity.
    return Observable.zip(
            MdidInfoFetcher.fetchMdidInfo(context),
            DeviceInfoProvider.observeDeviceInfo(context, permission), DeviceIdentity::new
    ).flatMap(Observable::just);
  }
}
