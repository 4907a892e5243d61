/*
 * Acts as the default share service. A lazily created singleton builds its channel array once,
 * indexes each channel by id and by name, and splits the channels into SSO-capable and other
 * groups. A share either goes straight to a single channel or opens a bottom popup, whose clicks
 * route into shareToChannel. That method stores the content, opens the platform or an edit page,
 * notifies the state listener and reports the event. Platform results come back through the
 * ResultCallback methods, which take the stored content, pass it to the event listener and destroy
 * it once the holder reports no remaining references.
 */
package app.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;

import com.dorvinia.lizhifm.share.R;
import com.dorvinia.lizhifm.share.activities.EditPageActivity;
import com.dorvinia.lizhifm.share.base.views.ThirdPlatformLogoListLayout;

import app.share.content.ShareContent;
import app.share.content.ShareContentHolder;
import app.share.dispatch.ShareRequestRouter;
import app.share.platform.PlatformProvider;
import app.share.platform.ShareService;
import app.share.platform.SharePlatform;
import share.util.ShareLog;
import app.util.ToastUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import share.ui.ShareActivityPopup;
import share.ui.ShareOptionsPopup;

import util.log.Logger2;
import h.j0.d.c0.core.registry.PlatformRegistry;
import app.share.kit.ChannelArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享管理器（核心类）
 */
public class ShareManager implements ShareService, SharePlatform.ResultCallback, SharePlatform.PlatformCallback {

    /**
     * Created once by getInstance, and ShareHolder falls back to it when no other service has been
     * set.
     */
    public static ShareManager instance;
    /**
     * Static, so one popup is tracked across the process; showSharePop dismisses any earlier popup
     * before creating a new one, and dismissPop clears the reference.
     */
    public static ShareActivityPopup sharePop;

    /**
     * Receives success, cancel and failure results, plus the cancels raised by copy-link (id 21)
     * and by an unsuccessful popup dismiss (id -1).
     */
    public ShareService.EventListener shareCallback;
    /**
     * Built by ChannelArrayUtil and may hold null entries, which initChannels skips; positions in
     * this array are the values stored in both index maps.
     */
    public SharePlatform[] channels;

    /**
     * When true, popup clicks and copy-link only report the picked id to sharePopListener and
     * nothing is shared; it is set through setLoggingEnabled.
     */
    public boolean silent = false;

    /**
     * Holds the content that the popup listeners read at click time; showSharePop assigns it, and
     * updateShareTitle may replace it while the popup is open.
     */
    public ShareContent shareProvider;

    // key = platformId ; value = index in channels array.
    public SparseIntArray idToIndex = new SparseIntArray();
    //key = platformName; value = index in channels array.
    public Map<String, Integer> nameToIndex = new HashMap<>();

    /**
     * Receives the platform id after each channel selection and 21 after a copy-link.
     */
    public ShareService.StateListener popDismissListener;
    /**
     * Receives the picked platform ids in silent mode.
     */
    public ShareService.ProgressListener sharePopListener;
    /**
     * When set, takes over a popup click on platform 24 in place of the normal share.
     */
    public ShareService.ShareCompleteListener popShowListener;

    /**
     * Holds the channels whose isSsoSupported is true, in array order; it is null when there are
     * none, and secondaryChannels is null in the same way.
     */
    public SharePlatform[] primaryChannels;
    public SharePlatform[] secondaryChannels;

    // 构造方法：注入平台并初始化渠道
    public ShareManager() {
        // 在构造方法中，调用 PlatformRegistry 的 getInstance 方法获取一个单例对象，然后调用 injectPlatforms 方法
        PlatformRegistry.getInstance().injectPlatforms();

        // 在构造方法中，调用 ChannelArrayUtil 的 buildChannels 方法，传入一个 ShareRequestRouter 对象作为参数，然后将返回的对象赋值给 channels 成员变量
        channels = ChannelArrayUtil.buildChannels(new ShareRequestRouter());

        // 在构造方法中，调用 initChannels 方法
        initChannels();
    }

    /**
     * A null or zero-length array counts as having no channels; both initChannels and showSharePop
     * return early on it.
     */
    private boolean hasChannels(SharePlatform[] channels) {
        return channels != null && channels.length > 0;
    }

