/*
 * Derives page names and page property objects for analytics. getPageName prefers the Sensors
 * SDK's screen URL annotation and otherwise uses the class simple name. buildPageProperties
 * instead takes its title and business type from PageInfoUtils.
 */
package app.sensors;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.dorvinia.lizhifm.lzlogan.Logz;

import org.json.JSONException;
import org.json.JSONObject;

import static app.sensors.PropertyKeys.PAGE_BUSINESS_TYPE;
import static app.sensors.PropertyKeys.TITLE;

public class PageUtils {

    public static String getPageName(Object t)  {
        if (t == null) {
            return "";
        }
        String name = "";
        try {
            SensorsDataAutoTrackAppViewScreenUrl urlAnnotation = t.getClass().getAnnotation(SensorsDataAutoTrackAppViewScreenUrl.class);
            if (urlAnnotation != null) {
                name = urlAnnotation.url();
            } else {
                name = t.getClass().getSimpleName();
            }
        } catch (Exception e) {
            // On failure the error is logged and the initial empty string is returned.
            Logz.error(e);
        }
        return name;
    }

    public static JSONObject buildPageProperties(Object t) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null page yields an empty JSON object rather than null, so callers can still add keys
        // to it.
        if (t == null) {
            return jsonObject;
        }
        String pageName = PageInfoUtils.getPageName(t);
        jsonObject.put(TITLE, pageName);
        String businessType = PageInfoUtils.getBusinessType(t);
        jsonObject.put(PAGE_BUSINESS_TYPE, businessType);
        return jsonObject;
    }
}
