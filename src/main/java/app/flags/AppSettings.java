package app.flags;

import com.dorvinia.lizhifm.sdk.platformtools.http.UrlReplace;
import com.zentezo.component.basetool.env.Environments;

import java.util.ArrayList;
import java.util.List;

import app.platform.permission.WebPermissions;
import sdk.platform.AppContext;

/**
 * The app's run-time settings. This build receives none from a server: no address rewrites, no
 * URL rule for bridge scripts, the system web view (X5 off) and real-name checks in force.
 * JS validation can be switched in the debug menu.
 */
public final class AppSettings {
    /** Whether web pages need a verified sign before their JS bridge calls run. */
    public static boolean isJsValidateEnabled = true;

    private static AppSettings instance;

    /** The server environment the app talks to (see Environments). */
    public final String env;
    /** Pages whose address matches this rule get the bridge script; empty: none is matched. */
    public String urlRule = "";
    public boolean isX5Enabled;
    private final List<UrlReplace> urlReplaces = new ArrayList<>();

    private AppSettings() {
        env = Environments.INSTANCE.getEnv(AppContext.getContext());
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public List<UrlReplace> getUrlReplaces() {
        return urlReplaces;
    }

    /** Real-name verification is never skipped. */
    public boolean isAuthSkipped() {
        return false;
    }

    /**
     * Whether the page at url may call the bridge function func: always while JS validation is
     * off, else only once the page's sign was verified for this web view. getUdid and
     * requestVerifySign, which the verification itself needs, are open to every page as in the
     * cashier's bridge.
     */
    public boolean hasPermission(WebPermissions permissions, String url, String func) {
        if (!isJsValidateEnabled || "getUdid".equals(func) || "requestVerifySign".equals(func)) {
            return true;
        }
        return permissions != null && url != null && permissions.isGranted(url);
    }
}
