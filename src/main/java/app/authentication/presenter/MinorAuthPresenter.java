/*
 * Uploads a set of identity images for a minor's verification as one server record. cancel() asks
 * the server to open the record, stores the returned record id on AuthenticationManager, then
 * starts sending queued images. setIdentityInfo queues images up to taskSize and starts sending if
 * none is in flight. Images go out one at a time. Each success marks its UploadInfo and either
 * saves a JSON progress snapshot to IdentityPrefs and sends the next image, or, once taskSize
 * images have all succeeded, ends the record and clears the saved step. onCreate must run before
 * the other methods, and onDestroy unregisters what onCreate registered.
 */
package app.authentication.presenter;

import authentication.AuthenticationManager;
import app.verify.cases.EndUploadCase;
import app.verify.cases.StartUploadCase;
import app.verify.cases.UploadImageCase;
import auth.contract.ImageUploadContract;
import auth.model.IdentityInfo;
import app.authentication.prompt.IdentityPrefs;
import app.authentication.prompt.PromptHandler;
import base.utils.Logger;
import app.sdk.util.JsonUtils;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未成年认证图片上传
 */
public class MinorAuthPresenter implements ImageUploadContract.Presenter {

    public static final String TAG = "MinorAuthPresenter";
    public StartUploadCase startUploadCase;
    public UploadImageCase uploadImageCase;
    public EndUploadCase endUploadCase;
    public ImageUploadContract.View2 view;

    /**
     * Number of images expected; it is 9 until selectType replaces it, and addUploadTask keeps no
     * more tasks than this.
     */
    public int taskSize = 9;
    /**
     * Set true when the start-upload request succeeds and false when it fails.
     */
    public volatile boolean recordStarted = false;
    public int retryCount = 0;
    /**
     * True while an image request is outstanding; setIdentityInfo checks it so only one upload
     * runs at a time, and every end path of the chain resets it.
     */
    public volatile boolean uploading = false;
    /**
     * Images in the order they were added, each with its own success flag.
     */
    public List<UploadInfo> uploadTasks = new ArrayList<>();


    public MinorAuthPresenter(ImageUploadContract.View2 view) {
        this.view = view;
    }

    private void uploadPendingImages() {
        uploadNextImage();
    }

