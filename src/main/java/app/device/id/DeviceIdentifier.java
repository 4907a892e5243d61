package app.device.id;

import android.content.Context;

import k.b.z;

public final class DeviceIdentifier {
  public static final String TAG = "DeviceIdentificationManger";

  public static z<DeviceIdentity> fetchDeviceIdentity(Context context) {
    // Defaults to requesting the phone-state permission at runtime.
    return fetchDeviceIdentityWithPermission(context, true);
  }

  /**
   * Pairs the MDID result with the device info into one DeviceIdentity, passing MdidInfo as the
   * first constructor argument.
   */
  public static z<DeviceIdentity> fetchDeviceIdentityWithPermission(Context context, boolean permission) {
    return z.V7(
            MdidInfoFetcher.fetchMdidInfo(context),
            DeviceInfoProvider.observeDeviceInfo(context, permission), DeviceIdentity::new
    ).j2(z::k3);
  }
}
