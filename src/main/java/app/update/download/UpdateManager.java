/*
 * Runs one self-update round for the app: a version check, a decision about the cached APK, a
 * prompt, then download, MD5 check and install. initialize starts the check and registers a
 * network receiver, and checkCallback copies the server's answer into fields before prepareUpdate.
 * prepareUpdate compares the installed version code, inspects the APK in the cache temp directory,
 * sets updateState and shows one of two dialogs chosen by downloadMode. The dialog's update button
 * calls startDownloadNewVersion, which clears stale files and starts or joins a download on the IO
 * executor. Progress goes either to the stored dialog or to a system notification. Network changes
 * can restart the download, and all of this shares the singleton's public fields across threads.
 */
package app.update.download;

import common.util.StringUtils;

import util.log.Logger2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.alletec.redmarch.RedMarchModels;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.lzupdateversion.R;
import com.dorvinia.lizhifm.lzupdateversion.provider.UpdateFileProvider;
import com.dorvinia.lizhifm.lzupdateversion.receiver.UpdateVersionNetReceiver;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.util.FileMd5Util;
import sdk.platform.AppContext;
import platform.tools.AppInstallChecker;
import app.core.NetworkUtils;
import common.util.StringUtils;
import app.base.util.FileUtils;
import util.log.Logger2;
import app.update.dialog.ForceUpdateDialog;
import app.update.dialog.NormalUpdateDialog;
import app.update.check.CheckVersionUpdateCase;
import update.support.NotificationHelper;
import update.support.ToastHelper;
import update.support.UpdateCacheManager;
import update.support.UpdatePreferences;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * A lazily created singleton, so every field below is shared by all callers and keeps its value
 * between update rounds unless a later call overwrites it.
 */
public class UpdateManager {

    /**
     * Used as the prefix for every log line written here.
     */
    public static final String TAG = "UpdateVersionUtil";
    /**
     * FILE_PREFIX and APK_SUFFIX wrap the version string and code in buildApkFileName.
     */
    public static final String FILE_PREFIX = "RedMarch_android";
    public static final String APK_SUFFIX = ".apk";
    /**
     * One fixed id, so each notify call replaces the previous download notification instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 0x3004;
    /**
     * Progress is saved as an integer percent, and prepareUpdate treats a saved 100 as a finished
     * download.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * These two values match the literals compared against downloadMode: 0 selects the
     * notification listener and NormalUpdateDialog, 1 selects ForceDownloadListener and the stored
     * updateDialog.
     */
    public static final int DOWNLOAD_MODE_NOTIFICATION = 0;
    public static final int DOWNLOAD_MODE_DIALOG = 1;

