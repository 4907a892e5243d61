package app.platform.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * The app ids (page URLs) a web view has been granted, each after the server verified the page's
 * sign (requestVerifySign). A web view starts with none.
 */
public class WebPermissions {
    public final Set<String> appIds = new HashSet<>();

    public void grant(String appId) {
        appIds.add(appId);
    }

    public void revoke(String appId) {
        appIds.remove(appId);
    }

    public boolean isGranted(String appId) {
        return appIds.contains(appId);
    }
}
