/*
 * Shows one H5 gift effect at a time in a transparent WebView. loadAnim stores the effect,
 * schedules an automatic hide and loads the effect url with its query added. When a page starts,
 * the bridge script read from assets is evaluated, and triggerJsEvents then marks the page as
 * injected and sends the pending counts. Combo updates change the shown effect in place, and
 * triggerHitsTrade or triggerHitsTradeTreasure push those counts to the page as JS triggers.
 * showState, effect and mIsInjectJs are the state these paths share. Page calls come back through
 * JsFunctionBridge, a WebSrcEvent plays a sound that sits next to the page, and release2 tears the
 * view down.
 */
package com.alletec.redmarch.gift.effectRender.view;

import common.util.StringUtils;

import util.log.Logger2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.google.gson.JsonIOException;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.live.gift.AnimResource;
import app.live.gift.LiveWebAnimEffect;
import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.view.EffectViewProvider;
import app.webview.bridge.JsBridgeRouter;
import app.webview.bridge.JsEvaluator;
import app.webview.bridge.JsFunctionBridge;
import app.webview.bridge.ReadyCallback;
import app.webview.event.WebSrcEvent;
import app.sensors.SensorsTracker;
import app.common.AppExecutors;
import base.utils.IoUtils;
import util.log.Logger2;
import common.util.StringUtils;
import app.webview2.ConsoleMessage;
import app.webview2.HitTestResult;
import app.webview2.JsPromptResult;
import app.webview2.LWebChromeClient;
import app.webview2.SslErrorHandler2;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebViewClientAdapter;
import app.jsbridge.impl.JsBridgeHandler;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import common.text.TextCheckUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 立即播放H5的道具特效
 */
@Keep2
public class LiveAnimWebView extends LJavaScriptWebView implements JsEvaluator, ReadyCallback {

    /**
     * Log tag used by the verbose trace calls.
     */
    public static final String TAG = "giftprocess-LiveAnimWebView";
    /**
     * Pages that start with this scheme keep their injection state and are not given the bridge
     * script again.
     */
    public static final String SCHEME_LIZHI = "lizhi";
    /**
     * True from a successful loadAnim until setShowState(false); every update and trigger method
     * checks it first.
     */
    public boolean showState;
    /**
     * The effect being shown; loadAnim replaces it and release2 sets it to null.
     */
    public LiveWebAnimEffect effect;
    /**
     * Set true only in the delayed runnable of triggerJsEvents; cleared by loadAnim and by any
     * page start whose scheme is not "lizhi". triggerHitsTrade sends nothing while it is false.
     */
    public boolean mIsInjectJs;
    /**
     * Bridge script with a "javascript:" prefix; it stays null if the asset cannot be read, and
     * onPageStarted then skips injection.
     */
    public String injectJs;
    public MediaPlayer mPlayer;
    /**
     * hitsTradeTreasure triggers waiting for injection, sent oldest first by drainTriggerQueue.
     */
    public ArrayDeque<JsTriggerDetail> mTriggerQueue = new ArrayDeque<>();

    /**
     * Static, so all instances share one read of the asset; the soft reference lets the GC drop it
     * under memory pressure, after which getLizhiJs reads it again.
     */
    public static SoftReference<String> jsCache;

    public void F() {

    }

    /**
     * Every constructor ends in initWebView, so each instance registers for events and installs
     * its clients.
     */
    public LiveAnimWebView(Context context) {
        super(context);

        initWebView();
    }

