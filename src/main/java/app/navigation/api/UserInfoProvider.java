/*
 * Contract for requesting jump info and reading user info as strings.
 */
package app.navigation.api;

import org.json.JSONException;

public interface UserInfoProvider {
    void requestMineJumpInfo();

    String getUserInfo() throws JSONException;

    String getUserInfoAction();
}
