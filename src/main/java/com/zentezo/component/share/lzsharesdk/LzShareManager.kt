/*
 * Singleton entry point that routes share, open-app and mini-program requests to platform proxies
 * from ShareProxyProvider, after loading those proxies once under initLock. Each public method
 * first runs checkIsInit, which calls init if needed. The private share methods then store the
 * caller's callback, attach a destroy observer when the context is a LifecycleOwner, and hand
 * proxyCallback to the proxy. proxyCallback reports each result to ShareReporter and forwards it
 * to the callback held in softReference, which a later request replaces and an owner's destroy
 * clears. show2 shows a platform picker whose choice re-enters shareKey.
 */
package com.zentezo.component.share.lzsharesdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.share.base.content.DefaultShareContent
import app.share.base.content.ImageShareContent
import app.share.base.content.ShareContent
import app.share.base.content.ShareFileContent
import app.share.base.content.ShareMiniProgramContent
import app.share.base.content.ShareMusicContent
import app.share.base.content.ShareResultCode
import app.share.base.content.ShareVideoContent
import app.share.base.content.Shareable
import share.util.ShareLog
import app.share.lib.core.sdk.report.ShareReporter
import app.share.lib.core.sdk.ui.callback.ShowCallback
import app.share.lib.core.sdk.ui.dialog.ShareDialogUtil
import app.share.lib.core.sdk.util.ClipboardUtil
import com.zentezo.component.share.lzsharebase.ShareProxyProvider
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback
import com.zentezo.component.share.lzsharesdk.ui.LzSharePopWindow
import java.lang.ref.SoftReference

class LzShareManager {

    /**
     * Holds only the most recent caller callback. Because the reference is soft, the callback can
     * be collected under memory pressure; after that, results are still reported but no longer
     * forwarded.
     */
    var softReference: SoftReference<OnShareCallback>? = null

    /**
     * One shared instance is handed to every proxy, so a result goes to whichever callback is
     * stored when it arrives, not necessarily the one passed with that request.
     */
    val proxyCallback = object : OnShareCallback { // 上报分享状态后转发给已保存的回调

        override fun onShareSucceeded(shareStyle: Int, msg: String?) {
            // Status codes passed to the reporter are 2 for success, 3 for failure and 1 for
            // cancel.
            ShareReporter.report(shareStyle, null, 2, msg);
            getShareCallBack()?.onShareSucceeded(shareStyle, msg)
        }

        override fun onShareFailed(shareStyle: Int, msg: String?) {
            ShareReporter.report(shareStyle, null, 3, msg)
            getShareCallBack()?.onShareFailed(shareStyle, msg)
        }

        override fun onShareCanceled(shareStyle: Int, msg: String?) {
            ShareReporter.report(shareStyle, null, 1, msg)
            getShareCallBack()?.onShareCanceled(shareStyle, msg)
        }
    }

