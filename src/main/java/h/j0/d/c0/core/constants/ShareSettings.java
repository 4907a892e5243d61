/*
 * Static share settings: a fixed log tag and package name, plus a config file name, version and
 * enabled flag that any caller may change.
 */
package h.j0.d.c0.core.constants;

public class ShareSettings {
    public static final String LOG_TAG = "[SocialShare]";
    public static final String SHARE_PACKAGE = "com.dorvinia.lizhifm.share";
    public static String configFileName = "lizhishare.xml";
    public static int configVersion = 1;
    public static boolean enabled = true;

    public static void setConfigFileName(String fileName) {
        configFileName = fileName;
    }
}
