/*
 * Carries the parameters of a live request: a mode, a source, a live id, a user id and an optional
 * JSON string. requestMode starts at 1, which equals MODE_FOLLOW, and the other numbers start at
 * 0.
 */
package app.live.room.model;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

@Keep2
public final class LiveRequestParams {
    public static final Companion Companion = new Companion(null);
    public static final int MODE_NONE = 0;
    public static final int MODE_BLOCK = 2;
    public static final int MODE_FOLLOW = 1;
    public static final int MODE_UNFOLLOW = 3;
    @Nullable
    public String jsonParams;
    public int requestMode = 1;
    public int requestSource;
    public long liveId;
    /** the user followed or unfollowed */
    public long userId;

    @Nullable
    public final String getJsonParams() {
        return jsonParams;
    }

    public final int getRequestMode() {
        return requestMode;
    }

    public final int getRequestSource() {
        return requestSource;
    }


    public final long getLiveId() {
        return liveId;
    }

    /**
     * Builds an object with the single key liveId, so for 42 the stored string maps "liveId" to
     * 42. The liveId field itself is not changed.
     */
    public final void buildLiveIdJson(long liveId) {
        try {
            Object result = new JSONObject().put("liveId", liveId);
            // JSONObject.put returns the same object, so the string comes from
            // JsonUtils2.toJsonString.
            jsonParams = !(result instanceof JSONObject) ? result.toString() : JsonUtils2.toJsonString((JSONObject) result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void setJsonParams(@Nullable String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public final void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public final void setRequestSource(int requestSource) {
        this.requestSource = requestSource;
    }

    public final void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
