/*
 * Turns an Action into navigation according to its integer type. buildIntentFull is the hub: cases
 * 6 and 7 return an Intent for the caller to start, while the other handled cases act at once
 * (router navigation, launching a scheme, posting a delayed task) and return null. The open
 * methods build through it and start any returned Intent; their boolean is true only when an
 * Intent was started. Types -1, 16, 21, 29, 41, 47, 49 and 74 pass isSupportedType but have no
 * case in the switch, so they yield null. A single shared instance comes from getInstance.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alletec.redmarch.base.models.bean.action.Action;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.webview.BaseWebViewActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.navigation.api.NavigationHelper;
import app.navigation.api.ServiceLocator;
import app.runtime.core.ActivityTracker;
import app.util.ToastThrottler;
import app.webview.WebJsLoader;
import sdk.platform.AppContext;
import app.common.AppExecutors;
import util.log.Logger2;
import common.util.StringUtils;

import org.json.JSONObject;

public class ActionEngine implements ActionHandler {
    public static final String TAG = "ActionEngine";

    /**
     * Volatile so that, with the double-checked locking in getInstance, another thread never sees
     * a partly constructed engine.
     */
    public static volatile ActionEngine instance;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from creating two engines.
     */
    public static ActionEngine getInstance() {
        if (null == instance) {
            synchronized (ActionEngine.class) {
                if (instance == null) {
                    instance = new ActionEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isSupportedType(int type) {
        // Pure membership test; it does not consult buildIntentFull, so a true result does not
        // mean an Intent or navigation follows.
        return type == -1 ||
                type == 6 ||
                type == 7 ||
                type == 19 ||
                type == 16 ||
                type == 20 ||
                type == 21 ||
                type == 29 ||
                type == 35 ||
                type == 41 ||
                type == 47 ||
                type == 49 ||
                type == 42 ||
                type == 72 ||
                type == 74 ||
                type == 80 ||
                type == 85 ||
                type == 87 ||
                type == 37;
    }

    @Override
    public boolean open(Action action, Context context) {
        // Passing null extra routes through openWithExtra, which always sets
        // FLAG_ACTIVITY_NEW_TASK.
        return openWithExtra(action, context, null);
    }

    @Override
    public Intent createIntent(Action action, Context ctx, String title, int level, int labelType) {
        return buildIntent(action, ctx, title, level, labelType, false);
    }

    @Override
    public boolean openWithTitle(final Action action, final Context ctx, String title) {
        // Goes through openAction, which adds FLAG_ACTIVITY_NEW_TASK only for non-Activity
        // contexts.
        return openAction(action, ctx, title, 0, 0);
    }

    @Override
    public boolean openWithExtra(final Action action, final Context ctx, Object extra) {
        // Builds with an empty title, zero level and label type, and isPush false.
        Intent intent = buildIntentFull(action, ctx, "", 0, 0, false, extra);
        if (intent != null) {
            try {
                // setFlags replaces any flags the built Intent already carried with NEW_TASK
                // alone, which lets this start from an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                onActionOpened(ctx);
                return true;
            } catch (Exception e) {
                Logger2.logFormat(e, "Action.action type=%s ,title=%s, id=%s, extraData=%s"
                        , action.type, "", action.id, action.extraData);
                return false;
            }
        } else {
            // Also reached by types that already navigated inside buildIntentFull, since they
            // return null.
            return false;
        }
    }

    private void onActionOpened(Context ctx) {
    }

    public boolean openAction(final Action action, Context ctx, String title, int level, int labelType) {
        Intent intent = createIntent(action, ctx, title, level, labelType);
        if (intent != null) {
            try {
                // Android requires NEW_TASK when an activity is started from a context that is not
                // an Activity; an Activity context keeps the new screen in its own task.
                if (!(ctx instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                onActionOpened(ctx);
                return true;
            } catch (Exception e) {
                Logger2.logFormat(e, "Action.action type=%s ,title=%s, id=%s, extraData=%s"
                        , action.type, title, action.id, action.extraData);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same as buildIntentFull with a null extra.
     */
    public Intent buildIntent(final Action action, final Context ctx, String sourceTitle, int live_state, int labelType, boolean isPush) {
        return buildIntentFull(action, ctx, sourceTitle, live_state, labelType, isPush, null);
    }

    /**
     * Reads action.type at once, so action must not be null. Only cases 6 and 7 assign the Intent;
     * every other path returns null, some early after failing a guard.
     */
    public Intent buildIntentFull(final Action action, final Context ctx, String sourceTitle, int live_state, int labelType
            , boolean isPush, Object extra) {
        int type = action.type;
        Intent intent = null;
        switch (type) {
            case 6:
                try {
                    // The URL must be non-empty and pass URLUtil.isValidUrl; otherwise the Intent
                    // stays null. Parse errors are logged rather than thrown.
                    if (!StringUtils.isEmpty(action.url) && URLUtil.isValidUrl(action.url)) {
                        Uri uri = Uri.parse(action.url);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                }
                break;
            case 7:
                intent = BaseWebViewActivity.intentFor(ctx, action.url, action.urlShareable, action.isFull, action.isLight, action.mSourceTitle);
                break;
            case 42:
                ServiceLocator.micState.isEnabled();
                break;
            case 37:
                // Only when the mic state reports enabled is the context initializer run, with the
                // application context; no Intent results.
                if (ServiceLocator.micState.isEnabled()) {
                    ServiceLocator.contextInitializer.initialize(AppContext.getContext());
                }
                break;
            case 72:
                if (ServiceLocator.micState.isEnabled()) {
                    //私信聊天
                    Bundle bundle = new Bundle();

                    // Missing extraData or a missing "convId" becomes an empty user_id.
                    String userId = action.extraData != null ? action.extraData.optString("convId") : "";
                    bundle.putString("user_id", userId);
                    Logz.tag(TAG).info("Action.TYPE_CHAT  userid : " + userId);
                    NavigationHelper.navigateWithBundle("/im/privateChat", bundle);
                }
                break;
            case 80:
                try {
                    // Without extraData nothing is opened.
                    if (action.extraData == null) {
                        return null;
                    }
                    Bundle bundle = new Bundle();
                    // Missing keys fall back to defaults: extraData {"heightRatio":0.6} gives a
                    // bundle of heightRatio 0.6, cornerRadius 12, panelType 0 and AndroidHeight 0,
                    // plus the action URL.
                    double heightRatio = action.extraData.optDouble("heightRatio", 0.4);
                    int cornerRatio = action.extraData.optInt("cornerRadius", 12);
                    int panelType = action.extraData.optInt("panelType", 0);
                    int androidHeight = action.extraData.optInt("AndroidHeight", 0);

                    bundle.putDouble("heightRatio", heightRatio);
                    bundle.putInt("cornerRadius", cornerRatio);
                    bundle.putInt("panelType", panelType);
                    bundle.putInt("AndroidHeight", androidHeight);
                    bundle.putString("url", action.url);
                    NavigationHelper.navigateWithBundle("/live/rankWebView", bundle);
                } catch (Exception e) {
                    Logz.tag("TYPE_OPEN_LIVE_RANK_H5_DIALOG").info(e);
                }
                break;
            case 85:
                // Three guards run in order: a muted room service, then a non-positive id, then an
                // id matching the room that is already running (which also shows a toast); each
                // stops here with null.
                if (ServiceLocator.roomService.isMuted()) {
                    return null;
                }
                if ((action.id <= 0)) {
                    return null;
                }
                if (isCurrentRoom(action) && ServiceLocator.roomService.isRunning()) {
                    //点击的是当前所在的房间
                    ToastThrottler.getInstance().showLongToast(
                            AppContext.getContext(),
                            AppContext.getContext().getString(R.string.live_you_are_in_this_room)
                    );
                    return null;
                }
                // The room is addressed by channel: liveId is fixed at 0 and the action id goes in
                // channelId.
                final Postcard postcard = ARouter.getInstance()
                        .build("/live/liveRoom")
                        .withLong("liveId", 0)
                        .withLong("channelId", action.id);

                if (action.extraData != null) {
                    // source is forwarded only when the key exists and its value is non-empty.
                    if (action.extraData.has("source") && !StringUtils.isEmpty(action.extraData.optString("source"))) {
                        postcard.withString("source", action.extraData.optString("source"));
                    }
                }
                // Navigates directly, so this case still returns null.
                postcard.navigation();
                break;
            case 20:
                // An empty or invalid URL opens nothing.
                if (StringUtils.isEmpty(action.url) || !URLUtil.isValidUrl(action.url)) {
                    return null;
                }

                Bundle bundle = new Bundle();
                // width, aspect and align go in only together and only when width and aspect are
                // both positive: width 0.8 with aspect 1.5 adds all three, width 0.8 with aspect 0
                // adds none.
                if (action.width > 0.0D && action.aspect > 0.0D) {
                    bundle.putDouble("width", action.width);
                    bundle.putDouble("aspect", action.aspect);
                    bundle.putInt("align", action.align);
                }

                bundle.putString("url", action.url);
                bundle.putInt("styleFlag", action.styleFlag);
                bundle.putBoolean("showProgress", action.showProgress);
                NavigationHelper.navigateWithBundle("/common/h5DialogWebView", bundle);
                break;
            case 19:
                // The scheme comes from extraData.appScheme.android; it must be non-blank and pass
                // WebJsLoader.matchesUrlRule before it is launched from the application context,
                // hence NEW_TASK.
                String scheme = getAndroidScheme(action);
                if (!StringUtils.isBlank(scheme) && WebJsLoader.matchesUrlRule(scheme)) {
                    try {
                        Intent schemeIntent = new Intent(Intent.ACTION_VIEW);
                        schemeIntent.setData(Uri.parse(scheme));
                        schemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(schemeIntent);
                    } catch (Exception e) {
                        Logz.debug(e.getMessage());
                    }
                } else {
                    Logz.debug("checkAppScheme fail, Maybe AppConfig not config appScheme");

                }
                break;

            case 35:
                // The current activity is closed 100 ms later on AppExecutors.handler, not at once.
                AppExecutors.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The resumed activity is looked up when the task runs, not when the
                        // action was opened; if none is resumed then, nothing is closed.
                        Activity current = ActivityTracker.getInstance().getResumedActivity();
                        if (current != null) {
                            current.finish();
                        }
                    }
                }, 100L);
                break;
            case 87:
                // Without extraData no card is opened.
                if (action.extraData != null) {
                    // When "userId" is absent (optString gives "") or not numeric, the card is not
                    // opened and the error is logged.
                    try {
                        NavigationHelper.navigateWithValue("/live/userInfoCard", "userId", Long.parseLong(action.extraData.optString("userId")));
                    } catch (NumberFormatException e) {
                        Logger2.logException(e);
                    }
                }
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Matches when the action id equals either the current live id or the current channel id.
     */
    private boolean isCurrentRoom(Action action) {
        return action.id == ServiceLocator.roomService.getLiveId()
                || action.id == ServiceLocator.roomService.getFChannelId();
    }

    /**
     * Expects extraData shaped like {"appScheme":{"android":"..."}}; a wrong type under either key
     * makes getJSONObject or getString throw, which is logged and gives null.
     */
    private String getAndroidScheme(Action action) {
        if (action != null && action.extraData != null) {
            try {
                if (action.extraData.has("appScheme")) {
                    JSONObject appSchemeJson = action.extraData.getJSONObject("appScheme");
                    if (appSchemeJson.has("android")) {
                        String android = appSchemeJson.getString("android");
                        Logz.info("appScheme android = %s", android);
                        return android;
                    }
                }
            } catch (Exception e) {
                Logz.logException(e);
            }
        }

        return null;
    }

    private void checkSuperProperties(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONObject superProperties = data.optJSONObject("superProperties");
        if (superProperties == null) {
            return;
        }
    }
}