    // 获取实例的静态方法
    public static ShareManager getInstance() {
        // 检查实例是否为空，如果是，则需要初始化
        if (instance == null) {
            // 加锁以保证线程安全
            synchronized (ShareManager.class) {
                // 双重检查锁定，防止并发问题
                if (instance == null) {
                    // 创建实例
                    instance = new ShareManager();
                }
            }
        }
        // 返回实例
        return instance;
    }

    /**
     * Fills the id and name maps and the two group arrays, and registers this manager as callback
     * and platform listener on each non-null entry. For example, channels [A(SSO), null, B(no
     * SSO)] give idToIndex {A.id→0, B.id→2}, primaryChannels [A] and secondaryChannels [B]. A
     * later channel with the same id or name overwrites the earlier index.
     */
    private void initChannels() {
        if (!hasChannels(channels)) {
            return;
        }

        List<SharePlatform> support = new ArrayList<>();
        List<SharePlatform> noSupport = new ArrayList<>();

        for (int i = 0; i < channels.length; i++) {
            SharePlatform share = channels[i];

            if (share != null) {
                idToIndex.put(share.getId(), i);
                nameToIndex.put(channels[i].getName(), i);

                if (channels[i].isSsoSupported()) {
                    support.add(channels[i]);
                } else {
                    noSupport.add(channels[i]);
                }

                share.setCallback(this);
                share.setPlatformListener(this);
            }
        }


        // These arrays are only assigned when non-empty. They stay null when no channel of that
        // kind exists.
        if (support.size() > 0) {
            primaryChannels = support.toArray(new SharePlatform[support.size()]);
        }

        if (noSupport.size() > 0) {
            secondaryChannels = noSupport.toArray(new SharePlatform[noSupport.size()]);
        }
    }

    /**
     * False when no popup has been created, or after dismissPop has cleared it.
     */
    public static boolean isPopShowing() {
        return sharePop != null && sharePop.isShowing();
    }

    public static void dismissPop() {
        if (sharePop != null) {
            sharePop.dismiss();
            sharePop = null;
        }
    }

