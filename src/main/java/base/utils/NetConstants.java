package base.utils;

import com.zentezo.component.basetool.env.AppEnvironment;

/** The app's identity toward its servers, as every request head carries it. */
public final class NetConstants {
    /** The app id the network layer registers with (see ITNetInitializer). */
    public static final int APP_ID = 33917438;
    /** No app key ships with this source, so requests go without one. */
    public static final String APP_KEY = "";
    /** No distribution channel is set for this build. */
    public static final String CHANNEL = "";
    public static final String SYSTEM = "android";
    /** Appended to the web views' user agent so that pages can tell they run in the app. */
    public static final String USER_AGENT = "RedMarch";
    public static final String userAgent = USER_AGENT;
    /** Log files are not uploaded (Logz writes to android.util.Log only), so there is no address. */
    public static final String LOGAN_UPLOAD_URL = "";
    public static String environment = AppEnvironment.PRODUCT;

    private NetConstants() {
    }
}