    public LiveAnimWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }

    public LiveAnimWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWebView();
    }

    /**
     * The EventBus check matters because EventBus throws when the same subscriber registers twice.
     * A failure while applying settings is only logged, and the clients below are installed either
     * way.
     */
    private void initWebView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            LWebSettings settings = getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(false);
            settings.setLayoutAlgorithm(LWebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);

            Logz.tag("WebView").info("LiveAnimWebView WebView load config >> " + settings.toString());

            // 隐藏横向滚动条
            setHorizontalScrollBarEnabled(false);
            // 隐藏纵向滚动条
            setVerticalScrollBarEnabled(false);

            // 读取需要注入的Js脚本
            injectJs = getLizhiJs();
        } catch (Exception e) {
            Logz.tag("WebView").info("LiveAnimWebView WebView load config fail : e=%s",
                    e.getMessage());
        }
        // A transparent background lets the animation overlay whatever lies beneath the view.
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Each callback only calls super; the client is set so that this view owns it.
        setWebChromeClient(new LWebChromeClient() {

            @Override
            public boolean onConsoleMessage(final ConsoleMessage message) {
                return super.onConsoleMessage(message);
            }

            @Override
            public boolean onJsPrompt(LWebView wv, String url, String message, String defaultVal, JsPromptResult result) {
                return super.onJsPrompt(wv, url, message, defaultVal, result);
            }

            @Override
            public void onProgressChanged(LWebView wv, int newProgress) {
                super.onProgressChanged(wv, newProgress);
            }

            @Override
            public void onReceivedTitle(LWebView wv, String title) {
                super.onReceivedTitle(wv, title);
            }
        });
        setWebViewClient(new WebViewClientAdapter() {

            @Override
            public void onPageStartedWithIcon(LWebView wv, String url, Bitmap favicon) {
                // URI.create throws on a malformed url; the catch only logs, so mIsInjectJs keeps
                // its old value.
                try {
                    if (!SCHEME_LIZHI.equals(URI.create(url).getScheme())) {
                        mIsInjectJs = false;
                    }

                    Logz.tag("WebView").info("LiveAnimWebView JSBridge onPageStarted mIsInjectJs = %s, url = %s"
                            , mIsInjectJs, url);
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveAnimWebView occur exception : e=%s", e.getMessage());
                }
            }


            @Override
            public void onPageStarted(LWebView wv, String url) {
                Logz.tag("WebView").verbose("LiveAnimWebView WebView finish request url : %s", url);
                try {
                    // Injection runs at most once per page: it is skipped when the page is already
                    // injected, uses the lizhi scheme, or has no script.
                    if (!mIsInjectJs && !SCHEME_LIZHI.equals(URI.create(url).getScheme()) && !TextCheckUtils.isEmpty(injectJs)) {
                        LiveAnimWebView.this.jsEventsPending = true;
                        evaluateJs(injectJs, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // Runs once the script is evaluated; it routes the url through
                                // JsBridgeRouter and then starts the trigger flow.
                                JsBridgeRouter.handleUrl(LiveAnimWebView.this.getContext(), LiveAnimWebView.this, LiveAnimWebView.this, url);
                                AppExecutors.handler.removeCallbacks(LiveAnimWebView.this.loadCallbackRunnable);
                                LiveAnimWebView.this.triggerJsEvents();
                            }
                        });
                        // Fallback in case the evaluateJs callback never arrives. After 500 ms
                        // loadCallbackRunnable calls triggerJsEvents() anyway, and the callback removes it when
                        // it does arrive in time.
                        AppExecutors.handler.postDelayed(loadCallbackRunnable, 500);
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
                }
            }

            @Override
            public void onReceivedError(final LWebView wv, final int errorCode, final String description,
                    final String failingUrl) {
                super.onReceivedError(wv, errorCode, description, failingUrl);

                Logz.tag("WebView").info("LiveAnimWebView onReceivedError errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedResourceError(final LWebView wv, final SslErrorHandler2 handler,
                    SslErrorInfo info) {
                // Certificate dates are only logged; the handler is cancelled whether or not info
                // is present.
                if (info != null && info.getCertificate() != null) {

                    Date before = info.getCertificate().getValidNotBeforeDate();
                    Date after = info.getCertificate().getValidNotAfterDate();
                    if (before != null && after != null) {
                        Date now = new Date();

                        Logz.tag("WebView").info("LiveAnimWebView WebView onReceivedSslError before = %s,\n after = %s, \n now = %s", before, after, now);
                    }

                }
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideRequest(LWebView webview, WebResourceRequestInfo req) {
                Logz.tag("WebView").info("LiveAnimWebView shouldOverrideUrlLoading 2");
                return shouldOverrideUrl(webview, req.getUrl());
            }

            @Override
            public boolean shouldOverrideUrl(final LWebView webview, final String url) {
                // Returning false lets the WebView load the url itself. That happens for file urls
                // and when the hit test is missing or reports its default type.
                try {
                    Logz.tag("WebView").verbose("LiveAnimWebView shouldOverrideUrlLoading 1 url=%s", url);
                    HitTestResult hitTestResult = webview.getHitTestResult();

                    if (URLUtil.isFileUrl(url) || (hitTestResult == null
                            || hitTestResult.getType() ==
                            hitTestResult.getDefaultType())) {
                        return false;
                    }

                    // Any other valid url except about:blank is passed to webview.u and reported
                    // as handled. Invalid urls and about:blank fall through to the WebView.
                    if (URLUtil.isValidUrl(url) && !url.equals("about:blank")) {
                        webview.u(url);
                        Logz.tag("WebView").info("LiveAnimWebView loadUrl url=%s", url);
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveAnimWebView shouldOverrideUrlLoading error", e);
                    return false;
                }
            }
        });

        setJsBridgeMessageListener(new JsBridgeHandler() {
            @Nullable
            @Override
            public JsCallbackDetail handleJsCall(@NonNull String func, @NonNull String param,
                    @NonNull String callbackId) {
                // Builds {"func", "params", "__callback_id"} only when param is non-empty and not
                // the string "undefined". For "undefined", null is passed to
                // JsFunctionBridge.invoke.
                try {

                    JSONObject jsonObject = null;
                    if (!param.equals("undefined") && !StringUtils.isEmpty(param)) {
                        try {
                            // If param is not valid JSON, the parse throws after this empty object
                            // exists, so invoke receives "{}" without func or params.
                            jsonObject = new JSONObject("{}");
                            JSONObject jsonParams = new JSONObject(param);
                            jsonObject.put("func", func);
                            jsonObject.put("params", jsonParams);
                            jsonObject.put("__callback_id", callbackId);
                        } catch (Exception e) {
                            Logz.logException(e);
                        }
                    }
                    JsFunctionBridge
                            .invoke(getContext(), LiveAnimWebView.this, LiveAnimWebView.this,
                                    jsonObject);

                    // Every path returns null, so no callback detail is returned from here.
                    return null;
                } catch (JsonIOException | JSONException e) {
                    // 调用失败时忽略
                }
                return null;
            }

        });

        SensorsTracker.getDefault().enableWebView(getWebView());

    }

    /**
     * Reuses one player and releases it on completion, so the next call builds a fresh one.
     * MediaPlayer accepts setDataSource only while idle, so an existing player is reset first,
     * which stops a sound still playing. A player that fails is released.
     */
    private void playSound(String mSound) {
        try {
            // The first call creates the player; later calls reuse it after a reset.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            } else {
                mPlayer.reset();
            }

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mPlayer != null) {
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
            });
            mPlayer.setDataSource(mSound);
            // prepare() is synchronous, so loading the file blocks the calling thread; from
            // onEventLogin that is the main thread.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Logger2.error(e);
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }

    }

    /**
     * Removing a Runnable that was never posted does nothing, so this is safe to call at any time.
     */
    private void cancelHide() {
        removeCallbacks(hideRunnable);
    }

    /**
     * 尽可能复用试图，节省流程
     */
    public boolean refreshSameEffect(LiveWebAnimEffect effect) {
        // Matches on userType, senderId and receiverId. When all three match but the id differs,
        // it returns false so the caller loads the new effect; when the id is also equal, it
        // copies the counts and query and cancels the pending hide. Example: the shown effect has
        // id 4 and the new one has id 4 with propCount 6, so propCount becomes 6 and the method
        // returns true.
        if (showState) {
            if (this.effect != null) {
                if (this.effect.userType == effect.userType && this.effect.senderId == effect.senderId && this.effect.receiverId == effect.receiverId) {
                    if (this.effect.id != effect.id) {
                        return false;
                    }
                    this.effect.propStep = effect.propStep;
                    this.effect.propCount = effect.propCount;
                    this.effect.specialHitCount = effect.specialHitCount;
                    this.effect.query = effect.query;
                    this.cancelHide();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds to the shown count only when the transaction matches; e.g. propCount 3 plus count 2
     * gives 5. The page sees the change only on the next triggerHitsTrade.
     */
    public boolean addCountIfSame(long transactionId, long count) {
        if (this.showState) {
            if (this.effect != null) {
                if (this.effect.transactionId == transactionId) {
                    this.effect.propCount += count;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param effect 新收到的连送数据，只修改当前已展示的一条
     * @return true:已处理，false:未处理
     */
    public boolean refreshEffectProps(LiveWebAnimEffect effect) {
        if (showState) {
            if (this.effect != null) {
                if (this.effect.userType == effect.userType) {
                    // A nonzero incoming transactionId compares transactions; otherwise ids are
                    // compared. Example: incoming transactionId 0 and id 7 matches a shown effect
                    // with id 7.
                    boolean isSame=effect.transactionId!=0?this.effect.transactionId==effect.transactionId:this.effect.id == effect.id;
                    if (isSame) {
                        this.effect.propStep = effect.propStep;
                        this.effect.propCount = effect.propCount;
                        this.cancelHide();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onVisibilityChanged(boolean visible) {
        if (!visible && effect != null) {

        }
    }

    /**
     * Returns null while hidden or with no effect; otherwise the lookup result from the effect's
     * resource map.
     */
    public AnimResource getSprite(String key) {
        if (showState) {
            if (effect != null) {
                return effect.liveAnimEffectResList.get(key);
            }
        }
        return null;
    }

    /**
     * 15000 ms, i.e. 15 seconds before a single gift hides itself.
     */
    private static final int DEFAULT_DELAY_HIDE = 15000;
    /**
     * Hides through setShowState(false), which also clears the page body.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setShowState(false);
            if (effect != null) {
                long id = effect.id;

            }

        }
    };

    /**
     * Read on every scheduleHide call, so a change takes effect at the next schedule.
     */
    public int hideDelayMs = DEFAULT_DELAY_HIDE;

    /**
     * Always cancels the pending hide first. No new hide is posted for the same nonzero
     * transaction as the current effect, for combos with propCount above 1, or for special gifts,
     * so these stay until something else hides them. Example: a new non-special transaction with
     * propCount 1 hides after hideDelayMs.
     */
    private void scheduleHide(LiveWebAnimEffect newEffect) {
        this.cancelHide();
        if (effect != null && newEffect.transactionId != 0 && effect.transactionId == newEffect.transactionId) {
            return;
        }
        if (newEffect.propCount > 1) {
            return;
        }
        if (newEffect.isSpecialGift) {
            return;
        }
        postDelayed(hideRunnable, hideDelayMs);
    }

    @Override
    public void evaluateJs(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    public boolean triggerHitsTrade() {
        Logz.tag(TAG).verbose("hitsTrade mIsInjectJs ： " + mIsInjectJs + " mShowState ： " + showState +
                " mLiveWebAnimEffect != null ： " + (effect != null));
        // Returns false when the page is not injected, no effect is shown, the view is hidden, or
        // the page already has the current count.
        if (!mIsInjectJs || effect == null || !showState || effect.currCount >= effect.propCount) {
            return false;
        }
        try {
            // currCount is raised before sending, so a repeated call with no new count returns
            // false. Example: propCount 5, currCount 3, propStep 2 sends {"inc":2,"count":5} and
            // leaves currCount at 5.
            effect.currCount = effect.propCount;
            JSONObject obj = new JSONObject();
            obj.put("inc", effect.propStep);
            obj.put("count", effect.propCount);
            JsTriggerDetail detail = new JsTriggerDetail("hitsTrade");
            detail.putParams(JsonUtils2.toJsonString(obj));
            triggerJs(detail);
            Logz.tag("WebView").info("LiveAnimWebView hitsTrade " + JsonUtils2
                    .toJsonString(obj) + "transactionId = " + effect.transactionId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void loadUrl(String url) {
        evaluateJs(url, null);
    }

    public boolean triggerHitsTradeTreasure() {
        Logz.tag(TAG).verbose("hitsTradeTreasure mIsInjectJs ： " + mIsInjectJs + " mShowState ： " + showState +
                " mLiveWebAnimEffect != null ： " + (effect != null));
        Logger2.info("[live cgp] gift hit event mIsInjectJs is:%b mShowState is:%b，specialHitCount:%d", mIsInjectJs, showState,
                effect != null ? effect.specialHitCount : null);
        // Unlike hitsTrade, this does not require mIsInjectJs. The trigger is always queued and
        // sent at once only after injection. Otherwise triggerJsEvents() drains the queue later, but only when
        // the effect is a special gift.
        if (effect == null || !showState || effect.specialHitCount <= 0) {
            return false;
        }
        try {
            // Always sends inc 1 with the total specialHitCount, plus a "result" array when the
            // query carries imageId values.
            JSONObject obj = new JSONObject();
            obj.put("inc", 1);
            obj.put("count", effect.specialHitCount);
            List<String> resultUrl = parseImageIds(effect.query);
            if (resultUrl != null) {
                obj.put("result", new JSONArray(resultUrl));
            }

            Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event is:%s", JsonUtils2.toJsonString(obj));
            JsTriggerDetail detail = new JsTriggerDetail("hitsTradeTreasure");
            detail.putParams(JsonUtils2.toJsonString(obj));
            mTriggerQueue.addLast(detail);
            if (mIsInjectJs) {
                drainTriggerQueue();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the oldest trigger, then recurses until the queue is empty; the recursion depth equals
     * the queue length.
     */
    private void drainTriggerQueue() {
        if (mTriggerQueue.size() == 0) {
            return;
        }
        JsTriggerDetail detail = mTriggerQueue.pollFirst();
        Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event excuteHitTradeTreasure:%s", detail);
        triggerJs(detail);
        drainTriggerQueue();
    }

    @Override
    public void onReady() {
        setVisibility(GONE);
        setShowState(false);
        EventBus.getDefault().post(new CloseSvgaViewEvent());
        evaluateJs("document.body.innerHTML='';console.log('[live cgp] clear innerHTML done');", new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event setShowState end");
            }
        });
    }

    public boolean isShowing() {
        return showState;
    }

    /**
     * Hiding also clears the page body so the next load starts blank. The pending hide is
     * cancelled in both cases, including setShowState(true).
     */
    public void setShowState(boolean showState) {
        this.showState = showState;
        if (!showState) {
            setVisibility(GONE);
            evaluateJs("document.body.innerHTML='';console.log('[live cgp] clear innerHTML done');", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event setShowState end");
                }
            });
        }
        cancelHide();
    }

    /**
     * Takes the first "&" part whose text contains "imageId" and has exactly one "=" and a
     * non-empty value, then splits that value on the literal "%2C". Example: "a=1&imageId=x%2Cy"
     * gives [x, y]. The returned list comes from Arrays.asList and has a fixed size.
     */
    private List<String> parseImageIds(String query) {
        if (StringUtils.isEmpty(query)) {
            return null;
        }
        String[] imageIds = query.split("&");
        String[] splitImageIds;
        for (String imageid : imageIds) {
            if (StringUtils.isEmpty(imageid)) {
                continue;
            }
            if (imageid.contains("imageId")) {
                splitImageIds = imageid.split("=");
                if (splitImageIds != null && splitImageIds.length == 2) {
                    String ids = splitImageIds[1];
                    if (!StringUtils.isEmpty(ids)) {
                        String[] split = ids.split("%2C");
                        return Arrays.asList(split);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null or blank url hides the view and disables the EffectViewProvider context, if that is
     * what the context is. Otherwise the query is appended, e.g. url ".../index.html" with query
     * "a=1" becomes ".../index.html?a=1". mIsInjectJs is reset so that triggers wait for triggerJsEvents().
     */
    public void loadAnim(LiveWebAnimEffect newEffect) {
        Logz.tag(TAG).verbose("loadAnim effect : %s", String.valueOf(newEffect));
        if (newEffect != null) {
            // scheduleHide runs before this.effect is replaced, so it compares the incoming
            // transaction with the previous effect.
            scheduleHide(newEffect);
        } else {
            cancelHide();
        }
        this.effect = newEffect;
        if (newEffect == null || StringUtils.isBlank(newEffect.url)) {
            showState = false;
            setVisibility(GONE);
            if (getContext() instanceof EffectViewProvider) {
                ((EffectViewProvider) getContext()).isEnabled(false);
            }
            return;
        }
        String url = newEffect.url;
        // effect is now the same object as newEffect, so this reads the new query.
        if (!StringUtils.isBlank(effect.query)) {
            url = effect.url + "?" + effect.query;
        }

        // Reset before loading, so counts sent before the new page reports injection are refused
        // or queued.
        mIsInjectJs = false;
        setVisibility(VISIBLE);
        Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event start:%s", url);
        u(url);
        // Set only after the load call, so an update during the call still sees the old state.
        showState = true;
    }

    public void release2() {
        try {
            // Clearing effect first makes the update and trigger methods return false while
            // teardown runs. Any exception is only printed, so later steps are skipped after a
            // failure.
            effect = null;
            stopLoading();
            onPause();
            u("about:blank");
            setVisibility(GONE);
            removeAllViewsInLayout();
            removeAllViews();
            setWebChromeClient(null);
            setWebViewClient(null);
            ViewParent parent = this.getParent();
            // The cast assumes the parent is a ViewGroup.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering releases EventBus's hold on the view. initWebView runs only from the
        // constructors, so a view attached again does not register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(WebSrcEvent event) {
        String currentUrl = getUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            int lastIndexNum = currentUrl.indexOf("index.html");
            if (lastIndexNum != -1 && lastIndexNum <= currentUrl.length()) {
                String url = currentUrl.substring(0, lastIndexNum);
                playSound(Uri.parse(event.src.replace("./", url)).getPath());
            }
        }
    }

    private String getLizhiJs() {
        InputStream inputStream = null;
        String m = null;
        // A cached, non-blank script is reused without touching the assets.
        if (LiveAnimWebView.jsCache != null) {
            m = LiveAnimWebView.jsCache.get();
            if (!TextCheckUtils.isBlank(m)) {
                Logz.tag("WebView").info("%s getLizhiJs use cache jsbridge", TAG);
                return m;
            }
        }
        try {
            inputStream = getContext().getAssets().open("js/lizhijs.js");

            // The "javascript:" prefix makes the text usable as a script string for evaluateJs.
            m = "javascript:" + IoUtils.readString(inputStream);
        } catch (IOException e) {
            Logz.tag("WebView").info(e);
        } catch (OutOfMemoryError error) {
            if (null != inputStream) {
                try {
                    inputStream.reset();
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e
                            .toString());
                }
            }
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e
                            .toString());
                }
            }
        }
        // The result is cached even when it is null, so a failed read is retried on the next call
        // only because the cached value is blank.
        LiveAnimWebView.jsCache = new SoftReference<>(m);
        return m;
    }


    /**
     * Kept in a field so the evaluation callback can remove the same instance it was posted as.
     */
    public Runnable loadCallbackRunnable = () -> triggerJsEvents();

    // 首次 加载URL 完成时回调
    @Override
    public void triggerJsEvents() {
        Logger2.debug("LiveAnimWebView loadJavascriptCallBack");
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mIsInjectJs = true;
                Logz.tag("WebView").info("LiveAnimWebView [live cgp] gift hit event mIsInjectJs call back ：%s", getUrl());
                if (effect != null && effect.isSpecialGift) {
                    drainTriggerQueue();
                } else {
                    triggerHitsTrade();
                }

            }
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