    /**
     * Each owner gets its own observer, and the flag stays set while any owner is observed. On
     * destroy an owner clears the callback only if that owner registered it.
     */
    private fun setCallBackAndLifeObserver(lifecycleOwner: LifecycleOwner?, onShareCallback: OnShareCallback) { // 保存链路
        // The newest callback always replaces the stored one, even when the owner is already
        // observed.
        setShareCallBack(onShareCallback)
        // callbackOwner records who registered the current callback. For example, if A registers,
        // then B registers, and then A is destroyed, B's callback survives.
        callbackOwner = lifecycleOwner
        // Set.add returns false for an owner already present, so repeated shares from the same
        // activity add no second observer. shareBean relies on this, because it registers and then
        // the share method registers again.
        if (lifecycleOwner != null && observedOwners.add(lifecycleOwner)) {
            lifecycleObserverAdded = true
            ShareLog.debugFormat(TAG, "context is lifecycleOwner addLifecycleObserver")
            lifecycleOwner?.lifecycle?.let {
                it.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        // Removing the owner on destroy lets it attach a fresh observer later.
                        // Clearing its callback stops results arriving after the screen is gone.
                        observedOwners.remove(lifecycleOwner)
                        lifecycleObserverAdded = observedOwners.isNotEmpty()
                        ShareLog.debugFormat(TAG, "activity onDestroy clean share data")
                        // The identity comparison means a different owner's destroy never drops
                        // the current callback.
                        if (callbackOwner === lifecycleOwner) {
                            callbackOwner = null
                            setShareCallBack(null)
                        }
                    }
                })
            }
        }

    }

    private fun setShareCallBack(callback: OnShareCallback?) {
        // The old reference is cleared first, so the previous callback can no longer be reached
        // through it. Passing null leaves softReference null.
        softReference?.clear()
        softReference = null
        callback?.let {
            softReference = SoftReference(it)
        }
    }

    /**
     * This is the shape shared by all seven private share methods: wait for initialization,
     * register the callback with the context's lifecycle, look up the proxy for shareStyle, and
     * pass it proxyCallback rather than the caller's callback so every result is reported first.
     */
    private fun shareApp(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    // Without a LifecycleOwner context or a callback, nothing is stored, and
                    // results reach only the reporter plus whatever callback was stored earlier.
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    // A missing proxy for shareStyle makes !! throw. When already initialized, the
                    // lambda runs inside checkIsInit, so the exception lands in the catch below
                    // and becomes an onShareFailed.
                    proxy!!.shareApp(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            // e.message may be null and is passed on as is.
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareImage.
     */
    private fun shareImage(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareImage(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareMiniProgram.
     */
    private fun shareMiniProgram(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareMiniProgram(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareMusic.
     */
    private fun shareMusic(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareMusic(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareText.
     */
    private fun shareText(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareText(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareVideo.
     */
    private fun shareVideo(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareVideo(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }

    /**
     * Same flow as shareApp, ending in the proxy's shareWeb.
     */
    private fun shareWeb(context: Context?, shareStyle: Int, shareBean: Any?, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(shareStyle)
                    proxy!!.shareWeb(context, shareBean, proxyCallback)
                } else {
                    proxyCallback.onShareFailed(shareStyle, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(shareStyle, e.message)
        }
    }


    /**
     * Runs callback(true) at once when already initialized, and the lock is held while it runs.
     * Otherwise it delegates to init, which takes the same lock again; this works because JVM
     * monitors are reentrant.
     */
    private fun checkIsInit(context: Context?, callback: (isInit: Boolean) -> Unit) {
        synchronized(initLock) {
            if (!isInit) {
                context?.let {
                    init(it) { isSuccess ->
                        callback(isSuccess)
                    }
                }
            } else {
                callback(true)
            }
        }

    }

    /**
     * Returns null both when nothing was stored and when the soft reference was collected, and the
     * info log marks either case.
     */
    private fun getShareCallBack(): OnShareCallback? {
        val callback = softReference?.get()
        if (callback == null) {
            ShareLog.infoFormat(TAG, "getShareCallBack is NULL")
        }
        return callback

    }

    /**
     * Dispatches by numeric shareType: 0 text, 1 image, 2 video, 3 music, 4 web, 5 mini program, 6
     * app. For example, shareType 4 with platform 1 calls shareWeb(context, 1, ...). Each target
     * runs checkIsInit again, which returns at once after the first success.
     */
    fun shareBean(context: Context?, platform: Int, shareType: Int, shareBean: ShareResultCode?, shareCallback: OnShareCallback?) {
        // Registering here as well adds no second observer, because the set in
        // setCallBackAndLifeObserver already holds this owner.
        if (context is LifecycleOwner && shareCallback != null) {
            setCallBackAndLifeObserver(context, shareCallback)
        }
        checkIsInit(context) { isInit ->
            if (isInit) {
                when (shareType) {
                    0 -> {
                        shareText(context, platform, shareBean, shareCallback)
                    }
                    1 -> {
                        shareImage(context, platform, shareBean, shareCallback)
                    }
                    2 -> {
                        shareVideo(context, platform, shareBean, shareCallback)
                    }
                    3 -> {
                        shareMusic(context, platform, shareBean, shareCallback)
                    }
                    4 -> {
                        shareWeb(context, platform, shareBean, shareCallback)
                    }
                    5 -> {
                        shareMiniProgram(context, platform, shareBean, shareCallback)
                    }
                    6 -> {
                        shareApp(context, platform, shareBean, shareCallback)
                    }
                    else -> {
                        // An unknown type bypasses proxyCallback, so it is not reported, and it
                        // uses style -1 rather than platform.
                        shareCallback?.onShareFailed(-1, " shareBean error please set ShareType,current ShareType= $shareType")
                    }
                }
            } else {
                proxyCallback.onShareFailed(platform, "The platform did not initialize or failed to initialize.")
            }
        }
    }

    fun shareKey(context: Context?, platformStyle: Int, keyShareBean: Shareable?, shareCallback: OnShareCallback?) {
        // Style 10 with a ShareContent is handled here by copying the content to the clipboard,
        // with no initialization and no proxy. The result goes straight to the caller's callback
        // with style 10 and is not reported.
        if (keyShareBean is ShareContent && platformStyle == 10) {
            var isSuccess = ClipboardUtil.copyText(context, keyShareBean.content)
            if (isSuccess) {
                context?.let {
                    // The toast is shown only on a successful copy and only when the context is
                    // not null.
                    Toast.makeText(context, context.getString(R.string.lz_share_has_copy_url), Toast.LENGTH_LONG).show()
                }
            }
            if (isSuccess) {
                shareCallback?.onShareSucceeded(10, "")
            } else {
                shareCallback?.onShareFailed(10, "")
            }
            return
        }

        checkIsInit(context) { isInit ->
            if (isInit) {
                // Branches are tested in order and the first match wins, so the ShareContent
                // branch, tested last, only receives values that none of the earlier types
                // matched.
                when {
                    keyShareBean is ImageShareContent -> {
                        shareImage(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is ShareMusicContent -> {
                        shareMusic(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is ShareVideoContent -> {
                        shareVideo(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is ShareMiniProgramContent -> {
                        shareMiniProgram(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is ShareFileContent -> {
                        shareMiniProgram(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is DefaultShareContent -> {
                        shareApp(context, platformStyle, keyShareBean, shareCallback)
                    }
                    keyShareBean is ShareContent -> {
                        shareText(context, platformStyle, keyShareBean, shareCallback)
                    }
                    else -> {
                        // Reached for a null bean or any other Shareable type.
                        shareCallback?.onShareFailed(platformStyle, " show error param is NULL")
                    }
                }
            } else {
                proxyCallback.onShareFailed(platformStyle, "The platform did not initialize or failed to initialize.")
            }
        }
    }

    /**
     * Shows the platform picker for a bean; the chosen platform style is passed to shareKey with
     * the same bean and callback.
     */
    fun show2(iContext: Context?, keyShareBean: Shareable?, shareCallback: OnShareCallback?) {
        checkIsInit(iContext) { isInit ->
            if (keyShareBean == null) {
                shareCallback?.onShareFailed(-1, " show error param is NULL")
                return@checkIsInit
            }
            val injectPlatformMap = ShareProxyProvider.getProxys()
            if (injectPlatformMap == null) {
                shareCallback?.onShareFailed(-1, " show error injectPlatformMap is NULL")
                return@checkIsInit
            }

            if (iContext !is Activity) {
                shareCallback?.onShareFailed(-1, " show error lzSharePopupWindow depend on activity")
                return@checkIsInit
            }

            // popWindow lives in the companion, so at most one picker is referenced at a time. The
            // previous one is released only when the new context is a LifecycleOwner; otherwise
            // its reference is simply overwritten.
            if (iContext is LifecycleOwner) {
                popWindow?.release(iContext)
                popWindow = null
            }
            popWindow = LzSharePopWindow(injectPlatformMap);
            try {
                popWindow?.show(iContext, object : ShowCallback {
                    override fun onPlatformSelected(context: Context?, platformStyle: Int) {
                        shareKey(context, platformStyle, keyShareBean, shareCallback)
                    }
                })
            } catch (e: Exception) {
                // A failure to show is logged and reported to the caller's callback.
                ShareLog.warn(TAG, e)
                shareCallback?.onShareFailed(-1, e.message)
            }

        }
    }

    /**
     * Asks the platform proxy to launch its app. No callback is passed to the proxy, so the caller
     * hears back only through proxyCallback on the failure paths here, and a missing proxy makes
     * the call a no-op.
     */
    fun openApp(context: Context?, platform: Int, shareCallback: OnShareCallback?) {
        try {
            checkIsInit(context) { isInit ->
                if (isInit) {
                    if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                        setCallBackAndLifeObserver(context, shareCallback)
                    }
                    val proxy = ShareProxyProvider.getProxy(platform)
                    proxy?.openApp(context)
                } else {
                    proxyCallback.onShareFailed(platform, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            proxyCallback.onShareFailed(platform, e.message)
        }
    }

    /**
     * Shows a confirm dialog. Cancel runs OpenAppCancelTask, and OK calls openApp with a callback
     * that only shows a toast on failure.
     */
    fun openAppUI(context: Context?, platform: Int, title: String, msg: String, cancelTitle: String, okTitle: String) {
        ShareDialogUtil.showDialog(context, title, msg, cancelTitle, OpenAppCancelTask, okTitle, Runnable {
            openApp(context, platform, object : OnShareCallback {
                override fun onShareSucceeded(shareStyle: Int, msg: String?) {
                    //do nothing
                }

                override fun onShareFailed(shareStyle: Int, msg: String?) {
                    Toast.makeText(context, R.string.lz_share_open_app_faile, Toast.LENGTH_LONG).show()
                }

                override fun onShareCanceled(shareStyle: Int, msg: String?) {
                    //do nothing
                }

            })
        })
    }

    /**
     * Unlike the share methods, it registers the callback before checking initialization. It also
     * reports failures straight to shareCallback with style -1, skipping the reporter.
     */
    fun openMiniProgram(context: Context?, shareBean: Any?, shareCallback: OnShareCallback? = null) {
        try {
            if (context is LifecycleOwner && shareCallback != null) { // 从这里进入 生命周期的walk
                setCallBackAndLifeObserver(context, shareCallback)
            }
            checkIsInit(context) { isInit ->
                if (isInit) {
                    // Proxies for styles 1, 8 and 9 are tried in that order, and the first one
                    // found is used. If none exists, !! throws and the exception is logged and
                    // reported to the caller.
                    var proxy = ShareProxyProvider.getProxy(1)
                    if (proxy == null) {
                        proxy = ShareProxyProvider.getProxy(8)
                    }
                    if (proxy == null) {
                        proxy = ShareProxyProvider.getProxy(9)
                    }
                    proxy!!.openMiniProgram(context, shareBean)
                } else {
                    shareCallback?.onShareFailed(-1, "The platform did not initialize or failed to initialize.")
                }
            }
        } catch (e: Exception) {
            ShareLog.warn(TAG, e)
            shareCallback?.onShareFailed(-1, e.message)
        }
    }


    /**
     * Loads the proxies once. isInit changes only inside the loadProxy callback, so a load that
     * fails or throws leaves it false and the next checkIsInit tries again.
     */
    fun init(content: Context, callback: ((isSuccess: Boolean) -> Unit)? = null) {
        synchronized(initLock) {
            if (!isInit) {
                // Stored before loading so it is set even if loading fails. It keeps the
                // application Context rather than an Activity.
                appContext = content.applicationContext ?: content
                try {
                    ShareLog.debugFormat(TAG, "version =2.0.2")
                    ShareProxyProvider.loadProxy(content) { isSuccess ->
                        isInit = isSuccess
                        callback?.let {
                            callback.invoke(isInit)
                        }
                    }
                } catch (e: Exception) {
                    ShareLog.warn(TAG, e)
                }
            } else {
                // Later calls just report the current flag to callback.
                ShareLog.debugFormat(TAG, "is inited")
                callback?.let {
                    callback.invoke(isInit)
                }
            }
        }


    }

    companion object {
        /**
         * appContext is set by the first init, and reading it before then throws
         * UninitializedPropertyAccessException. The suppression covers holding a Context in a
         * static field.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var appContext: Context
        private const val TAG = "LzShareManager"
        fun getInstance() =
                instance ?: synchronized(this) {
                    instance ?: LzShareManager().also { instance = it }
                }

        @Volatile
        private var instance: LzShareManager? = null
        private var popWindow: LzSharePopWindow? = null
        /**
         * Guards isInit and proxy loading across init and checkIsInit.
         */
        private val initLock = Any()
        /**
         * Like every companion field, this is static, so the owner bookkeeping is shared by every
         * LzShareManager instance, not only the singleton.
         */
        private val observedOwners = mutableSetOf<LifecycleOwner>()
        private var callbackOwner: LifecycleOwner? = null
        /**
         * Read by checkIsInit and init under initLock; within this class it is set only from the
         * loadProxy callback.
         */
        var isInit: Boolean = false
        /**
         * Mirrors whether observedOwners is non-empty, updated on each registration of a new owner
         * and on each destroy.
         */
        var lifecycleObserverAdded: Boolean = false
    }
}