    /**
     * Taken from the application context when the instance is built, so it does not depend on any
     * activity staying alive.
     */
    public NotificationManager notificationManager =
            (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
    public CheckVersionUpdateCase updateChecker;
    public UpdateVersionNetReceiver netReceiver;

    /**
     * versionCode through url are overwritten in checkCallback on each successful check;
     * versionCode also goes into the cached file name.
     */
    public int versionCode;
    public String version;
    public String md5;
    public String feature;
    public int downloadMode;
    public String url;

    /**
     * Only the first network callback after the instance is created is ignored; nothing sets this
     * back to true, so later initialize calls do not skip one again.
     */
    public boolean networkTipPending = true;

    /**
     * Drives both the dialog's mode and what its update button does: 1 or 2 start a download, and
     * any other value installs the file.
     */
    public int updateState = STATE_NOT_DOWNLOADED;
    public static final int STATE_NOT_DOWNLOADED = 1;
    public static final int STATE_FILE_EXISTS = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_DOWNLOADING = 4;

    /**
     * Set only when initialize receives an Activity; otherwise it keeps whatever an earlier call
     * stored. Dialogs are shown only while it is not finishing.
     */
    public Activity activity;
    public ForceUpdateDialog updateDialog;
    /**
     * A value of 0 makes checkCallback show a toast when no update is found.
     */
    public int checkType = 1;
    /**
     * Weak references keep the manager from holding the caller alive, so a listener the caller
     * does not hold strongly may be gone by the time a dialog is cancelled.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<UpdateCancelListener> listenerRef;


    /**
     * 更新被取消监听
     */
    public interface UpdateCancelListener {
        /**
         * Called when the dialog stored in updateDialog reports cancel, so the caller can decide
         * what to do next.
         */
        void onCancel2();
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile UpdateManager INSTANCE;

    /**
     * The outer check skips the lock once the instance exists; the inner check under the lock
     * ensures that two racing threads still create only one.
     */
    public static UpdateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UpdateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化参数
     */
    public void initialize(Context context, int type, UpdateCancelListener listener) {
        // Each call replaces the context, listener, activity and checker, so the most recent
        // caller receives the dialogs and the cancel callback.
        Logz.print(TAG + " FileDownLoader version : 1.0.22-SNAPSHOT");

        checkType = type;
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);

        if (context instanceof Activity) {
            activity = (Activity) contextRef.get();
        }

        // A new checker per call; checkCallback stops it as its first step.
        updateChecker = new CheckVersionUpdateCase();
        updateChecker.startCheck(checkCallback);
        // The same type is kept as checkType and sent with the request, and in checkCallback the
        // result type becomes downloadMode.
        updateChecker.requestUpdateCheck(type);

        // registerNetReceiver removes any earlier receiver first, so repeated initialize calls
        // never leave two registered.
        registerNetReceiver();
    }

    /**
     * Decides what to offer from three facts: installed version code, the cached file for this
     * version, and the saved progress. It sets updateState to match and shows the dialog for
     * downloadMode.
     */
    private void prepareUpdate() {
        int existingVersionCode = AppInstallChecker.getInstalledVersionCode(AppContext.get());

        // The saved download state belongs to one version code. When the server offers a higher
        // one, for example saved 40 and offered 41, progress becomes 0 and size becomes -1 so the
        // older download's state is not reused.
        if (versionCode > UpdatePreferences.getDownloadingVersion()) {
            UpdatePreferences.setDownloadingVersion(versionCode);
            UpdatePreferences.setApkDownloadProgress(0);
            // A size of -1 also makes startDownloadNewVersion delete a file that already has the
            // target name.
            UpdatePreferences.setApkSize(-1l);
        }

        if (existingVersionCode >= versionCode) { // 已经是最新版本了
            unregisterNetReceiver();

            return;
        } else { // 有新版本可供更新
            // The name joins version and versionCode, for example version "2.3.0" with code 41
            // gives "RedMarch_android2.3.041.apk" inside the temp directory.
            File file = new File(UpdateCacheManager.getInstance().getTmpDir(),
                    buildApkFileName(version));

            // Both checks must pass: the downloader considers the file complete and the saved
            // progress is exactly 100.
            if (FileDownloader.isDownloaded(file)
                    && UpdatePreferences.getApkDownloadProgress() == MAX_PROGRESS) { // 文件已经下载好了
                unregisterNetReceiver();
                // 校验文件MD5是否与服务器侧文件一致
                try {
                    String md5 = FileMd5Util.getMd5(file);

                    // On a missing or mismatched MD5 the file is deleted and the progress reset, and
                    // the update is offered again as a fresh download. The local md5 shadows the
                    // field, hence this.md5 for the server value.
                    if (md5 == null || !md5.equals(this.md5)) {
                        FileUtils.delete(file);
                        UpdatePreferences.setApkDownloadProgress(0);
                        prepareUpdate();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If hashing fails, no dialog is shown and the receiver is already
                    // unregistered, so this round ends quietly.
                    return;
                }

                updateState = STATE_DOWNLOADED; // 文件下载好了
                // downloadMode 0 goes to showForceUpdateDialog, which builds a NormalUpdateDialog;
                // any other mode goes to showUpdateDialog.
                if (downloadMode == 0) {
                    showForceUpdateDialog(version, feature, file);
                } else {
                    showUpdateDialog(version, feature, file);
                }

            } else if (file.exists()) { // 文件未下载完
                // A partial file is kept; startDownloadNewVersion deletes it only when the saved
                // size is -1.
                updateState = STATE_FILE_EXISTS;
                if (downloadMode == 0) {
                    showForceUpdateDialog(version, feature, file);
                } else {
                    showUpdateDialog(version, feature, file);
                }

            } else if (contextRef.get() != null) {
                updateState = STATE_NOT_DOWNLOADED; // 文件未下载好
                UpdatePreferences.setApkDownloadProgress(0);
                if (downloadMode == 0) {
                    showForceUpdateDialog(version, feature, file);
                } else {
                    showUpdateDialog(version, feature, file);
                }
            }
        }
    }

    /**
     * Any earlier receiver is removed first, so at most one receiver is registered at a time.
     */
    private void registerNetReceiver() {
        unregisterNetReceiver();

        netReceiver = new UpdateVersionNetReceiver();
        netReceiver.register(AppContext.get(), netChangeCallback);

        Logz.tag(TAG).write("NetReceiver registerReceiver()");
    }

    /**
     * The dialog is kept in updateDialog so download progress, errors and network changes can
     * update it later.
     */
    private void showUpdateDialog(String version, String feature, final File file) {
        Context context = contextRef.get();

        // The old dialog is dismissed only while the activity is alive, but the reference is
        // dropped either way.
        if (updateDialog != null) {
            if (activity != null && !activity.isFinishing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }

        // Built with the current updateState so it opens in the matching mode.
        updateDialog = new ForceUpdateDialog(context, version, feature, updateState);
        updateDialog.setListener(new ForceUpdateDialog.ForceUpdateListener() {

            @Override
            public void onCancel() {
                // 弹框被取消，回调出去，由外界确定下一步操作
                updateDialog = null;
                if (listenerRef != null && listenerRef.get() != null) {
                    UpdateCancelListener listener = listenerRef.get();
                    listener.onCancel2();
                }
            }

            @Override
            public void onUpdate() {
                // Both the not-downloaded and partial-file states start a download with the latest
                // server values; every other state installs the file this dialog was built for.
                if (updateState == STATE_NOT_DOWNLOADED) { // 未下载状态则下载
                    startDownloadNewVersion(url, UpdateManager.this.version, UpdateManager.this.feature);
                } else if (updateState == STATE_FILE_EXISTS) {
                    startDownloadNewVersion(url, UpdateManager.this.version, UpdateManager.this.feature);
                } else { // 已经下载好了则直接安装
                    installApk(file);
                }
            }
        });

        // Without a live activity the dialog is still created and stored but never shown.
        if (activity != null && !activity.isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * This dialog is held only in a local variable, so download progress reaches the user through
     * the notification listener instead.
     */
    private void showForceUpdateDialog(final String version, final String feature, final File file) {
        Context context = contextRef.get();
        final NormalUpdateDialog dialog = new NormalUpdateDialog(context, version, feature, updateState);
        dialog.setListener(new NormalUpdateDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                if (updateState == STATE_NOT_DOWNLOADED) { // 未下载状态则下载
                    startDownloadNewVersion(url, UpdateManager.this.version, UpdateManager.this.feature);
                } else if (updateState == STATE_FILE_EXISTS) {
                    startDownloadNewVersion(url, UpdateManager.this.version, UpdateManager.this.feature);
                } else { // 已经下载好了则直接安装
                    installApk(file);
                }
            }

            // Cancel does nothing here; closing is handled by the dismiss listener below.
            @Override
            public void onCancel() {
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal finishes the activity that hosts the dialog, when that context is
                // an Activity.
                if (dialog.getContext() instanceof Activity) {
                    ((Activity) dialog.getContext()).finish();
                }
            }
        });

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    private void startDownloadNewVersion(final String url, final String version, final String feature) {
        // Returns early when url or version is empty, which is the case before any successful
        // check.
        Logz.tag(TAG).writeFormat("startDownloadNewVersion# url = %s, version = %s",
                url, version);
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(version)) {
            return;
        }


        if (updateDialog != null) {
            // Clears any network message the dialog shows before a new attempt.
            updateDialog.setNetworkState("");
        }

        // 正在检查更新，直接跳过
        if (updateChecker != null && updateChecker.isChecking()) {
            return;
        }

        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                // File work runs on the IO executor so directory listing and deletion stay off the
                // caller's thread.
                File file = new File(UpdateCacheManager.getInstance().getTmpDir(), buildApkFileName(version));

                // 逐个删除无效文件
                final File tmpDir = new File(UpdateCacheManager.getInstance().getTmpDir());
                final File[] subFiles = tmpDir.listFiles();
                Logz.print(TAG + TAG + " start auto download！filepath : " + buildApkFileName(version));
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        // Deletes every other file in the temp directory, and the target file too
                        // when the saved size is -1. For example, with files for 2.2.0/40 and
                        // 2.3.0/41 and size -1, both are removed.
                        if ((!buildApkFileName(version).equals(subFile.getName())) ||
                                (buildApkFileName(version).equals(subFile.getName()) && UpdatePreferences.getApkSize() == -1)) {
                            Logz.printFormat(TAG + TAG + " delete file, the file name is %s", subFile.getName());
                            subFile.delete();
                        }
                    }
                }

                try {
                    FileDownloader.DownloadCallback callback = null;
                    // Mode 0 reports through the notification, any other mode through the stored
                    // dialog.
                    if (downloadMode == 0) {
                        callback = new NotificationDownloadListener(
                                url, file.getAbsolutePath(), version, feature);
                    } else {
                        callback = new ForceDownloadListener(file.getAbsolutePath());
                    }

                    // When the same url is already downloading, the callback joins it instead of
                    // starting a second transfer to the same file.
                    if (!FileDownloader.isPending(url)) {
                        FileDownloader.downloadFile(url, file, callback);
                    } else {
                        Logger2.debug(TAG + " startDownloadNewVersion is downloading url=%s", url);
                        FileDownloader.addCallback(url, callback);
                    }

                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        });
    }

