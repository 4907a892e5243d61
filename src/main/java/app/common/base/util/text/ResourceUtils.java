package app.common.base.util.text;

import android.content.Context;

/**
 * Strings given in XML attributes read without a namespace: a resource reference ("@" and the id)
 * or a string resource name; anything else is returned as the default.
 */
public class ResourceUtils {

    public static String getStringByName(Context context, String name, String defaultValue) {
        try {
            if (name.startsWith("@")) {
                return context.getString(Integer.parseInt(name.substring(1)));
            }
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return id != 0 ? context.getString(id) : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
