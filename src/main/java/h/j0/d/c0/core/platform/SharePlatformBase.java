package h.j0.d.c0.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorvinia.lizhifm.share.base.R;

import util.log.Logger2;
import app.share.platform.SharePlatform;
import sdk.platform.AppContext;
import app.share.util.ShareUtils;
import app.util.ToastUtils;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Base for share platforms, holding the config, a JSON object of bound-user data and two
 * callbacks; subclasses supply setConfig, doShare and onDataChanged. User data comes in through
 * setUserId as a JSON string or through setBindPlatform from a PlatformUser, each calling
 * onDataChanged on success, and is read back by the key getters, isValid and getBindPlatform.
 * showUserInfo leads to doShare and shareWithParams to doAuthorize, each first showing a toast
 * instead when an SSO platform's client is not installed or cannot share.
 */
@Keep2
public abstract class SharePlatformBase implements SharePlatform {
    /**
     * Null until setConfig runs; getId and getName then return 0 and null.
     */
    public PlatformConfig config;
    /**
     * The keys read here are those PlatformUser.writeToJson writes: weibo for the user id, token,
     * nickname, icon, gender, expiresIn and expiresTime.
     */
    public JSONObject extraJson = new JSONObject();
    public SharePlatform.ResultCallback resultCallback;
    /**
     * Subclasses report share results here; getPlatformData returns it.
     */
    public SharePlatform.PlatformCallback shareListener;

    /**
     * Built from an XML element's attributes; an absent attribute leaves the default null, 0 or
     * false. A non-numeric id throws NumberFormatException, and Boolean.parseBoolean gives true
     * only for the text true in any letter case, so any other enable value means disabled. The
     * attribute names shortLinkConversationEnable and enable differ from the field names.
     */
    public static class PlatformConfig {
        public String appId;
        public String appKey;
        public String className;
        public boolean enabled;
        public int platformId;
        public String name;
        public String redirectUrl;
        public String secret;
        public boolean shortLinkConversationEnabled;

        public PlatformConfig(Element element) {
            if (element.hasAttribute("id")) {
                this.platformId = Integer.parseInt(element.getAttribute("id"));
            }
            if (element.hasAttribute("name")) {
                this.name = element.getAttribute("name");
            }
            if (element.hasAttribute("appId")) {
                this.appId = element.getAttribute("appId");
            }
            if (element.hasAttribute("appKey")) {
                this.appKey = element.getAttribute("appKey");
            }
            if (element.hasAttribute("secret")) {
                this.secret = element.getAttribute("secret");
            }
            if (element.hasAttribute("redirectUrl")) {
                this.redirectUrl = element.getAttribute("redirectUrl");
            }
            if (element.hasAttribute("shortLinkConversationEnable")) {
                this.shortLinkConversationEnabled = Boolean.parseBoolean(element.getAttribute("shortLinkConversationEnable"));
            }
            if (element.hasAttribute("enable")) {
                this.enabled = Boolean.parseBoolean(element.getAttribute("enable"));
            }
            if (element.hasAttribute("className")) {
                this.className = element.getAttribute("className");
            }
        }
    }

    @Override
    public String getAppId() {
        return this.config.appId;
    }

    /**
     * A missing key gives 0; a non-numeric value throws NumberFormatException.
     */
    public long getExpiresIn() {
        return Long.parseLong(getStringOrDefault("expiresIn", "0"));
    }

    @Override
    public String getPlatformIdName() {
        // Null while no user id is stored under weibo; otherwise the stored user data serialized
        // as JSON.
        if (!isShareEnabled()) {
            return null;
        }
        if (this.extraJson instanceof JSONObject) {
            return JsonUtils2.toJsonString(this.extraJson);
        }
        return this.extraJson.toString();
    }

