/*
 * Decides whether a plugin applies to a request by checking its host against the list under
 * clientCondition.host in the plugin's JSON config. When there is no config, no clientCondition
 * object or an empty list, it matches. Otherwise it matches if the request host contains any
 * listed entry.
 */
package h.x.a.a.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostCondition implements Condition {
    public JSONObject config;

    public String hostName;

    public HostCondition(JSONObject config, String hostName) {
        this.config = config;
        this.hostName = hostName;
    }

    // Matches when no host list is configured or the request host contains one of the listed hosts
    @Override
    public boolean matches() {

        try {

            if (config == null)
                return true;

            if (config.optJSONObject("clientCondition") == null)
                return true;

            JSONArray conditions = config.optJSONObject("clientCondition").optJSONArray("host");

            // The config's own "host" value is the fallback, and a non-null hostName passed to the
            // constructor takes precedence over it.
            String requestHost = config.optString("host");
            if (null != hostName) {
                requestHost = hostName;
            }


            if (conditions == null || conditions.length() == 0) {
                return true;
            }

            for (int i = 0; i < conditions.length(); i++) {

                String host = conditions.optString(i);
                // This is a substring test rather than an equality test, so a request host
                // "api.example.com" matches a listed "example.com".
                if (requestHost.contains(host)) {
                    return true;
                }
            }
            return false;

        } catch (Throwable t) {
            // Any error while reading the config counts as no match rather than propagating.
            return false;
        }
    }
}
