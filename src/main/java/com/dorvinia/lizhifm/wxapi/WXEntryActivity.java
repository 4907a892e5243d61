/*
 * Drives requests to WeChat through its open SDK and receives WeChat's callbacks in the same
 * activity. When started with a positive function extra, onCreate builds an auth, share or
 * mini-program launch request, stamps it with a transaction string that encodes the function and
 * scene, and sends it. When WeChat starts it, the intent goes to the SDK, which calls back onReq
 * or onResp. onResp decodes the function and scene and hands the response to the matching handler,
 * which notifies the session's platform or stores a pending result. finishAll then closes every
 * live instance, using static fields shared by all instances.
 */
package com.dorvinia.lizhifm.wxapi;

import app.sdk.ClickTracker;

import app.sdk.util.BitmapDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.base.activities.BaseShareActivity;
import com.dorvinia.lizhifm.share.weixin.R;

import app.share.platform.ShareService;
import app.share.platform.SharePlatform;
import share.util.ShareBitmapUtils;
import app.util.ToastUtils;
import share.util.ShareLog;
import share.report.ShareEventReporter;
import h.j0.d.c0.core.ShareSessionHolder;
import media.info.StreamInfo;
import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.BitmapDecoder;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing IWXAPIEventHandler lets wxApi.handleIntent call onReq and onResp on this instance.
 */
@Keep2
public class WXEntryActivity extends BaseShareActivity implements IWXAPIEventHandler
{
    public static final String TAG = "WXEntryActivity";
    public static final String KEY_FUNCTION = "function";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SHARE_DATA = "share_data";
    /**
     * These strings are the accepted values of the "weixinMiniprogramType" extra, which
     * createMiniProgramRequest maps to SDK constants.
     */
    public static final String MINI_PROGRAM_TYPE_RELEASE = "0";
    public static final String MINI_PROGRAM_TYPE_TEST = "1";
    public static final String MINI_PROGRAM_TYPE_PREVIEW = "2";
    /**
     * Written into the intent once a request has been sent; it matches no case in sendWxRequest or
     * onResp.
     */
    public static final int FUNCTION_NONE = 10000;
    public static final int FUNCTION_SHARE = 1;
    public static final int FUNCTION_AUTH = 2;
    public static final int FUNCTION_LAUNCH_MINIPROGRAM = 3;
    /**
     * Created in onCreate only when a share session exists, and used again by onNewIntent.
     */
    public IWXAPI wxApi;
    public TraceContext _nbs_trace;

    /**
     * Builds the intent that starts this activity for a request; the function must be positive for
     * onCreate to send anything, and the share bundle is attached only when it is non-null.
     */
    public static Intent intentFor(Context context, int function, int scene, Bundle shareData)
    {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra(KEY_FUNCTION, function);
        intent.putExtra(KEY_SCENE, scene);
        if (shareData != null)
        {
            intent.putExtra(KEY_SHARE_DATA, shareData);
        }
        return intent;
    }

    private BaseReq createAuthRequest()
    {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope with a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "wxshare";
        return req;
    }