    /**
     * Returns defaultValue for a missing key and also when reading the value fails, after logging
     * the error.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        try {
            if (this.extraJson.has(key)) {
                return this.extraJson.getString(key);
            }
            return defaultValue;
        } catch (JSONException e) {
            Logger2.debug(e.toString());
            return defaultValue;
        }
    }

    public boolean isWebOnly() {
        return !isSsoSupported();
    }

    public void putField(String key, Object value) {
        try {
            this.extraJson.put(key, value);
        } catch (JSONException e) {
            Logger2.debug(e.toString());
        }
    }

    @Override
    public void showUserInfo(Activity activity, HashMap<String, String> hashMap) {
        // isWebOnly is the inverse of isSsoSupported, so this tests isSsoSupported alone;
        // AndroidSharePlatform returns true for installed and supported, so it always reaches
        // doShare.
        if (isSsoSupported() && !isWebOnly() && (!isInstalledWith(activity) || !isShareSupported())) {
            ToastUtils.showLongToastText(activity, activity.getString(R.string.client_not_installed_or_supported, new Object[]{getPlatformTitle()}));
        } else {
            doShare(activity, hashMap);
        }
    }

    /**
     * Does nothing unless a subclass overrides it; shareWithParams calls it.
     */
    public void doAuthorize(Activity activity, HashMap<String, String> hashMap) {
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    /**
     * Enabled while a user id is stored under weibo, for example after setBindPlatform with a
     * non-null openId.
     */
    @Override
    public boolean isShareEnabled() {
        return this.extraJson.has("weibo");
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    /** Authorized while it holds a token that has not expired. */
    @Override
    public boolean isAuthorized() {
        return isValid();
    }

    /** Login results go to every platform; each takes only the request codes it sent. */
    @Override
    public boolean supportsLogin() {
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    public abstract void setConfig(PlatformConfig platformConfig, int index);

    public abstract void doShare(Activity activity, HashMap<String, String> hashMap);

    public abstract void onDataChanged();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void setCallback(SharePlatform.ResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void setUserId(String json) {
        try {
            // Replaces all stored data; invalid JSON leaves an empty object and skips
            // onDataChanged.
            this.extraJson = new JSONObject(json);
            onDataChanged();
        } catch (JSONException ignored) {
            this.extraJson = new JSONObject();
        }
    }

    @Override
    public void shareWithParams(Activity activity, HashMap<String, String> hashMap) {
        if (isSsoSupported() && !isWebOnly() && (!isInstalledWith(activity) || !isShareSupported())) {
            ToastUtils.showLongToastText(activity, activity.getString(R.string.client_not_installed_or_supported, new Object[]{getPlatformTitle()}));
        } else {
            doAuthorize(activity, hashMap);
        }
    }

    @Override
    public void setBindPlatform(PlatformUser platformUser) {
        // Merges into the existing data: non-null fields overwrite their keys and all other keys
        // stay.
        platformUser.writeToJson(this.extraJson);
        onDataChanged();
    }

    @Override
    public void setPlatformListener(SharePlatform.PlatformCallback platformCallback) {
        this.shareListener = platformCallback;
    }

    @Override
    public int getId() {
        PlatformConfig platformConfig = this.config;
        if (platformConfig != null) {
            return platformConfig.platformId;
        }
        return 0;
    }

    public long getExpiresAt() {
        // expiresTime is taken as milliseconds and expiresIn as seconds, e.g. 5000 and 60 give
        // 5000 + 60000 = 65000.
        return Long.parseLong(getStringOrDefault("expiresTime", "0")) + (Long.parseLong(getStringOrDefault("expiresIn", "0")) * 1000);
    }

    @Override
    public String getName() {
        PlatformConfig platformConfig = this.config;
        if (platformConfig != null) {
            return platformConfig.name;
        }
        return null;
    }

    @Override
    public PlatformUser getBindPlatform() {
        PlatformUser platformUser = new PlatformUser(getId());
        platformUser.readFromJson(this.extraJson);
        return platformUser;
    }

    @Override
    public String getToken() {
        return getStringOrDefault("token", null);
    }

    @Override
    public String getUserIcon() {
        return getStringOrDefault("icon", null);
    }

    @Override
    public String getUserId() {
        return getStringOrDefault("weibo", null);
    }

    @Override
    public Boolean isMale() {
        // Only a stored gender of 0 gives TRUE; any other value or none gives FALSE, never null.
        if ("0".equals(getStringOrDefault("gender", null))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public boolean isValid() {
        String token = getToken();
        // Without a non-empty token the user is never valid; an expiresIn of 0 means no expiry,
        // otherwise the expiry time must be later than now, e.g. expiresAt 65000 fails once the
        // clock passes 65000 ms.
        if (token == null || token.length() <= 0) {
            return false;
        }
        if (getExpiresIn() == 0) {
            return true;
        }
        return getExpiresAt() > System.currentTimeMillis();
    }

    @Override
    public View getShareView() {
        Resources resources = AppContext.getContext().getResources();
        // Resource names come from the lowercased config name, e.g. name Abc looks up drawable
        // abc_selector and id btn_abc in the same package as ShareSettings.SHARE_PACKAGE; getName
        // must not be null here, and a missing resource gives 0.
        int identifier = resources.getIdentifier(getName().toLowerCase() + "_selector", "drawable", "com.dorvinia.lizhifm.share");
        return ShareUtils.createPopupItem(identifier, resources.getIdentifier("btn_" + getName().toLowerCase(), "id", "com.dorvinia.lizhifm.share"), getRefreshTokenValue());
    }

    @Override
    public SharePlatform.PlatformCallback getPlatformData() {
        return this.shareListener;
    }

    @Override
    public String getAuthUrl() {
        // Returns the stored nickname value.
        return getStringOrDefault("nickname", null);
    }

    @Override
    public void shareWeb(Activity activity, boolean first, boolean second) {
        // Discards all stored user data; both flags are ignored and onDataChanged is not called.
        this.extraJson = new JSONObject();
    }
}
