/*
 * Holds one user's binding to a platform, with id, token, profile and expiry, and copies it to and
 * from JSON and a Bundle. JSON keys differ from field names: openId goes under weibo, portrait
 * under icon, expiresTime under expiresIn and bindTime under expiresTime, the same keys
 * SharePlatformBase reads from its extraJson. platformId is never written to JSON; it travels only
 * through the Bundle or the int constructor.
 */
package h.j0.d.c0.core.platform;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUser {
    public long bindTime;
    public Integer gender;
    public String nickname;
    public String openId;
    public String portrait;
    public int expiresTime;
    public int platformId;
    public String token;
    public String unionId;

    public PlatformUser() {
    }

    public int getPlatformId() {
        return this.platformId;
    }

    /**
     * Only keys that are present overwrite fields; one try wraps all reads, so a JSONException
     * such as a non-numeric gender stops at that key and leaves the later fields as they were.
     */
    public void readFromJson(JSONObject json) {
        try {
            if (json.has("weibo")) {
                this.openId = json.getString("weibo");
            }
            if (json.has("token")) {
                this.token = json.getString("token");
            }
            if (json.has("nickname")) {
                this.nickname = json.getString("nickname");
            }
            if (json.has("icon")) {
                this.portrait = json.getString("icon");
            }
            if (json.has("gender")) {
                // Kept as an Integer so an absent gender stays null and toBundle and writeToJson
                // can leave it out.
                this.gender = Integer.valueOf(json.getInt("gender"));
            }
            if (json.has("expiresIn")) {
                this.expiresTime = json.getInt("expiresIn");
            }
            if (json.has("expiresTime")) {
                this.bindTime = json.getLong("expiresTime");
            }
            if (json.has("unionId")) {
                this.unionId = json.getString("unionId");
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * gender and unionId are put only when set, so readFromBundle's containsKey checks bring them
     * back as null rather than 0.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", this.platformId);
        bundle.putString("openId", this.openId);
        bundle.putString("token", this.token);
        bundle.putString("nickname", this.nickname);
        bundle.putString("portrait", this.portrait);
        Integer genderValue = this.gender;
        if (genderValue != null) {
            bundle.putInt("gender", genderValue.intValue());
        }
        bundle.putInt("expiresTime", this.expiresTime);
        bundle.putLong("bindTime", this.bindTime);
        if (!TextUtils.isEmpty(this.unionId)) {
            bundle.putString("unionId", this.unionId);
        }
        return bundle;
    }

    /**
     * Keys absent from the bundle read as 0 or null, the Bundle defaults.
     */
    private void readFromBundle(Bundle bundle) {
        this.platformId = bundle.getInt("id");
        this.openId = bundle.getString("openId");
        this.token = bundle.getString("token");
        this.nickname = bundle.getString("nickname");
        this.portrait = bundle.getString("portrait");
        if (bundle.containsKey("gender")) {
            this.gender = Integer.valueOf(bundle.getInt("gender"));
        }
        this.expiresTime = bundle.getInt("expiresTime");
        this.bindTime = bundle.getLong("bindTime");
        if (bundle.containsKey("unionId")) {
            this.unionId = bundle.getString("unionId");
        }
    }

    /**
     * Null strings are skipped so keys already in json keep their values; expiresIn and
     * expiresTime are always written, 0 when unset.
     */
    public void writeToJson(JSONObject json) {
        try {
            if (this.openId != null) {
                json.put("weibo", this.openId);
            }
            if (this.token != null) {
                json.put("token", this.token);
            }
            if (this.nickname != null) {
                json.put("nickname", this.nickname);
            }
            if (this.portrait != null) {
                json.put("icon", this.portrait);
            }
            if (this.gender != null) {
                json.put("gender", this.gender.intValue());
            }
            // SharePlatformBase.getExpiresAt adds expiresTime to expiresIn times 1000, so bindTime
            // 5000 with expiresTime 60 expires at 65000 ms.
            json.put("expiresIn", this.expiresTime);
            json.put("expiresTime", this.bindTime);
            if (!TextUtils.isEmpty(this.unionId)) {
                json.put("unionId", this.unionId);
            }
        } catch (JSONException ignored) {
        }
    }

    public PlatformUser(Bundle bundle) {
        readFromBundle(bundle);
    }

    /**
     * Sets only platformId; SharePlatformBase.getBindPlatform fills the rest with readFromJson.
     */
    public PlatformUser(int platformId) {
        this.platformId = platformId;
    }
}