    /**
     * Sends the first entry not yet marked success and returns at once; the success handler calls
     * back in for the next one. The callback is set again before every send because
     * UploadImageCase keeps a single callback. Example: taskSize 2 with one image queued. On rcode
     * 0 isAllUploadSuccess is false (1 < 2), so the snapshot is saved. The repeat call then finds
     * nothing pending and clears uploading until a second image is added.
     */
    private void uploadNextImage() {
        for (UploadInfo info : uploadTasks) {
            if (!info.success) {
                //未上传
                uploadImageCase.setCallback(new UploadImageCase.UploadImageCallback() {
                    @Override
                    public void onSuccess(RedMarchVerify.ResponseVERUploadImage pbResp) {
                        Logger.d("onUploadMinorAuthSuccess code : " + pbResp.getRcode());
                        // Only rcode 0 counts; any other rcode is handled like a transport
                        // failure.
                        if (pbResp.getRcode() == 0) {
                            info.success = true;
                            if (isAllUploadSuccess()) {
                                endUpload();
                                // Clearing the saved step after the last image leaves no snapshot
                                // behind.
                                IdentityPrefs.setLastStep("");
                                uploading = false;
                            } else {
                                try {
                                    // Stores the step just finished in IdentityPrefs, together
                                    // with user, business, record and identity fields, under the
                                    // UploadImageCase key names.
                                    long userId = AuthenticationManager.getInstance().userId;
                                    JSONObject obj = new JSONObject();
                                    obj.put(UploadImageCase.KEY_USER_ID, userId);
                                    obj.put(UploadImageCase.KEY_STEP, info.image.step);
                                    obj.put(UploadImageCase.KEY_BUSINESS_ID, AuthenticationManager.getInstance().entryType);
                                    obj.put(UploadImageCase.KEY_RECORD_ID, AuthenticationManager.getInstance().lastVerifyTime);
                                    obj.put(UploadImageCase.KEY_MINOR, true);
                                    obj.put(UploadImageCase.KEY_ID_TYPE, AuthenticationManager.getInstance().identity.idType);
                                    obj.put(UploadImageCase.KEY_ID_NO, AuthenticationManager.getInstance().identity.idNumber);
                                    obj.put(UploadImageCase.KEY_ID_NAME, AuthenticationManager.getInstance().identity.name);
                                    IdentityPrefs.setLastStep(JsonUtils.toJsonString(obj));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                uploadNextImage();
                            }
                        } else {
                            info.success = false;
                            notifyUploadFailed();
                            uploading = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        Logger.d("nUploadMinorAuthFail");
                        Logz.tag(TAG).verbose("onUploadMinorAuthFail");
                        info.success = false;
                        notifyUploadFailed();
                        uploading = false;
                    }
                });
                // Set before the send, so a setIdentityInfo that arrives meanwhile only queues its
                // image.
                uploading = true;
                // lastVerifyTime holds the record id stored by the start-upload callback in
                // cancel, so that request must succeed first.
                uploadImageCase.requestUploadImage(AuthenticationManager.getInstance().lastVerifyTime, info.image, true);
                return;
            }
        }
        // Reached only when every queued entry is already marked success.
        uploading = false;
    }

    /**
     * Tells the view only when the list is full and some entry has failed; with taskSize 3 and two
     * images queued, a failure is silent. It also clears the saved step.
     */
    private void notifyUploadFailed() {
        if (view != null && uploadTasks.size() == taskSize) {
            for (UploadInfo info : uploadTasks) {
                if (!info.success) {
                    if (view != null) {
                        view.dissmissProgress();
                        view.upLoadFail();
                        IdentityPrefs.setLastStep("");
                    }
                    break;
                }
            }
        }
    }

    private void clearUploadTasks() {
        uploadTasks.clear();
    }

    private void showProgress() {
        if (view != null) {
            this.view.showProgress();
        }
    }

    /**
     * False while fewer than taskSize images are queued; otherwise true only if each one
     * succeeded. With taskSize 0 and an empty list it returns true.
     */
    private boolean isAllUploadSuccess() {
        Logz.tag(TAG).verbose("isAllUploadSuccess mTaskSize :%d, mUploadTasks.size() : %d", taskSize, uploadTasks.size());
        if (uploadTasks.size() < taskSize) {
            return false;
        }
        for (UploadInfo info : uploadTasks) {
            Logz.tag(TAG).verbose("isAllUploadSuccess info :%b, mUploadTasks.size() : %d", info.success, uploadTasks.size());
            if (!info.success) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the record on the server. The view hears success or failure, and a prompt in the
     * response goes to PromptHandler, possibly in addition to the success or failure call.
     */
    private void endUpload() {
        endUploadCase.setCallback(new EndUploadCase.EndUploadCallback() {
            @Override
            public void onSuccess(RedMarchVerify.ResponseVEREndUpload pbResp) {
                if (view != null) {
                    view.dissmissProgress();
                    view.upLoadSucessed();
                }
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.dissmissProgress();
                    view.upLoadFail();
                }
            }

            @Override
            public void onPrompt(LZModelsPtlbuf.Prompt prompt) {
                PromptHandler.getInstance().showPrompt(prompt);
            }
        });
        endUploadCase.requestEndUpload(AuthenticationManager.getInstance().lastVerifyTime, true);
    }

    private void dismissProgress() {
        if (view != null) {
            this.view.dissmissProgress();
        }
    }

    @Override
    public boolean isUploading() {
        // Reports whether the task list is full, not whether a request is in flight.
        return uploadTasks.size() == taskSize;
    }

    @Override
    public void onCreate() {
        // Creates the three cases that every upload path uses and registers them with the
        // dispatcher; onDestroy would fail on null fields if this never ran.
        startUploadCase = new StartUploadCase();
        startUploadCase.register();
        uploadImageCase = new UploadImageCase();
        uploadImageCase.register();
        endUploadCase = new EndUploadCase();
        endUploadCase.register();
    }

    @Override
    public void onDestroy() {
        startUploadCase.unregister();
        uploadImageCase.unregister();
        endUploadCase.unregister();
    }

    @Override
    public void selectType(int size) {
        Logz.tag(TAG).verbose("initTaskSize size : %d", size);
        // Changing the size does not trim tasks already queued.
        this.taskSize = size;
    }

    @Override
    public boolean canSubmit() {
        return uploadTasks.size() == taskSize && isAllUploadSuccess();
    }

    @Override
    public void submit() {
        // Drops all queued tasks and their success flags; nothing is sent.
        clearUploadTasks();
    }

    /**
     * Opens the upload record on the server. On success the returned record id is stored and
     * queued images begin sending. On failure the view is told only if the list is already full.
     */
    @Override
    public void cancel() {
        startUploadCase.setCallback(new StartUploadCase.StartUploadCallback() {
            @Override
            public void onSuccess(RedMarchVerify.ResponseVERStartUpload pbResp) {
                AuthenticationManager.getInstance().lastVerifyTime = pbResp.getRecordId();
                recordStarted = true;
                uploadPendingImages();
            }

            @Override
            public void onFailure() {
                recordStarted = false;
                notifyUploadFailed();
            }
        });
        startUploadCase.requestStartUpload(AuthenticationManager.getInstance().entryType, AuthenticationManager.getInstance().identity,true);
    }

    @Override
    public void setIdentityInfo(IdentityInfo image) {
        Logz.tag(TAG).verbose("minorAuthPresenter runUpLoadTasks");
        // An added image triggers a send of the first pending task unless one is already out.
        addUploadTask(image);
        if (!uploading) {
            uploadPendingImages();
        }
    }

    /**
     * Once taskSize tasks are queued, further images are dropped without notice.
     */
    private void addUploadTask(IdentityInfo image) {
        if (uploadTasks.size() == taskSize) {
            return;
        }
        UploadInfo info = new UploadInfo(image);
        uploadTasks.add(info);
    }

    /**
     * Inner class; success is volatile, so writes made in network callbacks are visible to later
     * checks.
     */
    public class UploadInfo {
        public volatile boolean success = false;
        public IdentityInfo image;

        public UploadInfo(IdentityInfo image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "UploadInfo{" +
                    "isSuccess=" + success +
                    ", image=" + image +
                    '}';
        }
    }
}
