/*
 * Runs one process-wide upload queue. Callers add, put first, pause, cancel or reload uploads, and
 * most of these calls end in runUploadLoop. runUploadLoop asks the engine for the next item, reads
 * it from CurrentUploadHolder.currentUpload and starts it. When a network scene of type 320 ends,
 * onSceneEnd handles it: on failure it posts an UploadRecord over EventBus, tells the storage
 * listener, deletes the current upload and runs the loop again. State lives in static fields and
 * in the holder's current upload, so getInstance must run before any instance method, because only
 * getInstance creates the engine.
 */
package app.common.lib.upload;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.db.util.RxDB;
import com.dorvinia.lizhifm.uploadlibrary.R;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;
import com.google.protobuf.ByteString;

import androidx.annotation.NonNull;

import app.common.lib.base.util.AlertIntentFactory;
import sdk.platform.AppContext;
import app.common.AppExecutors;
import util.log.Logger2;
import app.core.NetworkUtils;
import app.database.DatabaseManager;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import sdk.remote.stub.RemoteStubHolder;
import app.upload.engine.CurrentUploadHolder;
import app.upload.engine.MultipleUploadPlatformEngine;
import app.upload.event.UploadCallback;
import app.upload.event.UploadQueueListener;
import app.upload.event.UploadRecord;
import upload.async.request.AsyncUploadRequest;
import upload.async.response.AsyncUploadResponse;
import upload.report.ErrorFormatter;
import upload.report.UploadEventReporter;
import upload.storage.UploadStorage;
import app.common.lib.upload.storage.helper.UploadStorageHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadManager extends RemoteStubHolder.RemoteStub implements SceneCallback, UploadCallback {
  /**
   * Tag shared by every Logz line in this class, so the whole upload flow can be filtered by one
   * tag.
   */
  private static final String UPLOAD_TAG = "AsyncUpload";
  /**
   * These three volatile statics are filled lazily: context by getInstance or getContext, instance
   * by getInstance, and uploadStorage by getUploadStorage.
   */
  public static volatile Context context;
  public static volatile UploadManager instance;
  public static volatile UploadStorage uploadStorage;

  /**
   * Assigned only inside getInstance; every instance method dereferences it, so an object built
   * with the public constructor alone throws NullPointerException on first use.
   */
  public static MultipleUploadPlatformEngine uploadEngine;

  /**
   * Set by the first runUploadLoop call, so this object is added as end listener for scene type
   * 320 only once.
   */
  public boolean sceneRegistered;

  /**
   * storageListener gets per-upload events and uploadCallback gets queue-level events; either may
   * be null, and every use below checks for null first.
   */
  public static UploadCallback storageListener;
  public static UploadQueueListener uploadCallback;

  /**
   * Last nonzero id accepted by reloadUploads; fireState reuses it, and while it is still 0 the
   * reload returns at once.
   */
  public static long userId;

  /**
   * Resource strings read once in the constructor and passed to every alert intent.
   */
  public String alertTitle, alertMessage, confirmText, cancelText;

  public UploadManager() {
    sceneRegistered = false;
    alertTitle = AppContext.getContext().getString(R.string.upload_alert_title);
    alertMessage = AppContext.getContext().getString(R.string.upload_alert_msg);
    confirmText = AppContext.getContext().getString(R.string.confirm);
    cancelText = AppContext.getContext().getString(R.string.cancel);
  }

  /**
   * Double-checked locking. The engine, the context and the EventBus registration are all set up
   * before instance is published. The isRegistered check matters because EventBus throws if the
   * same subscriber registers twice.
   */
  public static UploadManager getInstance() {
    if (null == instance) {
      synchronized (UploadManager.class) {
        if (instance == null) {
          context = AppContext.getContext();
          uploadEngine = new MultipleUploadPlatformEngine();

          if (!EventBus.getDefault().isRegistered(UploadEventReporter.getInstance())) {
            EventBus.getDefault().register(UploadEventReporter.getInstance());
          }

          instance = new UploadManager();
        }
      }
    }
    return instance;
  }

  public static UploadQueueListener getUploadCallback() {
    return uploadCallback;
  }

  public static long getUserId() {
    return userId;
  }

  public static void setStorageListener(@NonNull UploadCallback storageListener) {
    UploadManager.storageListener = storageListener;
  }

  /**
   * Returns a new helper on every call, while getUploadStorage caches one in the static field.
   */
  public static UploadStorageHelper createHelper() {
    return new UploadStorageHelper();
  }


  public static void setUploadCallback(UploadQueueListener uploadCallback) {
    UploadManager.uploadCallback = uploadCallback;
  }

  /**
   * The caller has already found the device is not on Wi-Fi. If any network is available, the
   * confirm alert for this upload opens after 500 ms on the main handler; otherwise only a short
   * toast appears, and the upload is not queued here.
   */
  private void queueWhenNetworkReady(final BaseUpload upload, final boolean reset) {
    if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
      AppExecutors.mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          startAlertActivityFor(
              UploadManager.this,
              upload,
              reset
          );
        }
      }, 500);
    } else {
      Toast.makeText(getContext(),
          getContext().getString(R.string.upload_network_error),
          Toast.LENGTH_SHORT
      ).show();
    }
  }

  /**
   * 启动接收弹窗提示Activity
   */
  private void startAlertActivity(BaseUpload upload, boolean reset) {
    // The upload and the reset flag travel inside the map so the alert screen gets both back along
    // with the texts.
    HashMap<String, Object> map = new HashMap<>();
    map.put("upload", upload);
    map.put("reset", reset);

    Intent intent = AlertIntentFactory.createIntent(
        AppContext.getContext(),
        5,
        map,
        alertTitle,
        alertMessage,
        confirmText,
        cancelText);
    AppContext.getContext().startActivity(intent);
  }

  /**
   * Static entry point that the delayed runnable uses to reach this manager's private alert
   * method.
   */
  public static void startAlertActivityFor(
      UploadManager manager,
      BaseUpload upload,
      boolean reset
  ) {
    manager.startAlertActivity(upload, reset);
  }

  /**
   * 开始上传
   */
  private void startUpload() {

    // Nothing starts when there is no current upload, when its uploadStatus is 4, or when its type
    // is 1.
    if (CurrentUploadHolder.currentUpload == null
        || CurrentUploadHolder.currentUpload.uploadStatus == 4
        || CurrentUploadHolder.currentUpload.type == 1) {
      return;
    }

    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager startUpload mBaseUpload=%s",
        CurrentUploadHolder.currentUpload
    );

    // A nonzero uploadId lets the listener hear onUploadStart before the engine takes the upload.
    // A zero id gets only resetUpload(true), and the engine is not called here.
    if (CurrentUploadHolder.currentUpload.uploadId != 0) {

      if (null != storageListener) {
        storageListener.onUploadStart(CurrentUploadHolder.currentUpload);
      }
      uploadEngine.startUpload(CurrentUploadHolder.currentUpload);

    } else {
      CurrentUploadHolder.currentUpload.resetUpload(true);
    }
  }

  @Override
  public void onSceneEnd(
      int errType,
      int errCode,
      String errMsg,
      SceneTask scene
  ) {
    Logz.tag(UPLOAD_TAG).verbose(
        "LzUploadManager end errType=%s,errCode=%s,errMsg=%s,scene=%s，mAsyncUploadScene=%s,mCancelAsyncUploadScene=%s,ThreadId=%s",
        errType,
        errCode,
        errMsg,
        scene,
        scene,
        scene,
        Thread.currentThread().getName()
    );

    // A null scene returns before the type check, so runUploadLoop is not called again for this
    // event.
    if (null == scene) {
      return;
    }

    // Only errCode -1 is also written through Logger2, on top of the verbose line above.
    if (errCode == -1) {
      Logger2.log(
          "LzUploadManager end errType=%s,errCode=%s,errMsg=%s,scene=%s，mAsyncUploadScene=%s,mCancelAsyncUploadScene=%s,ThreadId=%s",
          errType,
          errCode,
          errMsg,
          scene,
          scene,
          scene,
          Thread.currentThread().getName()
      );
    }

    // Only scenes of type 320 are handled; any other type ends here without running the loop.
    if (scene.getType() == 320) {
      // && binds tighter than ||, so this reads (errType not 0 and not 4) or errCode at least 246.
      // Example: errType 0 with errCode 250 fails, errType 4 with errCode 10 succeeds, and errType
      // 1 with errCode 0 fails.
      if (errType != 0 && errType != 4 || errCode >= 246) {
        // Any exception from the cast or the request fields is swallowed, so the listener calls
        // and the deletion below still run.
        try {
          AsyncUploadRequest request = (AsyncUploadRequest) scene.request.getRequest();

          EventBus.getDefault().post(new UploadRecord(
              request.uploadId,
              errType,
              errCode,
              -1,
              -1,
              0,
              errMsg,
              request.reserved
          ));
        } catch (Exception e) {
        }

        // A scene failure is reported with isCancel true, and onUploadFinished follows right after
        // it.
        if (null != storageListener && null != CurrentUploadHolder.currentUpload) {
          storageListener.onUploadError(
              CurrentUploadHolder.currentUpload,
              true,
              ErrorFormatter.formatError(errType, errCode, errMsg)
          );
          storageListener.onUploadFinished(CurrentUploadHolder.currentUpload);
        }

        if (null != CurrentUploadHolder.currentUpload) {
          CurrentUploadHolder.currentUpload.deleteUpload();
        }
      } else {
        // Success branch: the response is cast and read, and control then goes on to the loop.
        AsyncUploadResponse response = (AsyncUploadResponse) scene.request.getResponse();
        response.response.getRcode();
      }

      // Both branches run the loop so the next queued upload can start.
      runUploadLoop();
    }
  }

  /**
   * Always stores the upload first (isAddStorage true) and takes the same network path as
   * addUploadWithOptions.
   */
  public synchronized void addUpload(final BaseUpload upload, final boolean checkNetwork, final boolean reset) {
    addUploadWithOptions(upload, checkNetwork, reset, true);
  }

  public synchronized void addUploadWithOptions(
      final BaseUpload upload,
      final boolean checkNetwork,
      final boolean reset,
      final boolean isAddStorage
  ) {
    if (null != upload) {
      Logz.tag(UPLOAD_TAG).verbose(
          "LzUploadManager add  checkNetwork=%s,reset=%s,upload=%s,isAddStorage=%b",
          checkNetwork,
          reset,
          upload.toString(),
          isAddStorage
      );
    }

    BaseUpload newUpload = upload;
    if (isAddStorage) {
      // The id returned by insertUpload is used to read the record back, so from here on the
      // stored copy is used, not the argument.
      newUpload = this.getUploadStorage().getById(this.getUploadStorage().insertUpload(newUpload));
    }

    // With checkNetwork set and no Wi-Fi, the upload goes through the alert path, where reset is
    // carried along; in every other case it is queued at once and reset is not used.
    if (checkNetwork && !NetworkUtils.isWifi(AppContext.getContext())) {
      queueWhenNetworkReady(newUpload, reset);
    } else {
      enqueueUpload(newUpload);
    }
  }


  /**
   * Puts an upload at the head of the queue without the engine's enqueue step. Null uploads and
   * ones the engine already finds are ignored.
   */
  public synchronized void addUploadFirst(BaseUpload upload, boolean reset) {
    if (upload == null) {
      return;
    }

    if (null != uploadEngine.findUpload(upload)) {
      return;
    }

    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager addFirst, uploadId=%d", upload.uploadId);
    // With reset, the running scene of the current upload is stopped before the new upload is
    // placed in front.
    if (reset) {
      uploadEngine.cancelUploadScene(CurrentUploadHolder.currentUpload);
    }
    // The status is set to 1 and saved with replaceUpload before the upload enters the queue.
    upload.uploadStatus = 1;
    upload.replaceUpload();
    // getUploadList returns the engine's own queue, so addFirst changes the engine's queue
    // directly.
    getUploadList().addFirst(upload);
    runUploadLoop();
    if (null != uploadCallback) {
      uploadCallback.onUploadAdded(upload);
    }
  }

  public synchronized void enqueueUpload(BaseUpload upload) {
    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager add upload = " + upload);
    // Listeners are told and the loop runs only when the engine accepts the upload.
    if (uploadEngine.enqueueUpload(upload)) {
      if (null != storageListener) {
        storageListener.onUploadQueued(upload);
      }

      if (null != uploadCallback) {
        uploadCallback.onUploadAdded(upload);
      }
      runUploadLoop();
    }
  }

  public synchronized void cancelUpload(BaseUpload upload, boolean isReadUseless) {

    if (null == upload) {
      Logger2.log("chqUpload LzUploadManager cancel null data");
      return;
    }
    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager cancel upload = " + upload);
    // Matched by uploadId, so the holder's object is cancelled even when the caller passes another
    // object with the same id.
    if (null != CurrentUploadHolder.currentUpload && upload != null && CurrentUploadHolder.currentUpload.uploadId == upload.uploadId) {
      uploadEngine.cancelUpload(CurrentUploadHolder.currentUpload, isReadUseless);
      Logz.tag(UPLOAD_TAG).verbose("LzUploadManager cancel uploadEngine.mBaseUpload");
    } else {
      uploadEngine.cancelUpload(upload, isReadUseless);
    }

    // Both listeners are told after either branch, even when the cancelled upload was not the
    // current one.
    if (null != uploadCallback) {
      uploadCallback.onUploadStopped();
    }
    if (null != storageListener) {
      storageListener.onUploadCancelled(upload, isReadUseless);
    }
  }

  /**
   * Fills the static context lazily if getInstance has not set it.
   */
  public Context getContext() {
    if (null == context) {
      context = AppContext.getContext();
    }
    return context;
  }

  public BaseUpload getCurrentUpload() {
    return CurrentUploadHolder.currentUpload;
  }

  /**
   * Creates and caches one helper on first use; this method is not synchronized.
   */
  public UploadStorage getUploadStorage() {
    if (null == uploadStorage) {
      uploadStorage = new UploadStorageHelper();
    }
    return uploadStorage;
  }

  /**
   * @return 返回上传队列的指针
   */
  public LinkedList<BaseUpload> getUploadList() {
    // Returns the engine's live queue, not a copy, so changes callers make through it affect the
    // queue.
    return uploadEngine.getUploadQueue();
  }

  @Override
  public void fireState(int state) throws RemoteException {
    Logz.tag(UPLOAD_TAG)
        .verbose("LzUploadManager fireState state=%s,isWifi=%s",
            state,
            NetworkUtils.isWifi(AppContext.getContext())
        );
    // Only state 5 reloads, using the stored userId; every other state is just logged.
    switch (state) {
      case 5:
        reloadUploads(userId);
        break;
    }
  }

  public synchronized void pauseUpload(BaseUpload upload) {
    if (null != upload) {
      Logz.tag(UPLOAD_TAG).verbose("LzUploadManager pause, uploadid=%d", upload.uploadId);
    }

    // Pausing does something only when the given upload is the current one by uploadId; for any
    // other upload the method only logs.
    if (null != CurrentUploadHolder.currentUpload && upload != null && CurrentUploadHolder.currentUpload.uploadId == upload.uploadId) {
      uploadEngine.cancelUploadScene(CurrentUploadHolder.currentUpload);
      if (null != storageListener) {
        storageListener.onUploadPaused(CurrentUploadHolder.currentUpload);
      }

      if (null != uploadCallback) {
        uploadCallback.onUploadPaused();
      }
    }

  }

  /**
   * A userId of 0 is ignored before it is stored. Otherwise the current scene stops and the stored
   * list is rebuilt through RxDB.async.
   */
  public synchronized void reloadUploads(final long userId) {

    if (0 == userId) {
      return;
    }

    UploadManager.userId = userId;

    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager reloadUploads");
    stop();

    RxDB.async(new RxDB.DataTask<List<BaseUpload>>() {

      @Override
      public List<BaseUpload> getData() {
        // Off Wi-Fi, getData returns null, so onSuccess adds nothing and paused statuses stay as
        // they are.
        if (!NetworkUtils.isWifi(AppContext.getContext())) {
          Logger2.log("LzUploadManager reloadUploads return");
          return null;
        }

        getUploadStorage().resetPausedStatus();

        //查询数据库不一定是有序的，需要按优先级和创建时间值排序
        List<BaseUpload> list = getUploadStorage().queryByJockey(userId);
        if (list.isEmpty()) {
          Logger2.log("LzUploadManager list empty!");
          return null;
        }
        // Sorts by ascending priority, then by ascending createTime. Example: priority 1 at time
        // 200 comes before priority 2 at time 100, and with equal priority, time 100 comes before
        // time 200. Collections.sort is stable, so full ties keep their query order.
        Collections.sort(list, new Comparator<BaseUpload>() {
          @Override
          public int compare(BaseUpload o1, BaseUpload o2) {
            if (o1.priority != o2.priority) {
              return o1.priority < o2.priority ? -1 : 1;
            }
            if (o1.createTime != o2.createTime) {
              return o1.createTime < o2.createTime ? -1 : 1;
            }
            return 0;
          }
        });

        //以log着重记录当前排序问题
        for (BaseUpload baseUpload : list) {
          Logger2.log("LzUploadManager sort list=%s", baseUpload.toString());
        }
        return list;
      }

      @Override
      public void onFail() {

      }

      @Override
      public void onSuccess(List<BaseUpload> result) {
        if (null != result) {
          for (BaseUpload upload : result) {
            // Each record is already stored, so it is queued without a new insert and without the
            // network check, in sorted order.
            addUploadWithOptions(upload, false, false, false);
          }
        }
      }
    });
  }

  public synchronized void removeUpload(BaseUpload upload) {
    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager remove");
    uploadEngine.removeUpload(upload);
  }

  public synchronized void runUploadLoop() {
    try {
      // The end listener is added here on the first run, before any upload can start a scene.
      if (!sceneRegistered) {
        sceneRegistered = true;
        NetConfig.getDispatcher().addEndListener(320, this);
      }

      Logz.tag(UPLOAD_TAG).verbose("LzUploadManager run threadId=%s", Thread.currentThread().getName());
      // A current upload with status 2 makes the loop return, so it is not replaced by the next
      // one.
      if (null != CurrentUploadHolder.currentUpload && CurrentUploadHolder.currentUpload.uploadStatus == 2) {
        Logz.tag(UPLOAD_TAG)
            .info("LzUploadManager run return! id=%s", CurrentUploadHolder.currentUpload.localId);
        return;
      }
      uploadEngine.pollUpload();

      // The holder is read again after pollUpload; if it is null, the queue listener gets
      // onQueueReset with the remaining list.
      if (null == CurrentUploadHolder.currentUpload) {
        Logz.tag(UPLOAD_TAG).error("LzUploadManager run return mBaseUpload null!");
        if (null != uploadCallback) {
          uploadCallback.onQueueReset(getUploadList());
        }
        return;
      }

      Logz.tag(UPLOAD_TAG).verbose("LzUploadManager run fetchNextUpload upload = " + uploadEngine);
      if (null != uploadCallback) {
        uploadCallback
            .onQueueChanged(getUploadList(), CurrentUploadHolder.currentUpload, true, 0);
      }

      startUpload();
    } catch (Exception e) {
      Logz.tag(UPLOAD_TAG).info(e);
      if (null != getCurrentUpload()) {
        EventBus.getDefault().post(
            new UploadRecord(
                getCurrentUpload().uploadId,
                -98,
                e.getMessage()
            )
        );

        if (null != storageListener && null != CurrentUploadHolder.currentUpload) {
          storageListener.onUploadError(CurrentUploadHolder.currentUpload, false, e.getMessage());
          storageListener.onUploadFinished(CurrentUploadHolder.currentUpload);
        }


        if (null != CurrentUploadHolder.currentUpload) {
          CurrentUploadHolder.currentUpload.deleteUpload();
        }
      }
    }
  }

  public synchronized void stop() {
    Logz.tag(UPLOAD_TAG).verbose("LzUploadManager stop");
    // The current upload is passed to the engine even when it is null, and the queue listener then
    // hears onUploadStopped.
    uploadEngine.cancelUploadScene(CurrentUploadHolder.currentUpload);
    if (null != uploadCallback) {
      uploadCallback.onUploadStopped();
    }
  }
  // The engines report each upload's steps here; they go on to the storage listener, if one is set.

  @Override
  public void onUploadError(BaseUpload baseUpload, boolean isCancel, String errorCause) {
    if (null != storageListener) {
      storageListener.onUploadError(baseUpload, isCancel, errorCause);
    }
  }

  @Override
  public void onUploadQueued(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadQueued(baseUpload);
    }
  }

  @Override
  public void onUploadStart(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadStart(baseUpload);
    }
  }

  @Override
  public void onUploadDeleted(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadDeleted(baseUpload);
    }
  }

  @Override
  public void onUploadCancelled(BaseUpload baseUpload, boolean isCancel) {
    if (null != storageListener) {
      storageListener.onUploadCancelled(baseUpload, isCancel);
    }
  }

  @Override
  public void onUploadProgress(BaseUpload baseUpload, float progress, float speed) {
    if (null != storageListener) {
      storageListener.onUploadProgress(baseUpload, progress, speed);
    }
  }

  @Override
  public void onUploadPaused(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadPaused(baseUpload);
    }
  }

  @Override
  public void onUploadSwitched(BaseUpload baseUpload, int platform, boolean isSwitchComplete) {
    if (null != storageListener) {
      storageListener.onUploadSwitched(baseUpload, platform, isSwitchComplete);
    }
  }

  @Override
  public void onUploadStopped(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadStopped(baseUpload);
    }
  }

  @Override
  public void onUploadFinished(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadFinished(baseUpload);
    }
  }

  @Override
  public void onUploadRemoved(BaseUpload baseUpload) {
    if (null != storageListener) {
      storageListener.onUploadRemoved(baseUpload);
    }
  }

  @Override
  public void onUploadChunk(BaseUpload baseUpload, ByteString response) {
    if (null != storageListener) {
      storageListener.onUploadChunk(baseUpload, response);
    }
  }
}
