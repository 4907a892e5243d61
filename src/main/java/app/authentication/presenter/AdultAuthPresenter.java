/*
 * Runs one ID-image upload session. Each image passed to setIdentityInfo becomes an UploadInfo
 * task, up to mTaskSize of them, and tasks are uploaded one at a time through UploadImageCase,
 * with each success starting the next pending task. Once every task has succeeded, the view is
 * told and EndUploadCase closes the record whose id is in AuthenticationManager.lastVerifyTime;
 * cancel() sets that id through StartUploadCase before uploading starts. Volatile flags shared
 * with the callbacks track an in-flight request, end success and any failure, and submit() resets
 * them along with the task list. onCreate must run first, because every request method uses the
 * three case fields it assigns.
 */
package app.authentication.presenter;

import common.util.StringUtils;

import util.log.Logger2;

import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.authentication.prompt.IdentityPrefs;
import app.authentication.prompt.PromptHandler;
import util.log.Logger2;
import common.util.StringUtils;
import common.util.JsonUtils2;
import app.verify.cases.EndUploadCase;
import app.verify.cases.StartUploadCase;
import app.verify.cases.UploadImageCase;
import auth.contract.IdentityVerifyContract;
import auth.model.IdentityInfo;
import authentication.AuthenticationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdultAuthPresenter implements IdentityVerifyContract.Presenter {
    /**
     * Default number of images to collect; selectIdType replaces it, and canSubmit and hasImage
     * compare the task count against it.
     */
    public static final int DEFAULT_TASK_SIZE = 3;

    public static final String TAG = "AdultAuthPresenter";
    /**
     * True from just before requestUploadImage until either upload callback clears it; isVerifying
     * reports it.
     */
    public volatile boolean mIsUploadStarted = false;
    /**
     * Set only by the end-upload success callback and read by isUploading; submit clears it.
     */
    public volatile boolean mIsEndUploadSuccess = false;
    /**
     * Starts true and turns false on any image or end-upload failure; isRequired returns it and
     * submit restores it to true.
     */
    public volatile boolean mIsUploadOk = true;
    /**
     * Reused across successful steps: each put overwrites the same keys, so the JSON saved to
     * IdentityPrefs always holds the latest finished step.
     */
    public JSONObject params = new JSONObject();  //记录上传参数

    //上传流程
    public int mTaskSize = DEFAULT_TASK_SIZE; //上传任务数量

    /**
     * Insertion order is upload order, because uploadPendingImages always picks the first task
     * that has not succeeded.
     */
    public List<UploadInfo> mUploadTasks = new ArrayList<>();  //图片列表任务

    public IdentityVerifyContract.View2 mView;

    public StartUploadCase mStartUploadCase; //开始上传
    public UploadImageCase mUploadImageCase; //上传证件照片
    public EndUploadCase mEndUploadCase; //结束上传

    /**
     * Set before the success notification and endUpload, so later callbacks that find every task
     * done skip both until submit clears it.
     */
    public volatile boolean isEnd = false; //是否已经发出上传成功的view状态

    public AdultAuthPresenter(IdentityVerifyContract.View2 view) {
        this.mView = view;
    }

    /**
     * Pairs one IdentityInfo with a volatile success flag that the upload callbacks write and
     * hasImage and reportFailedUploads read.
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
                    "success=" + success +
                    ", image=" + image +
                    '}';
        }
    }

    /**
     * 新建任务
     */
    private void addTask(IdentityInfo image) {
        Logger2.log("method1:addTask image : " + image + " mTaskSize : " + mTaskSize + " mUploadTasks.size() : " + mUploadTasks.size());
        // A full list ignores further images: with the default of 3, a fourth setIdentityInfo call
        // adds nothing but still triggers an upload pass.
        if (mUploadTasks.size() == mTaskSize) {
            return;
        }
        UploadInfo taskInfo = new UploadInfo(image);
        mUploadTasks.add(taskInfo);
    }

    @Override
    public boolean canSubmit() {
        // Requires the count to equal mTaskSize exactly and every task to have succeeded.
        return mUploadTasks.size() == mTaskSize && hasImage();
    }

    @Override
    public void setIdentityInfo(IdentityInfo iDImage) {
        Logger2.log("method1:runUpLoadTasks image : " + iDImage);
        // The upload pass that follows takes the first unfinished task, which may be an earlier
        // image rather than this one.
        addTask(iDImage);
        uploadTasks();
    }

    @Override
    public boolean isVerifying() {
        return mIsUploadStarted;
    }

    /**
     * 重新提交
     */
    @Override
    public void submit() {
        Logz.tag("Lzauthentication").debug("reCommitTasks");
        // Clears the tasks and resets every flag, so images must be queued again and isEnd no
        // longer blocks a new success; mTaskSize and params are kept.
        mUploadTasks.clear();
        mIsUploadStarted = false;
        mIsEndUploadSuccess = false;
        mIsUploadOk = true;
        isEnd = false;
    }

    /**
     * 本地上传开始
     */
    @Override
    public void cancel() {
        Logz.tag("AdultAuthPresenter").debug("AdultAuthPresenter startUploadTask");
        // On success the record id is stored in lastVerifyTime, which every later image and end
        // request sends, and then the queued tasks start uploading.
        mStartUploadCase.setCallback(new StartUploadCase.StartUploadCallback() {
            @Override
            public void onFailure() {
                // A start failure changes no flags; it only notifies the view when the task list
                // is already full.
                reportFailedUploads();
            }

            @Override
            public void onSuccess(RedMarchVerify.ResponseVERStartUpload pbResp) {
                AuthenticationManager.getInstance().lastVerifyTime = pbResp.getRecordId();
                uploadTasks();
            }
        });
        mStartUploadCase.requestStartUpload(AuthenticationManager.getInstance().entryType, AuthenticationManager.getInstance().identity, false);
    }

    /**
     * 设置任务数量
     */
    @Override
    public void selectIdType(int idType) {
        Logz.tag(TAG).info("AdultAuthPresenter initTaskSize : %d", idType);
        // The argument is used as the number of images to collect, so changing it mid-session
        // moves the point where addTask stops and hasImage can become true.
        mTaskSize = idType;
    }

    /**
     * 检查上传结束
     */
    private void endUpload() {
        // Reached only from the image success path, once hasImage is true and isEnd was still
        // false.
        mEndUploadCase.setCallback(new EndUploadCase.EndUploadCallback() {
            @Override
            public void onFailure() {
                mIsUploadOk = false;
                Logz.tag("Lzauthentication").warn("onEndUploadSuccess onEndUploadFail :%b ", mIsUploadOk);
                if (mView != null) {
                    mView.dissmissProgress();
                    mView.upLoadFail();
                }
            }

            @Override
            public void onSuccess(RedMarchVerify.ResponseVEREndUpload pbResp) {
                mIsEndUploadSuccess = true;
                mIsUploadOk = true;
                Logz.tag("Lzauthentication").warn("onEndUploadSuccess rcode :%d,isEndUploadSuccess:%b ", pbResp.getRcode(), mIsUploadOk);
                if (mView != null) {
                    mView.dissmissProgress();
                    mView.upLoadSucessed();
                }
            }

            @Override
            public void onPrompt(LZModelsPtlbuf.Prompt prompt) {
                // The view gets the message text only when it is non-empty, while PromptHandler
                // always receives the whole prompt.
                if (!StringUtils.isEmpty(prompt.getMsg())) {
                    mView.setPrompt(prompt.getMsg());
                }
                PromptHandler.getInstance().showPrompt(prompt);
            }
        });

        mEndUploadCase.requestEndUpload(AuthenticationManager.getInstance().lastVerifyTime, false);
    }

    /**
     * 不断获取上传任务，发起上传
     */
    private void uploadTasks() {
        // Sends at most one image request per call.
        uploadPendingImages();
    }

    private void reportFailedUploads() {
        Logz.tag(TAG).info(" mUploadTasks.size() : %d, mTaskSize : %d", mUploadTasks.size(), mTaskSize);
        if (mView != null) {
            // Nothing is reported until the list is full: with mTaskSize 3 and two images queued,
            // an image failure only changes the flags.
            if (mUploadTasks.size() == mTaskSize) {
                // 每个未成功的任务都通知一次失败
                for (UploadInfo uploadInfo : mUploadTasks) {
                    // With three tasks of which one succeeded, the view gets dissmissProgress and
                    // upLoadFail twice.
                    if (!uploadInfo.success) {
                        if (mView != null) {
                            mView.dissmissProgress();
                            mView.upLoadFail();
                        }
                    }
                }
            }
        }
    }

    /**
     * 依次执行任务，若上次任务失败，则停止继续执行
     */
    private void uploadPendingImages() {
        // Sends the first task whose success is false, then breaks, so tasks go strictly one after
        // another; if all have succeeded, nothing is sent.
        for (final UploadInfo uploadInfo : mUploadTasks) {
            if (!uploadInfo.success) {
                mUploadImageCase.setCallback(new UploadImageCase.UploadImageCallback() {
                    @Override
                    public void onFailure() {
                        Logger2.print("nUploadMinorAuthFail");
                        uploadInfo.success = false;
                        mIsUploadStarted = false;
                        mIsUploadOk = false;
                        Logz.tag("Lzauthentication").warn("onUploadImageFail :%b ", mIsUploadOk);
                        reportFailedUploads();
                    }

                    @Override
                    public void onSuccess(RedMarchVerify.ResponseVERUploadImage pbResp) {
                        Logger2.print("onUploadAdultAuthSuccess code : " + pbResp.getRcode());
                        //图片上传成功
                        if (pbResp.getRcode() == 0) {
                            uploadInfo.success = true;
                            mIsUploadStarted = false;
                            // True only after the last of the mTaskSize tasks succeeds; earlier
                            // tasks go to the else branch, which saves progress and uploads the
                            // next one.
                            if (hasImage()) {
                                Logz.tag("Lzauthentication").info("onUploadImageSuccess isEnd:%b", isEnd);
                                //还没有结束
                                if (!isEnd) {
                                    isEnd = true;
                                    if (mView != null) {
                                        mView.dissmissProgress();
                                        mView.upLoadSucessed();
                                    }
                                    endUpload();
                                    //成功后清理缓存参数
                                    IdentityPrefs.setLastStep("");
                                }
                            } else {
                                //上传成功缓存当前的状态
                                try {
                                    // Records the step of the uploaded image together with the
                                    // user, the record id, the entry type, minor=false and the
                                    // identity fields, for IdentityPrefs.
                                    params.put("step", uploadInfo.image.step);
                                    params.put("userId", AuthenticationManager.getInstance().userId);
                                    params.put("recordID", AuthenticationManager.getInstance().lastVerifyTime);

                                    params.put("businessID", AuthenticationManager.getInstance().entryType);

                                    params.put("minor", false);
                                    params.put("idType", AuthenticationManager.getInstance().identity.idType);
                                    params.put("idNo", AuthenticationManager.getInstance().identity.idNumber);
                                    params.put("idName", AuthenticationManager.getInstance().identity.name);

                                    // params is declared a JSONObject, so JsonUtils2.toString
                                    // produces the stored text.
                                    IdentityPrefs.setLastStep(!(params instanceof JSONObject) ? params.toString() : JsonUtils2.toString(params));
                                    mView.uploadImageSuccess();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Sits outside the try, so the next upload starts even when
                                // building the saved JSON throws.
                                uploadPendingImages();
                            }
                        } else {
                            uploadInfo.success = false;
                            mIsUploadStarted = false;
                            mIsUploadOk = false;
                            Logz.tag("Lzauthentication").warn("onUploadImageSuccess :%b ", mIsUploadOk);
                            reportFailedUploads();
                        }
                    }
                });
                //标记上传已开始，避免重复上传
                mIsUploadStarted = true;
                // Sent with the record id obtained by cancel(); isVerifying reports true until a
                // callback answers.
                mUploadImageCase.requestUploadImage(AuthenticationManager.getInstance().lastVerifyTime, uploadInfo.image, false);
                break;
            }
        }
    }

    @Override
    public boolean hasImage() {
        // Returns false while fewer than mTaskSize tasks exist, even if all of them succeeded;
        // otherwise it is true only when no task has success false.
        if (mUploadTasks.size() < mTaskSize) {
            return false;
        }
        boolean status = true;
        for (UploadInfo uploadInfo : mUploadTasks) {
            if (!uploadInfo.success) {
                status = false;
                break;
            }
        }
        return status;
    }

    @Override
    public boolean isRequired() {
        return mIsUploadOk;
    }

    /**
     * 返回任务的数量
     */
    @Override
    public int getIdType() {
        // Reports how many images are queued: for example, 2 after two setIdentityInfo calls with
        // mTaskSize 3.
        return mUploadTasks.size();
    }

    @Override
    public void onCreate() {
        // Every request method uses these fields, so calls must come after onCreate and before
        // onDestroy.
        mStartUploadCase = new StartUploadCase();
        mStartUploadCase.register();

        mUploadImageCase = new UploadImageCase();
        mUploadImageCase.register();

        mEndUploadCase = new EndUploadCase();
        mEndUploadCase.register();
    }

    @Override
    public void onDestroy() {
        mStartUploadCase.unregister();
        mUploadImageCase.unregister();
        mEndUploadCase.unregister();
    }

    @Override
    public boolean isUploading() {
        // True only after EndUploadCase reported success for this session.
        return mIsEndUploadSuccess;
    }
}