    private BaseReq createMiniProgramRequest(Bundle shareData)
    {
        Bundle data = shareData;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = data.getString("user_name");
        String path = data.getString("path");
        if (!TextUtils.isEmpty(path))
        {
            req.path = path;
        }
        String weixinMiniprogramType = data.getString("weixinMiniprogramType");
        // Stays 0 when the extra is absent or is not one of the three accepted strings, for
        // example "5" or null.
        int miniprogramType = 0;
        if (MINI_PROGRAM_TYPE_RELEASE.equals(weixinMiniprogramType)) // 0 正式版 1 开发版 2 体验版
        {
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        }
        else if (MINI_PROGRAM_TYPE_TEST.equals(weixinMiniprogramType))
        {
            miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }
        else if (MINI_PROGRAM_TYPE_PREVIEW.equals(weixinMiniprogramType))
        {
            miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        req.miniprogramType = miniprogramType;
        return req;
    }

    /**
     * Picks a media object from the bundle. When "imageUrlText" is empty, "SHARE_TYPE" decides;
     * otherwise image bytes or the comment text are used. Returns null when the bundle is null,
     * when no media object results (after a toast), or when the SDK's checkArgs rejects it.
     */
    private BaseReq createShareRequest(int scene, Bundle shareData)
    {
        if (shareData == null)
        {
            return null;
        }
        WXMediaMessage.IMediaObject mediaObject = null;
        String comment = shareData.getString("comment");

        String shareTypes = shareData.getString("keysharetype");
        if (TextUtils.isEmpty(shareData.getString("imageUrlText")))
        {
            if ("audio".equals(shareData.getString("SHARE_TYPE")))
            {
                WXMusicObject wxMusonject = new WXMusicObject();

                // Both the page URL fields get the same "url" value, while the two data URLs carry
                // the high- and low-bitrate streams.
                wxMusonject.musicLowBandUrl = wxMusonject.musicUrl = shareData.getString("url");
                wxMusonject.musicDataUrl = shareData.getString("musicUrlHigh");//高码率
                wxMusonject.musicLowBandDataUrl = shareData.getString("musicUrl");//低码率
                mediaObject = wxMusonject;
            }
            else if ("web".equals(shareData.getString("SHARE_TYPE")))
            {
                WXWebpageObject webPageObject = new WXWebpageObject();
                webPageObject.webpageUrl = shareData.getString("url");
                mediaObject = webPageObject;
            }
            else if ("text".equals(shareData.getString("SHARE_TYPE")))
            {
                mediaObject = new WXTextObject(shareData.getString("text"));
            }
            else if ("image".equals(shareData.getString("SHARE_TYPE")))
            {

                // Image shares read the static path or bytes, and the path wins when both are set;
                // with neither, mediaObject stays null and the failure toast follows.
                if (sBigBitmapByteArr != null || !TextUtils.isEmpty(sBigBitmapPath))
                {
                    if (!TextUtils.isEmpty(sBigBitmapPath))
                    {
                        WXImageObject imgObj = new WXImageObject();
                        imgObj.setImagePath(sBigBitmapPath);
                        mediaObject = imgObj;
                    }
                    else
                    {
                        mediaObject = new WXImageObject(sBigBitmapByteArr);
                    }
                }
            }
            else if ("mini_program".equals(shareData.getString("SHARE_TYPE")))
            {
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = shareData.getString("web_page_url");          //兼容低版本的网页链接
                miniProgramObject.userName = shareData.getString("user_name");            //小程序原始id
                miniProgramObject.path = shareData.getString("path");      //小程序页面路径
                if (shareData.containsKey("weixinMiniprogramType"))
                {
                    // The string is parsed straight to an integer, so "1" becomes 1, rather than
                    // being mapped through the constants as createMiniProgramRequest does.
                    miniProgramObject.miniprogramType = Integer.valueOf(shareData.getString("weixinMiniprogramType"));
                }
                mediaObject = miniProgramObject;
            }
        }
        else
        {
            // Image bytes take priority over the comment. They are also kept in sBigBitmapByteArr
            // so the thumbnail fallback below can decode them.
            byte[] imageData = shareData.getByteArray("imageData");
            if (imageData == null && !TextUtils.isEmpty(comment))
            {
                mediaObject = new WXTextObject(comment);
            }
            else if (imageData != null)
            {
                mediaObject = new WXImageObject(imageData);
                sBigBitmapByteArr = imageData;
            }
        }

        if (mediaObject == null)
        {
            ToastUtils.showLongToastText(this, getString(R.string.share_to_weixin_failed));
            return null;
        }
        // For the "keysharespecia" share type, the description is dropped only for the Timeline scene.
        if (shareTypes != null && shareTypes.equals("keysharespecia"))
        {
            if (scene == SendMessageToWX.Req.WXSceneTimeline)
            {
                comment = "";
            }
        }

        WXMediaMessage mediaMessage = new WXMediaMessage();


        if (mediaObject != null)
        {
            // A request that fails the SDK's own argument check returns null, which sendWxRequest
            // treats as a failed share.
            if (!mediaObject.checkArgs())
            {
                return null;
            }

            mediaMessage.mediaObject = mediaObject;
            // Falls back to "site" when "title" is missing or empty.
            mediaMessage.title =
                TextUtils.isEmpty(shareData.getString("title")) ? shareData.getString("site") : shareData.getString(
                    "title");

            mediaMessage.description = comment;
            byte[] thumbData = shareData.getByteArray("thumbData");
            // Without a usable thumbnail, one is made from the shared big image bytes when more
            // than one byte is held. The 32 * 1024 argument works out to 32768. If decoding yields
            // null, the thumbnail stays as it was.
            if ((thumbData == null) || (thumbData.length < 1))
            {
                if (sBigBitmapByteArr != null && sBigBitmapByteArr.length > 1)
                {
                    Bitmap thumbBmp =
                        BitmapDecoder.decodeByteArray(sBigBitmapByteArr, 0, sBigBitmapByteArr.length);
                    if (thumbBmp != null)
                    {
                        thumbData = ShareBitmapUtils.instance.compressScaledBitmap(thumbBmp, 32 * 1024, 500, 500);
                    }
                }
            }
            mediaMessage.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = mediaMessage;
            req.scene = scene;

            return req;
        }
        return null;
    }

    /**
     * Produces "function:millis:scene", for example function 1, time 5000 and scene 0 give
     * "1:5000:0". parseFunction reads the part before the first colon and parseScene the part
     * after the last.
     */
    private String buildTransaction(int function, int scene)
    {
        return String.valueOf(function) + ":" + String.valueOf(System.currentTimeMillis()) + ":" + String.valueOf(scene);
    }

    private int parseFunction(String transaction)
    {
        // With no colon, indexOf gives -1 and substring(0, -1) throws, so parseIntSafe returns -1.
        int endIndex = transaction.indexOf(':');
        return parseIntSafe(transaction, 0, endIndex);
    }

    private int parseScene(String transaction)
    {
        // With no colon, lastIndexOf gives -1, so the start is 0 and the whole string is parsed.
        int startIndex = transaction.lastIndexOf(':') + 1;
        return parseIntSafe(transaction, startIndex, transaction.length());
    }

    /**
     * Any parse or range exception yields -1, and onResp treats a negative value as unrecognised.
     */
    private int parseIntSafe(String s, int start, int end)
    {
        int res = -1;
        try
        {
            res = Integer.parseInt(s.substring(start, end));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds the result intent with err_code, plus code, lang and country only on success. The
     * result code is RESULT_OK whatever errCode is, and finishAll applies it to every instance.
     */
    private void handleAuthResp(BaseResp resp, SharePlatform platform, int scene)
    {
        if (platform == null || !(resp instanceof SendAuth.Resp))
        {
            return;
        }

        SendAuth.Resp r = (SendAuth.Resp) resp;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("err_code", resp.errCode);
        if (resp.errCode == BaseResp.ErrCode.ERR_OK)
        {
            resultIntent.putExtra("code", r.code);
            resultIntent.putExtra("lang", r.lang);
            resultIntent.putExtra("country", r.country);
        }
        // Static, so finishAll, which onResp calls right after this, can hand the result to all
        // live instances.
        pendingResultCode = Activity.RESULT_OK;
        pendingResultIntent = resultIntent;
    }

    /**
     * Maps errCode to the platform's success, cancel or failure callback and reports the scene as
     * "Timeline" or "Session". The status argument is 2 on success and 3 otherwise, with the error
     * text as the last argument.
     */
    private void handleShareResp(BaseResp resp, SharePlatform platform, int scene)
    {
        if (platform == null || platform.getPlatformData() == null)
        {
            return;
        }
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                platform.getPlatformData().onShareSuccess(platform.getId(), "微信分享");
                if (scene == SendMessageToWX.Req.WXSceneTimeline)
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Timeline",
                                                            2,
                                                            "");
                }
                else
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Session",
                                                            2,
                                                            "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                platform.getPlatformData().onShareCancel(platform.getId(), "微信分享");

                if (scene == SendMessageToWX.Req.WXSceneTimeline)
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Timeline",
                                                            3,
                                                            "ErrCode.ERR_USER_CANCEL = " +
                                                                BaseResp.ErrCode.ERR_USER_CANCEL);
                }
                else
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Session",
                                                            3,
                                                            "ErrCode.ERR_USER_CANCEL = " +
                                                                BaseResp.ErrCode.ERR_USER_CANCEL);
                }
                break;
            // A denied authorisation goes through onShareFailed like the default case, but reports
            // its own message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                platform.getPlatformData().onShareFailed(platform.getId(), "微信分享");

                if (scene == SendMessageToWX.Req.WXSceneTimeline)
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Timeline",
                                                            3,
                                                            "ErrCode.ERR_AUTH_DENIED = " +
                                                                BaseResp.ErrCode.ERR_AUTH_DENIED);
                }
                else
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Session",
                                                            3,
                                                            "ErrCode.ERR_AUTH_DENIED = " +
                                                                BaseResp.ErrCode.ERR_AUTH_DENIED);
                }
                break;
            default:

                platform.getPlatformData().onShareFailed(platform.getId(), "微信分享");

                if (scene == SendMessageToWX.Req.WXSceneTimeline)
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Timeline",
                                                            3,
                                                            "ErrCode = " + resp.errCode);
                }
                else
                {
                    ShareEventReporter.getInstance().reportShareReport(1, "Session",
                                                            3,
                                                            "ErrCode = " + resp.errCode);
                }
                break;
        }
    }

    private void handleMiniProgramResp(BaseResp resp, SharePlatform platform, int scene)
    {
        // Only launch-mini-program responses are handled, and their extMsg is logged.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
        {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            Logz.info(extraData);
        }

    }

    /**
     * Builds the request for the given function; an unknown function or a null request takes the
     * failure path. That path notifies platform 23 for the Timeline scene and 22 otherwise, then
     * closes all instances.
     */
    private void sendWxRequest(int function, int scene, Bundle shareData)
    {
        BaseReq req = null;
        switch (function)
        {
            case FUNCTION_AUTH:
                req = createAuthRequest();
                break;
            case FUNCTION_SHARE:
                req = createShareRequest(scene, shareData);
                break;
            case FUNCTION_LAUNCH_MINIPROGRAM:
                req = createMiniProgramRequest(shareData);
                break;
        }
        if (req != null)
        {
            // Stamping the transaction lets onResp recover the function and scene, since the
            // response carries this string back.
            req.transaction = buildTransaction(function, scene);
            wxApi.sendReq(req);
        }
        else
        {
            ShareService svc = ShareSessionHolder.getSession();
            if (svc != null)
            {
                SharePlatform platform = svc.getPlatformById(
                    scene == SendMessageToWX.Req.WXSceneTimeline ? 23 : 22);
                platform.getPlatformData().onShareFailed(platform.getId(), getString(R.string.share_to_weixin_failed));
                this.finishAll();
            }
            else
            {
                this.finishAll();
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();

    }

    /**
     * Each instance joins in onCreate and leaves in onDestroy; finishAll finishes them all and
     * empties the set.
     */
    public static Set<WXEntryActivity> activities = new HashSet<>();

    public void finishAll()
    {
        for (WXEntryActivity a : activities)
        {
            // pendingResultCode starts at 0, which equals Activity.RESULT_CANCELED, so a result is
            // set only after a handler stored one.
            if (pendingResultCode != Activity.RESULT_CANCELED)
            {
                a.setResult(pendingResultCode, pendingResultIntent);
            }
            a.finish();
        }
        // Resetting here means the next flow starts with no stale result.
        activities.clear();
        pendingResultCode = Activity.RESULT_CANCELED;
        pendingResultIntent = null;
    }

    /**
     * Static image data shared between the sender and the share builder. onDestroy clears the
     * bytes but not the path.
     */
    public static byte[] sBigBitmapByteArr;
    public static String sBigBitmapPath;
    public static int pendingResultCode;
    public static Intent pendingResultIntent;

    /**
     * Static lifecycle flags seen by every instance: onStop sets mOnStoped and onCreate clears it,
     * and onResume uses both flags to close extra instances.
     */
    public static boolean mOnStoped = false;
    public static boolean mOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ActivityTrace.startTracing(WXEntryActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Registers before any request path runs, because the failure path can call finishAll
        // during onCreate.
        activities.add(this);
        mOnStoped = false;
        ShareService svc = ShareSessionHolder.getSession();
        if (svc != null)
        {
            // The app id always comes from platform 22, whatever the scene.
            String wxAppId =
                svc.getPlatformById(22).getAppId();
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            wxApi.registerApp(wxAppId);
            // Only on first creation, so a recreated activity does not send the request again.
            if (savedInstanceState == null)
            {
                // A positive function means the app started this activity to send; otherwise
                // WeChat started it and the SDK must parse the intent.
                if (getIntent() != null && getIntent().getIntExtra(KEY_FUNCTION, 0) > 0)
                {
                    sendWxRequest(getIntent().getIntExtra(KEY_FUNCTION, 0), getIntent().getIntExtra(KEY_SCENE, 0),
                                  getIntent().getBundleExtra(KEY_SHARE_DATA));
                    // Overwrites the function so the held intent no longer asks for the original
                    // request.
                    getIntent().putExtra(KEY_FUNCTION, FUNCTION_NONE);
                }
                else
                {
                    wxApi.handleIntent(this.getIntent(), this);
                }
            }
        }
        else
        {
            // Without a share session there is no app id, so every instance is closed.
            this.finishAll();
        }

        ActivityTraceHelper.activityCreateEnd();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activities.remove(this);
        // Drops the shared image bytes so a later share cannot reuse them as a thumbnail source.
        WXEntryActivity.sBigBitmapByteArr = null;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent before the SDK parses it.
        setIntent(intent);

        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq)
    {
        // Posted sticky so that subscribers registering later still receive the transaction,
        // openId and request type.
        EventBus.getDefault().postSticky(new StreamInfo(baseReq.transaction, baseReq.openId, baseReq.getType()));
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Both parse from the transaction set in sendWxRequest; an unrecognised string gives -1.
        int function = parseFunction(resp.transaction);
        int scene = parseScene(resp.transaction);
        ShareService svc = ShareSessionHolder.getSession();
        if (svc != null)
        {
            SharePlatform platform = svc.getPlatformById(
                scene == SendMessageToWX.Req.WXSceneTimeline ? 23 : 22);
            // A negative function or scene returns here without finishAll, so open instances stay
            // open.
            if (function < 0 || scene < 0)
            {
                return;
            }
            switch (function)
            {
                case FUNCTION_AUTH:
                    handleAuthResp(resp, platform, scene);
                    break;
                case FUNCTION_SHARE:
                    handleShareResp(resp, platform, scene);
                    break;
                case FUNCTION_LAUNCH_MINIPROGRAM:
                    handleMiniProgramResp(resp, platform, scene);
                    break;
            }
            // Runs after any function, including one that matches no case.
            this.finishAll();
        }
        else
        {
            this.finishAll();
        }
    }

    @Override
    public void onResume()
    {
        ActivityTraceHelper.activityResumeBegin(WXEntryActivity.class.getName());
        super.onResume();
        // Because the flag is static, a stop of any instance makes this resume close itself.
        if (mOnStoped)
        {
            // An instance resumed after the activity was stopped is a leftover; close it
            ShareLog.logWarnObjectTagged("WXEntryActivity", "onResume:mOnStoped");
            finish();
        }
        else

        {
            // A second resume with no stop in between finishes this instance, and the flag stays
            // set for the next one.
            if (mOnResume)
            {
                ShareLog.logWarnObjectTagged("WXEntryActivity", "onResume:mOnResume");
                finish();
            }
            mOnResume = true;
        }

        ActivityTraceHelper.activityResumeEnd();
    }

    @Override
    public void onStart()
    {
        TraceManager.getInstance().activityStarted(WXEntryActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.activityStartEnd();
    }

    @Override
    public void onStop()
    {
        TraceManager.getInstance().activityStopped(WXEntryActivity.class.getName());
        super.onStop();
        // Records the stop so later resumes finish, and clears mOnResume so the next resume after
        // a restart is not mistaken for a duplicate.
        mOnStoped = true;
        mOnResume = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Records the key press for tracking before normal key handling.
        ClickTracker.onKeyDown(keyCode, WXEntryActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        ActivityTraceHelper.activityRestartBegin(WXEntryActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.activityRestartEnd();
    }
}
