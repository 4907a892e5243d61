/*
 * Serializable model of a navigation action: a numeric type that selects the target, plus URL,
 * dialog layout, tracking and extra fields read from server JSON. parseJson builds an instance key
 * by key and leaves defaults for absent keys. It then stores the caller's title and derives
 * mNavSource from it. toJson writes fields back, leaving out null references and non-positive
 * width, aspect and styleFlag, and toJsonString formats that object through JsonUtils2.
 */
package com.alletec.redmarch.base.models.bean.action;

import util.log.Logger2;
import common.util.StringUtils;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 通用跳转类
 */
@Keep2
public class Action implements Serializable {
    public long id;//返回ID
    public int type;
    public String url;//web url
    /**
     * Defaults to true, so an action parsed without urlShareable stays shareable, and toJson
     * always writes this flag.
     */
    public boolean urlShareable = true;      // url是否可以分享

    public boolean isFull = false;
    public boolean isLight = false;

    // dialog 宽高比
    public double width = 0.0;
    /**
     * Like width, this stays 0.0 unless the JSON supplies it, and toJson writes it only when it is
     * positive.
     */
    public double aspect = 0.0;
    public int align = 0;
    public boolean showProgress = false;//等待动画
    public boolean hideMoreBtn;      // 隐藏更多按钮
    public boolean backNeedClose = false;

    /**
     * Written by toJson only when above 0, so 0 means no style was given.
     */
    public int styleFlag = 0;

    public int pageSource;
    public int msgType;

    public boolean isCount;
    public String clickUrl;
    public String appareUrl;
    public int countSDK;

    public JSONArray clickUrls;
    public JSONArray exposeUrls;

    public int groupType;
    public JSONObject extraData;

    public String business;
    public long liveUserId;

    public static final int TYPE_HOME = 47;

    public static final int TYPE_NAV_BAR_ACTIVITY = -1;
    public static final int TYPE_LIVE = 16; // Live page live
    public static final int TYPE_SCHEME = 19; // jump Scheme
    public static final int TYPE_LIVE_RED_PACKET = 20; //Live red envelopes
    public static final int TYPE_LIVE_WEB_ANIM = 21; //Live Web Animation
    public static final int TYPE_URL_EXTERNAL = 6;
    public static final int TYPE_URL_INTERNAL = 7;
    public static final int TYPE_RECHARGE = 37; //Charge page
    public static final int TYPE_FINISH_ACTIVITY = 35; //Close the current Activity and return
    public static final int TYPE_JOCKEY_INFO = 29; //jockey details
    public static final int TYPE_LOGIN_ACTIVITY = 42; //Login to the activity
    public static final int TYPE_FEED_BACK_ACTIVITY = 41; //submit feedback page
    public static final int TYPE_MY_ACTIVITY = 49; //My Activity
    public static final int TYPE_CHAT = 72; //Private letter page
    public static final int TYPE_CHANGE_USER_INFO_PLUS = 83;
    public static final int TYPE_OPEN_H5_DIALOG = 74; //open H5
    public static final int TYPE_OPEN_USER_INFO_CARD = 87; //Open user card
    public static final int TYPE_OPEN_LIVE_RANK_H5_DIALOG = 80;
    public static final int TYPE_FAMILY_CHANNEL = 85;
/*
    * Global navigation page definition
    * */
    public static int NAV_SOURCE_OTHER = 100;// Unknown situation
    public static int NAV_SOURCE_CLASSIFY = 3;// Classification list page
    public static int NAV_SOURCE_LIST = 1;
    public static int NAV_SOURCE_NEW_FINDER = 10;//New user find page

    public static final int SOURCE_FROM_LIVE = 1;
    public static final int SOURCE_FROM_VOICE = 2;// Vocal room

    public static final String BUSINESS_LIVE = "live";
    public static final String BUSINESS_VOICETOTAROT = "chatroomTotarot";
    public static final String BUSINESS_LIVETOTAROT = "liveTotarot";

    public String mSourceTitle = "";
    /**
     * Starts at 100, the initial value of NAV_SOURCE_OTHER; parseJson overwrites it through
     * getNavSourceByTitle.
     */
    public int mNavSource = 100;

    /**
     * @description Entry source -- Classified list page
     */
    public static int getNavSourceByTitle(String title) {
        // A title that StringUtils treats as empty yields NAV_SOURCE_OTHER (100). Any other title,
        // e.g. "Music", yields NAV_SOURCE_CLASSIFY (3).
        return StringUtils.isEmpty(title) ? NAV_SOURCE_OTHER : NAV_SOURCE_CLASSIFY;
    }