    /**
     * Maps channel ids 22/23, 24/6, 1 and 33 to a fixed package name and starts that app's
     * launcher activity. It returns false when the id is not mapped, when the package manager
     * gives no launch intent, or when starting fails; otherwise it returns true.
     */
    public static Boolean launchThirdPartyApp(Context context, int channelId) {
        Boolean result = true;
        Intent intent = null;
        try {
            if (channelId == 22 || channelId == 23) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");//微信的包名
            } else if (channelId == 24 || channelId == 6) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");//QQ的包名
            } else if (channelId == 1) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");//微博的包名
            } else if (channelId == 33) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");//facebook的包名
            }
            if (intent == null) {
                ShareLog.logError("没有安装对应的应用");
                return false;
            }
            // A fresh MAIN/LAUNCHER intent aimed at the launch intent's component opens the app at
            // its entry screen, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setComponent(intent.getComponent());
            context.startActivity(it);
        } catch (Exception e) {
            ShareLog.logThrowable(e);
            result = false;
        }
        return result;
    }

    @Override
    public void share(Activity activity, SharePlatform[] platforms, ShareContent provider) {
        // Shares without fast share; a single channel skips the popup.
        shareWithChannels(activity, platforms, provider, false);
    }

    // 分享到指定平台
    private void shareToChannel(Activity act, ShareContent provider, SharePlatform channel, int platformId, boolean fastShare) {

        // Stored here so that the onShare* callbacks can take the content back when the platform
        // reports its result.
        ShareContentHolder.getInstance().setContent(provider);

        // 平台不支持 SSO 时
        if (!channel.isSsoSupported()) {
            // Both conditions are needed for the direct path, so an invalid channel goes to the
            // edit page even in fast-share mode. Parameters are read from the shareProvider field,
            // which callers set before they reach here.
            if (channel.isValid() && fastShare) {
                // 直接调用插件的分享界面
                channel.showUserInfo(act, shareProvider.getParamsByType(platformId));
            } else {
                // 跳转到分享编辑页面
                act.startActivity(EditPageActivity.intentFor(act, channel.getId(), fastShare));
            }
        } else {
            // 平台 30 和 31 只回调所选渠道，不调用平台分享
            if (platformId == 30 || platformId == 31) {
                // These two ids return before the event report at the end, so they are neither
                // shared nor reported.
                onChannelSelected(platformId);
                return;
            }
            // Channel id 0 uses the generic parameter map and is skipped when that map is null or
            // empty; any other id gets the map for its own type.
            if (channel.getId() != 0) {
                HashMap<String, String> params = shareProvider.getParamsByType(channel.getId());
                channel.showUserInfo(act, params);
            } else {
                HashMap<String, String> params = shareProvider.getParams();
                if (params != null && params.size() > 0) {
                    channel.showUserInfo(act, params);
                }
            }
        }
        // Runs on every path except ids 30 and 31, telling popDismissListener which id was chosen;
        // the event is then reported with status 1 and empty text.
        onChannelSelected(platformId);

        ShareEventReporter.getInstance().reportShareReport(PlatformMapper.getPlatformCode(platformId),
                PlatformMapper.getPlatformName(platformId), 1, "");
    }

    @Override
    public void updateShareTitle(ShareContent provider) {
        // Acts only while the popup is visible: the new content replaces shareProvider, so later
        // clicks and copy-link use it, and the popup title is updated.
        if (null != sharePop && sharePop.isShowing()) {
            if (null == provider) {
                Logger2.debug("Error,Please make sure provider is not null!");
                return;
            }

            shareProvider = provider;

            sharePop.setTitle(shareProvider.getShareTitle());

        } else {
            Logger2.debug("Warning,Pop is null or is not showing, Please call the function - share first!");
        }
    }

    /**
     * 显示列表分享弹窗
     */
    @Override
    public void showSharePop(final Activity activity, final SharePlatform[] channels, final ShareContent content, final boolean fastShare, boolean needShowTitle, boolean needShowCopyUrl) {
        // Assigned before the empty check, so even an empty request replaces the content that the
        // popup listeners and shareToChannel read.
        this.shareProvider = content;

        if (!hasChannels(channels)) {
            return;
        }
        // 判断要分享的渠道
        // 如果有且只有一个渠道选择,则不再显示分享弹窗，直接跳到分享界面
        if (channels.length == 1) {
            // With one channel the popup is skipped and the share starts at once, using the same
            // fast-share flag.
            shareToChannel(activity, content, channels[0], channels[0].getId(), fastShare);
        } else {
            Log.i("share", "pop");
            // Any older popup is dismissed first, so only one popup is on screen and tracked.
            if (sharePop != null) {
                sharePop.dismiss();
                sharePop = null;
            }
            sharePop = new ShareActivityPopup(activity, channels, needShowTitle, needShowCopyUrl,
                    new ShareActivityPopup.PlatformClickListener() {
                        @Override
                        public void onPlatformSelected(int platformId) {
                            // 如果分享是silent模式，只返回渠道
                            if (!silent) {
                                // With popShowListener set, id 24 is handed to it along with the
                                // content captured when the popup was created, and no share or
                                // selection notification follows.
                                if (popShowListener != null && platformId == 24) {
                                    SharePlatform platform = getPlatformById(platformId);
                                    popShowListener.onPlatformChosen(platform, content);
                                    return;
                                }
                                SharePlatform platform = getPlatformById(platformId);
                                // Uses shareProvider as it stands at click time, which
                                // updateShareTitle may have replaced since the popup opened.
                                shareToChannel(activity, shareProvider, platform, platformId, fastShare);
                            } else {
                                if (null != sharePopListener) sharePopListener.onChannelPicked(platformId);
                            }
                        }
                    }, new ShareActivityPopup.CopyUrlListener() {
                @Override
                public void onCopyUrl() {
                    // In silent mode, copy-link is reported as id 21 and nothing is copied.
                    if (silent) {
                        if (null != sharePopListener) {
                            sharePopListener.onChannelPicked(21);
                        }
                        return;
                    }
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is the "url" entry of the type-0 parameter map; after copying, the
                    // action is reported as a cancel with id 21 and as a state change with id 21.
                    String url = shareProvider.getParamsByType(0).get("url");
                    cmb.setText(url);
                    ToastUtils.showLongToastText(activity, activity.getString(R.string.has_copy_url));
                    if (null != shareCallback) {
                        shareCallback.onShareCancel(21, shareProvider, "");
                    }

                    if (null != popDismissListener) {
                        popDismissListener.onStateChanged(21);
                    }
                }
            }, shareProvider.getShareTitle(), shareProvider.getShareText());
            sharePop.setDismissListener(new ShareOptionsPopup.DismissListener() {
                @Override
                public void onDismiss2(boolean success) {
                    // Only an unsuccessful dismiss reports a cancel, with id -1.
                    if (!success) {
                        if (shareCallback != null) {
                            shareCallback.onShareCancel(-1, shareProvider, "");
                        }
                    }
                }
            });
            // Anchored to the bottom of the activity's content view.
            sharePop.showAtLocation(activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        }
    }

    // 使用指定的平台提供者重新构建渠道数组
    public void setChannelSource(PlatformProvider provider) {
        // Replaces the whole channel array. The id and name maps and the primary and secondary
        // arrays are cleared before they are refilled.
        channels = ChannelArrayUtil.buildChannels(provider);
        // Clearing is needed because initChannels only adds entries and leaves a group array
        // untouched when its group is empty, so entries from the old array would otherwise remain.
        idToIndex.clear();
        nameToIndex.clear();
        primaryChannels = null;
        secondaryChannels = null;
        initChannels();
    }

    @Override
    public SharePlatform getPlatformById(int platformId) {
        // SparseIntArray.get returns 0 for an unknown id, so an id that is not in the map yields
        // channels[0].
        return channels[idToIndex.get(platformId)];
    }

    @Override
    public SharePlatform getPlatformByName(String platformName) {
        // The map returns null for an unknown name, and unboxing that null to an index throws
        // NullPointerException.
        return channels[nameToIndex.get(platformName)];
    }

    @Override
    public SharePlatform[] getPlatformsByIds(int... ids) {
        // Null or empty input gives null, not an empty array; the results keep the order of the
        // ids, and an unknown id goes through index 0 as in getPlatformById.
        if (ids == null || ids.length <= 0) {
            return null;
        }
        List<SharePlatform> sharePlatformListList = new ArrayList<>();
        for (int id : ids) {
            sharePlatformListList.add(channels[idToIndex.get(id)]);
        }

        return sharePlatformListList.toArray(new SharePlatform[sharePlatformListList.size()]);
    }

    @Override
    public SharePlatform[] getPlatforms() {
        // Returns the field itself, including any null entries.
        return channels;
    }

    @Override
    public SharePlatform[] getDefaultPlatforms() {
        // Keeps channels that are refreshing and not authorized and always leaves out id 6;
        // getInstalledPlatforms keeps the authorized ones instead, and getAllPlatforms keeps both.
        List<SharePlatform> sharePlatformList = new ArrayList<>();
        for (SharePlatform channel : channels) {
            if (channel.getId() == 6) {
                continue;
            }

            // remove refreshing false.
            if (!channel.isRefreshing()) {
                continue;
            }

            // remove authorized true.
            if (channel.isAuthorized()) {
                continue;
            }

            sharePlatformList.add(channel);
        }

        return sharePlatformList.toArray(new SharePlatform[sharePlatformList.size()]);
    }

    @Override
    public SharePlatform[] getInstalledPlatforms() {
        List<SharePlatform> sharePlatformList = new ArrayList<>();

        for (SharePlatform channel : channels) {
            if (channel.getId() == 6) {
                continue;
            }

            // remove refreshing false.
            if (!channel.isRefreshing()) {
                continue;
            }

            // remove authorized false.
            if (!channel.isAuthorized()) {
                continue;
            }

            sharePlatformList.add(channel);
        }

        return sharePlatformList.toArray(new SharePlatform[sharePlatformList.size()]);
    }

    @Override
    public SharePlatform[] getAllPlatforms() {
        List<SharePlatform> sharePlatformList = new ArrayList<>();
        for (SharePlatform channel : channels) {
            if (channel.getId() == 6) {
                continue;
            }

            // remove refreshing false.
            if (!channel.isRefreshing()) {
                continue;
            }
            sharePlatformList.add(channel);
        }

        return sharePlatformList.toArray(new SharePlatform[sharePlatformList.size()]);
    }

    @Override
    public SharePlatform[] getAvailablePlatforms(boolean primary) {
        // Either array may be null when initChannels found no channel of that group.
        if (primary) {
            return primaryChannels;
        }

        return secondaryChannels;
    }

    @Override
    public void setShareListener(ShareService.ShareCompleteListener listener) {
        this.popShowListener = listener;
    }

    @Override
    public void setSharePopListener(ShareService.ProgressListener listener) {
        this.sharePopListener = listener;
    }

    @Override
    public void setStateListener(ShareService.StateListener listener) {
        this.popDismissListener = listener;
    }

    @Override
    public void setLoggingEnabled(boolean loggingEnabled) {
        // The value is stored in silent, which switches popup clicks to reporting only.
        silent = loggingEnabled;
    }

    @Override
    public SharePlatform[] getSupportedPlatforms() {
        // Collects every channel except id 0, in array order; shareAll offers this list.
        List<SharePlatform> sharePlatformList = new ArrayList<>();
        for (SharePlatform channel : channels) {
            if (channel.getId() == 0) {
                continue;
            }

            sharePlatformList.add(channel);
        }

        return sharePlatformList.toArray(new SharePlatform[sharePlatformList.size()]);
    }

    @Override
    public void shareDefault(Activity activity, ShareContent provider) {
        // Always runs without fast share.
        shareAll(activity, provider, false);
    }

    @Override
    public void shareAll(Activity activity, ShareContent provider, boolean fastShare) {
        shareWithChannels(activity, getSupportedPlatforms(), provider, fastShare);
    }

    @Override
    public void onShareSuccess(int id, String message) {
        // Takes the content saved by shareToChannel and hands it to the listener first; the
        // content is destroyed only when the holder reports no remaining references.
        ShareContent content = ShareContentHolder.getInstance().takeContent();

        if (shareCallback != null) {
            shareCallback.onShareSuccess(id, content, message);
        }

        if(content != null){
            if (!ShareContentHolder.getInstance().hasReferences()) {
                content.destroy();
            }
        }

    }

    @Override
    public void onShareCancel(int id, String message) {
        // Handled the same way as onShareSuccess, but passed on through onShareCancel.
        ShareContent content = ShareContentHolder.getInstance().takeContent();

        if (shareCallback != null) {
            shareCallback.onShareCancel(id, content, message);
        }

        if(content != null){
            if (!ShareContentHolder.getInstance().hasReferences()) {
                content.destroy();
            }
        }

    }

    @Override
    public void onShareFailed(int id, String message) {
        // Handled the same way, but passed on through onShareFailed; even with no listener set,
        // the content can still be destroyed.
        ShareContent content = ShareContentHolder.getInstance().takeContent();

        if (shareCallback != null) {
            shareCallback.onShareFailed(id, content, message);
        }

        if (content != null) {
            if (!ShareContentHolder.getInstance().hasReferences()) {
                content.destroy();
            }
        }
    }

    @Override
    public ThirdPlatformLogoListLayout createLogoListLayout(Activity activity) {
        return new ThirdPlatformLogoListLayout(activity);
    }

    @Override
    public EventListener getEventListener() {
        return shareCallback;
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.shareCallback = listener;
    }

    /**
     * Results delivered here are ignored.
     */
    @Override
    public void onResult(SharePlatform platform, Map<String, String> result) {
    }

    @Override
    public void shareWithChannels(Activity activity, SharePlatform[] channels, ShareContent provider, boolean fastShare) {
        // The fastShare argument is not passed on: false goes to shareWithChannelsDefault, with
        // the popup title shown.
        shareWithChannelsDefault(activity, channels, provider, false, true);
    }

    @Override
    public void shareWithChannelsDefault(Activity activity, SharePlatform[] channels, ShareContent provider, boolean fastShare, boolean popTitle) {
        // The copy-link entry is always enabled on this path.
        showSharePop(activity, channels, provider, fastShare, popTitle, true);
    }

    /**
     * Does nothing when no state listener is set.
     */
    public void onChannelSelected(int platformId) {
        if (popDismissListener != null) {
            popDismissListener.onStateChanged(platformId);
        }
    }
}
