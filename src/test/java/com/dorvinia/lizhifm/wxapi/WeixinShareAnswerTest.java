package com.dorvinia.lizhifm.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.GridView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.share.content.ShareContent;
import app.share.core.ShareHolder;
import app.share.core.ShareManager;
import app.share.platform.ShareService;
import sdk.platform.AppContext;

/**
 * WeChat's answer to a share. Picking WeChat in the share panel stops at the WeChat SDK, which
 * takes WeChat for missing unless the installed com.tencent.mm carries WeChat's own certificate;
 * WeChat's answer, opened at the app's package + ".wxapi.WXEntryActivity", runs through the app's
 * WXEntryActivity and ends the share parked for WeChat as a success for the content's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinShareAnswerTest {
    @Test
    public void wechatsAnswerEndsTheTimelineShareAsASuccess() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ShareService sharer = ShareHolder.getSharer();
        sharer.setEventListener(new ShareService.EventListener() {
            public void onShareSuccess(int id, ShareContent shared, String message) {
                events.add("success " + id + " " + shared.getShareTitle());
            }

            public void onShareCancel(int id, ShareContent shared, String message) {
                events.add("cancel " + id);
            }

            public void onShareFailed(int id, ShareContent shared, String message) {
                events.add("failed " + id);
            }
        });
        sharer.shareDefault(activity, new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7"));
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        page.performItemClick(null, 0, page.getAdapter().getItemId(0));
        assertEquals("WeChat is not installed or cannot share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = WXEntryActivity.FUNCTION_SHARE + ":" + System.currentTimeMillis() + ":"
                + SendMessageToWX.Req.WXSceneTimeline;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = answer;
        args.launchMode = 1;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent opened = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(opened, 0);
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, opened).setup().get();
        assertEquals(List.of("success 23 Room 7"), events);
        assertTrue(entry.isFinishing());
    }
}