    /**
     * A bad value for type, url, the sizes or the booleans propagates as JSONException. Only id,
     * clickUrls, exposeUrls and msgType are guarded: a bad value there is logged and the field
     * keeps its default.
     */
    public static Action parseJson(final JSONObject jo, final String title) throws JSONException {
        Action action = new Action();
        Logger2.log("Action parseJson =%s", jo instanceof JSONObject ? JsonUtils2.toJsonString(jo) : jo.toString());
        try {
            if (jo.has("id")) {
                String id = jo.getString("id");
                if (!StringUtils.isEmpty(id)) {
                    // getString also accepts a JSON number, so both 42 and " 42 " parse to 42. A
                    // non-numeric id throws NumberFormatException, which is caught below and
                    // leaves id at 0.
                    action.id = Long.parseLong(id.trim());
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        if (jo.has("type")) {
            // getInt coerces numeric strings, so "7" becomes 7, but a non-numeric value throws and
            // ends the whole parse.
            action.type = jo.getInt("type");
        }
        if (jo.has("url")) {
            action.url = jo.getString("url");
        }
        if (jo.has("width")) {
            action.width = jo.getDouble("width");
        }
        if (jo.has("aspect")) {
            action.aspect = jo.getDouble("aspect");
        }
        if (jo.has("align")) {
            action.align = jo.getInt("align");
        }
        if (jo.has("styleFlag")) {
            action.styleFlag = jo.getInt("styleFlag");
        }
        if (jo.has("urlShareable")) {
            action.urlShareable = jo.getBoolean("urlShareable");
        }

        if (jo.has("groupType")) {
            action.groupType = jo.getInt("groupType");
        }

        if (jo.has("extraData")) {
            action.extraData = jo.getJSONObject("extraData");
        }

        if (jo.has("isCount")) {
            action.isCount = jo.getBoolean("isCount");
        }

        if (jo.has("clickUrl")) {
            action.clickUrl = jo.getString("clickUrl");
        }

        if (jo.has("appareUrl")) {
            action.appareUrl = jo.getString("appareUrl");
        }

        if (jo.has("countSDK")) {
            action.countSDK = jo.getInt("countSDK");
        }

        if (jo.has("isFull")) {
            action.isFull = jo.getBoolean("isFull");
        }

        if (jo.has("isLight")) {
            action.isLight = jo.getBoolean("isLight");
        }

        if (jo.has("showProgress")) {
            action.showProgress = jo.getBoolean("showProgress");
        }

        try {
            if (jo.has("clickUrls")) {
                action.clickUrls = jo.getJSONArray("clickUrls");
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        try {
            if (jo.has("exposeUrls")) {
                action.exposeUrls = jo.getJSONArray("exposeUrls");
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        try {
            if (jo.has("msgType")) {
                action.msgType = jo.getInt("msgType");
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        if (jo.has("hideMoreBtn")) {
            action.hideMoreBtn = jo.getBoolean("hideMoreBtn");
        }
        if (jo.has("backNeedClose")) {
            action.backNeedClose = jo.getBoolean("backNeedClose");
        }


        // optString returns an empty string when business is absent instead of throwing.
        action.business = jo.optString("business");
        action.mSourceTitle = title;
        action.mNavSource = Action.getNavSourceByTitle(action.mSourceTitle);

        return action;
    }

    /**
     * All puts share one try. An exception, e.g. from an infinite width that JSONObject rejects,
     * skips the later puts and returns the object filled so far.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("type", type);
            if (url != null) {
                jo.put("url", url);
            }
            jo.put("urlShareable", urlShareable);
            jo.put("isFull", isFull);
            jo.put("isLight", isLight);
            jo.put("groupType", groupType);
            jo.put("align", align);
            jo.put("hideMoreBtn", hideMoreBtn);
            jo.put("showProgress", showProgress);
            jo.put("backNeedClose", backNeedClose);
            // Only positive sizes are written, so reparsing a value of 0 or below gives back the
            // 0.0 default.
            if (width > 0) {
                jo.put("width", width);
            }

            if (aspect > 0) {
                jo.put("aspect", aspect);
            }

            if (styleFlag > 0) {
                jo.put("styleFlag", styleFlag);
            }

            if (extraData != null) {
                jo.put("extraData", extraData);
            }

            jo.put("isCount", isCount);

            if (clickUrl != null) {
                jo.put("clickUrl", clickUrl);
            }

            if (appareUrl != null) {
                jo.put("appareUrl", appareUrl);
            }

            jo.put("countSDK", countSDK);

            if (clickUrls != null) {
                jo.put("clickUrls", clickUrls);
            }

            if (exposeUrls != null) {
                jo.put("exposeUrls", exposeUrls);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }


        return jo;
    }

    public String toJsonString() {
        JSONObject obj = toJson();

        return obj instanceof JSONObject ? JsonUtils2.toJsonString(obj) : obj.toString();
    }
}
