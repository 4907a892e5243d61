/*
 * Keeps a set of allowed URLs, each reduced to scheme, authority and path, and checks URLs against
 * that set; in debug mode every URL is allowed.
 */
package app.cashier.urlfilter;

import com.zentezo.component.cashier.CashierManager;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class UrlWhitelist {
    public final Set<String> urls = new HashSet();;

    public final boolean isAllowed(@Nullable String url) {
        if (CashierManager.INSTANCE.isDebug()) {
            return true;
        }
        try {
            // Dropping the query and fragment lets one entry cover every query variant of a page.
            // A string that fails to parse is compared as given, and a null makes the constructor
            // throw, is kept as null and is then rejected.
            URI uri = new URI(url);
            url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception ignored) {}
        return url != null && this.urls.contains(url);
    }

    public final void removeUrl(@Nullable String url) {
        try {
            URI uri = new URI(url);
            url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception ignored) {}
        if (url != null) {
            this.urls.remove(url);
        }
    }

    public final void addUrl(@Nullable String url) {
        try {
            URI uri = new URI(url);
            url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        } catch (Exception ignored) {}
        if (url != null) {
            this.urls.add(url);
        }
    }
}
