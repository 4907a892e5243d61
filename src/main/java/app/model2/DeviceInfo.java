/*
 * Turns device fields into a JSON array of six string entries: user id, API level, brand,
 * latitude, longitude and a resolved user id. Building the array first refreshes the coordinates
 * from h_2.u0().i0() when that value is non-null. The last entry is resolved against a static
 * cache shared by all instances, so what it holds depends on earlier calls.
 */
package app.model2;

import app.model2.base.ArrayModel;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import com.networkbench.agent.impl.util.h_2;
import app.json.JsonArray2;
import app.json.JsonString;

public class DeviceInfo extends ArrayModel {
    public static final Logger2 log = LoggerFactory.getLogger();
    public String userId;
    public int apiLevel;
    public double latitude;
    public double longitude;
    public String brand;
    /**
     * Shared by all instances; holds the value that resolveUserId last read from h_2.u0().r0().
     */
    public static String cachedUserId;

    public DeviceInfo() {
    }

    private boolean isCachedUserCurrent() {
        return cachedUserId != null && cachedUserId.equals(h_2.u0().r0());
    }

    private void updateLocation() {
        // When this is null, the coordinates keep their earlier values. If one getter throws, the
        // error is logged and any coordinate already assigned keeps its new value.
        if (h_2.u0().i0() != null) {
            try {
                this.latitude = h_2.u0().i0().getLatitude();
                this.longitude = h_2.u0().i0().getLongitude();
            } catch (Exception e) {
                log.error("location is not null,but getLatitude() or getLongtitude() occur an error ", e);
            }
        }

    }

    /** 与上次发送的值相同时返回空串 **/
    public String resolveUserId() {
        // If r0() returns "u1" twice, the first call caches and returns "u1" and the second
        // returns "". A null value is cached as null and returned as "", and because the check
        // needs a non-null cache, the next call reads again.
        if (this.isCachedUserCurrent()) {
            return "";
        } else {
            String currentUserId = h_2.u0().r0();
            cachedUserId = currentUserId;
            String result = currentUserId != null ? currentUserId : "";
            return result;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public JsonArray2 toData() {
        JsonArray2 array = new JsonArray2();
        array.add(new JsonString(this.userId));
        array.add(new JsonString(this.apiLevel));
        array.add(new JsonString(this.brand));
        // Runs before the coordinates are written, so the array gets fresh values rather than
        // those set through the setters.
        this.updateLocation();
        array.add(new JsonString(this.latitude));
        array.add(new JsonString(this.longitude));
        String resolvedUserId = this.resolveUserId();
        array.add(new JsonString(resolvedUserId));
        return array;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getApiLevel() {
        return this.apiLevel;
    }

    public double getLatitude2() {
        return this.latitude;
    }

    public double getLongitude2() {
        return this.longitude;
    }

    public String getBrand() {
        return this.brand;
    }
}