    private void installApk(File file) {
        // Does nothing if the context has been collected.
        Context context = contextRef.get();
        if (context != null) {
            Intent installIntent = createApkInstallIntent(context, file.getAbsolutePath());
            context.startActivity(installIntent);
        }
    }

    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            netReceiver.unregister(AppContext.get());
            Logz.tag(TAG).write("NetReceiver unRegisterReceiver()");
            netReceiver = null;
        }
    }


    /**
     * The version comes from the parameter but the code always comes from the versionCode field,
     * for example "2.3.0" and 41 give "RedMarch_android2.3.041.apk".
     */
    private String buildApkFileName(String version) {
        StringBuilder builder = new StringBuilder(FILE_PREFIX);
        builder.append(version);
        builder.append(versionCode);
        builder.append(APK_SUFFIX);

        return builder.toString();
    }

    /**
     * 根据路径创建安装APK的Intent
     */
    public static Intent createApkInstallIntent(Context context, String path) {
        // FLAG_ACTIVITY_NEW_TASK is needed because callers may start this intent from a
        // non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = UpdateFileProvider.getUpdateFileUri(context, new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        intent.setData(uri);
        // setDataAndType sets data and MIME type together; calling setType on its own would clear
        // the data set just above.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Receives the server's answer. A type of -1 or a null update means no update is available;
     * otherwise the fields are filled before prepareUpdate reads them.
     */
    public CheckVersionUpdateCase.UpdateResultCallback checkCallback = new CheckVersionUpdateCase.UpdateResultCallback() {
        @Override
        public void onResult(int type, RedMarchModels.marUpdate update) {
            // The checker is stopped first, so startDownloadNewVersion no longer returns early
            // because of it.
            updateChecker.stopCheck();

            if (type != -1 && update != null) {
                downloadMode = type;

                md5 = update.getMd5();
                versionCode = update.getBuildCode();
                url = update.getUrl();
                UpdateManager.this.version = update.getVersion();
                feature = update.getFeature();

                prepareUpdate();
            } else {
                // No update means the network receiver is not needed.
                unregisterNetReceiver();
                // The toast appears only for checkType 0 and takes its text from the caller's
                // context.
                if (checkType == 0) {
                    ToastHelper.showLongToast(AppContext.get(),
                            contextRef.get().getString(R.string.component_updateversion_no_update));
                }
            }
        }
    };


    /**
     * Work runs on the background executor. After the first skipped callback, a connected network
     * of class -101 or 3 restarts the download; class 3 and any other class also show a message.
     */
    public UpdateVersionNetReceiver.NetChangeListener netChangeCallback = new UpdateVersionNetReceiver.NetChangeListener() {
        @Override
        public void onNetChanged(Context context, Intent intent) {
            ThreadExecutor.BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    // 首次回调不做操作
                    if (networkTipPending) {
                        networkTipPending = false;
                        return;
                    }

                    int type = NetworkUtils.getNetworkClass();
                    // Without a connection the callback does nothing, so a dropped network never
                    // starts a download.
                    boolean isConnected = NetworkUtils.isConnected(AppContext.get());

                    Logz.print(TAG + " FileDownloader isConnect : " + isConnected);
                    if (!isConnected) {
                        return;
                    }

                    if (type == -101) {
                        startDownloadNewVersion(url, version, feature);

                    } else if (type == 3) { // 4G
                        startDownloadNewVersion(url, version, feature);

                        // In mode 1 the message goes to the stored dialog; in mode 0 there is no
                        // stored dialog, so a toast is used.
                        if (downloadMode == 1) {
                            if (updateDialog != null) {
                                updateDialog.setNetworkState("网络已切换至4G");
                            }
                        } else {
                            // The toast is posted to the main executor because this code runs on a
                            // background thread.
                            ThreadExecutor.MAIN.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppContext.get(), "网络已切换至4G", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else {
                        if (downloadMode == 1) {
                            if (updateDialog != null) {
                                updateDialog.setNetworkState("网络不通畅，请切换网络");
                            }
                        } else {
                            ThreadExecutor.MAIN.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(AppContext.get(), "网络不通畅，请切换网络", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });

        }
    };

    /**
     * Reports a download to the dialog held in updateDialog and installs the file itself once its
     * MD5 matches.
     */
    public class ForceDownloadListener implements FileDownloader.DownloadCallback {
        public String filePath;

        public ForceDownloadListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onError(Exception e) {
            Logz.print(TAG + " ForceOnDownloadListener#onDownloadFailed exception : " + e);
            if (updateDialog != null) {
                updateDialog.setNetworkState("网络连接异常，请检查网络");
            }
        }

        @Override
        public void onProgress(float progress) {
            // progress is a fraction, for example 0.457 becomes 45 percent, and the value is saved
            // on every call.
            int percent = (int) (progress * 100);
            // 更新进度
            UpdatePreferences.setApkDownloadProgress(percent);

            // Any value of 1 or more counts as finished and is saved as 100.
            if (progress < 1f) {
                if (updateDialog != null) {
                    updateDialog.setDownloadProgress(percent);
                    updateState = STATE_DOWNLOADING;
                    updateDialog.changeMode(updateState);
                }
            } else {
                UpdatePreferences.setApkDownloadProgress(MAX_PROGRESS);
                if (updateDialog != null) {
                    updateDialog.setDownloadProgress(MAX_PROGRESS);
                    updateState = STATE_DOWNLOADED;
                    updateDialog.changeMode(updateState);
                }
                // 下载完成后校验MD5
                try {
                    String md5 = FileMd5Util.getMd5(new File(filePath));

                    // The install starts only when the server MD5 equals the hash of the
                    // downloaded file; the receiver is then removed.
                    if (UpdateManager.this.md5.equals(md5)) {
                        installApk(new File(filePath));
                        unregisterNetReceiver();
                    } else {
                        Logz.print(TAG + " remoteMd5 : " + UpdateManager.this.md5 + " md5 : " + md5 + " filePath : " + filePath);

                        // On a mismatch the message is set and the dialog dismissed, and the toast
                        // appears only when a dialog existed.
                        if (updateDialog != null) {
                            updateDialog.setNetworkState("MD5 error");
                            updateDialog.dismiss();

                            ToastHelper.showLongToast(AppContext.get(), "MD5 error");
                        }
                    }
                } catch (Exception e) {
                    Logz.print(TAG + " ForceOnDownloadListener#onProgressChanged exception : " + e);

                    // A hashing failure is shown as a network error and the dialog is closed.
                    if (updateDialog != null) {
                        updateDialog.setNetworkState("网络连接异常，请检查网络");
                        updateDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Reports a download through one system notification and, after the MD5 matches, opens the
     * installer directly.
     */
    public class NotificationDownloadListener implements FileDownloader.DownloadCallback {

        public String url;
        public String filePath;
        public String version;
        public String feature;

        public NotificationDownloadListener(String url, String filePath, String version, String feature) {
            this.url = url;
            this.filePath = filePath;
            this.version = version;
            this.feature = feature;
        }

        /**
         * This constructor leaves version and feature null.
         */
        public NotificationDownloadListener(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void onError(Exception e) {
            Logger2.debug(TAG + ".onDownloadFailed");
            // Without a context no notification can be built, so the failure is only logged.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // 下载失败更新Notification
            Notification failedNotification = NotificationHelper.buildNotification(context,
                    R.drawable.ic_launcher, context.getString(R.string.component_updateversion_notification_downloading_title,
                            context.getString(R.string.app_name)),
                    context.getString(R.string.component_updateversion_notification_download_failed_msg),
                    System.currentTimeMillis(),
                    0,
                    true,
                    null).setOnlyAlertOnce(true).build();
            // Posting under the shared id replaces the progress notification with the failure
            // message.
            notificationManager.notify(NOTIFICATION_ID, failedNotification);
        }


        @Override
        public void onProgress(float progress) {
            Logz.traceFormat(TAG + ".onProgressChanged progress = %s", progress);
            Notification notification = null;
            Context context = contextRef.get();

            // Below 1 the notification shows the percent, for example 0.3 becomes "30%", and the
            // same value is saved.
            if (progress < 1f) {
                // 下载中更新Notification
                int percent = (int) (progress * 100);

                UpdatePreferences.setApkDownloadProgress(percent);

                notification = NotificationHelper.buildNotification(context,
                        R.drawable.ic_launcher, context.getString(R.string.component_updateversion_notification_downloading_title,
                                context.getString(R.string.app_name)),
                        context.getString(R.string.component_updateversion_notification_downloading_msg,
                                String.valueOf(percent + "%")),
                        System.currentTimeMillis(),
                        0,
                        true,
                        null).setOnlyAlertOnce(true).build();

            } else {
                try {
                    String fileMd5 = FileMd5Util.getMd5(new File(filePath));

                    // The hash is compared with the server md5 field of the manager.
                    if (fileMd5.equals(md5)) {
                        UpdatePreferences.setApkDownloadProgress(MAX_PROGRESS);
                        // 下载完成更新Notification
                        Intent intent = createApkInstallIntent(context, filePath);
                        // FLAG_UPDATE_CURRENT lets a later post reuse the same request code and
                        // still carry this intent's data.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        notification = NotificationHelper.buildNotification(context,
                                R.drawable.ic_launcher, context.getString(R.string.component_updateversion_notification_downloading_title,
                                        context.getString(R.string.app_name)),
                                context.getString(R.string.component_updateversion_notification_download_complement_msg),
                                System.currentTimeMillis(), 0,
                                true,
                                pendingIntent).setOnlyAlertOnce(true).build();

                        // 启动安装界面
                        context.startActivity(intent);
                        // After the installer has been started, the receiver is no longer needed.
                        unregisterNetReceiver();

                    } else {
                        // A mismatched file is discarded: progress resets to 0, the file is
                        // deleted and the transfer for this url is cancelled.
                        UpdatePreferences.setApkDownloadProgress(0);
                        FileUtils.delete(new File(filePath));
                        FileDownloader.cancel(url);

                        // 下载失败更新Notification
                        notification = NotificationHelper.buildNotification(context,
                                R.drawable.ic_launcher, context.getString(R.string.component_updateversion_notification_downloading_title,
                                        context.getString(R.string.app_name)),
                                context.getString(R.string.component_updateversion_notification_download_failed_msg),
                                System.currentTimeMillis(), 0,
                                true,
                                null).setOnlyAlertOnce(true).build();

                        // The toast is posted to the main executor because this callback may run
                        // off the main thread.
                        ThreadExecutor.MAIN.execute(new Runnable() {
                            @Override
                            public void run() {
                                // 提醒用户
                                Toast.makeText(context, context.getString(
                                        R.string.component_updateversion_toast_download_check_md5_fail), Toast.LENGTH_LONG).show();
                            }
                        });

                        unregisterNetReceiver();
                        Logz.print("UpdateVersionUtil 安装包MD5校验失败！");
                    }
                } catch (Exception e) {
                    Logz.printException(e);
                }
            }

            // After an exception notification is still null, so nothing is posted.
            if (notification != null) {
                // Each post replaces the previous one because the id is fixed.
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }
    }
}
