package app.platform.proxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier proxy's addresses as the server sends them: one for the formal and one for the trial
 * build.
 */
public class CarrierProxyData {
    public String formalDomainUrl;
    public String trialDomainUrl;

    public void parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        formalDomainUrl = object.optString("formalDoMainUrl");
        trialDomainUrl = object.optString("trialDoMainUrl");
    }
}
