package app.navigation.api;

import org.json.JSONException;

/**
 * getUserInfo may throw JSONException, so callers must handle it.
 */
public interface UserInfoProvider {
    void prepare();

    String getUserInfo() throws JSONException;

    String getUserInfoAction();
}
