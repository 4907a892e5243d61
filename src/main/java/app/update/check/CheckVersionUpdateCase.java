/*
 * Asks the server whether a newer app version exists and reports the outcome through
 * UpdateResultCallback. startCheck stores the callback and subscribes this object to scene-end
 * events for CHECK_VERSION_TASK_ID. requestUpdateCheck then sends a CheckVersionUpdateTask through
 * the NetConfig dispatcher. When that task ends, onSceneEnd clears the checking flag, reads the
 * response and calls back at most once per finished task. stopCheck undoes startCheck.
 */
package app.update.check;

import android.util.Log;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.RedMarchModels;

import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import version.update.task.CheckVersionUpdateTask;

public class CheckVersionUpdateCase implements SceneCallback {

    public static final int RESULT_NORMAL = 0;
    public static final int RESULT_UPDATE = 1;
    public static final int RESULT_FAILED = -1;
    public static final String LOG_TAG = "CheckVersionUpdateCase";
    public UpdateResultCallback callback;
    /**
     * volatile so that a thread polling isChecking sees the flag set by requestUpdateCheck and
     * cleared by onSceneEnd.
     */
    public volatile boolean checking = false;
    public CheckVersionUpdateTask checkTask;

    public boolean isChecking() {
        return checking;
    }

    /**
     * Must run before requestUpdateCheck; otherwise this object is not subscribed when the task
     * ends and the callback never fires.
     */
    public void startCheck(UpdateResultCallback callback) {
        setCallback(callback);
        addListener();
    }

    public void requestUpdateCheck(int mode) {
        Log.d(LOG_TAG, "requestCheckVersionUpdate mode: " + mode);
        // Each request replaces checkTask; onSceneEnd reads the task it is handed, not this field.
        checkTask = new CheckVersionUpdateTask(mode);
        NetConfig.getDispatcher().send(checkTask);
        checking = true;
    }

    /**
     * The callback is cleared before unsubscribing, so any onSceneEnd that still runs finds a null
     * callback and reports nothing.
     */
    public void stopCheck() {
        setCallback(null);
        removeListener();
    }

    private void addListener() {
        NetConfig.getDispatcher().addSceneEndListener(CheckVersionIds.CHECK_VERSION_TASK_ID, this);
    }

    private void setCallback(UpdateResultCallback callback) {
        this.callback = callback;
    }

    private void removeListener() {
        NetConfig.getDispatcher().removeSceneEndListener(CheckVersionIds.CHECK_VERSION_TASK_ID, this);
    }


    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {

        Log.d(LOG_TAG, "CheckVersionUpdateCase errType : " + errType + " errCode : " + errCode
                + " errMsg : "+ errMsg);
        checking = false;

        // Only error types 0 and 4 with an error code below 246 carry a response to read
        if (errType == 0 ||errType == 4) {

            if (errCode < 246) {
                // The cast relies on this object being registered only under
                // CHECK_VERSION_TASK_ID.
                CheckVersionUpdateTask versionUpdate = (CheckVersionUpdateTask) task;
                RedMarchBusiness.ResponseRCheckVersionUpdate response = versionUpdate.protocol.getResponse().responseProto;
                // A missing response, or one without an rcode, falls through to the failure report
                // at the end.
                if (response != null && response.hasRcode()) {

                    // rcode 1 is the only success: the server's forceUpdate value is passed on
                    // unchanged as the result code, together with the update model; any other
                    // rcode reports RESULT_FAILED with no model.
                    if (response.getRcode() == 1) {
                        if (callback != null ) {
                            callback.onResult(response.getForceUpdate(),response.getUpdate());
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(RESULT_FAILED, null);
                        }
                    }

                    Log.d(LOG_TAG, "CheckVersionUpdateCase rcode : " + response.getRcode()
                            + " force : " + response.getForceUpdate());

                    // Returning here stops the trailing failure report from firing a second
                    // callback.
                    return;
                }
            }

        }

        // Reached for any other errType, for an errCode of 246 or more, or for an unusable
        // response; for example, errType 0 with errCode 300 ends here.
        if (callback != null) {
            callback.onResult(RESULT_FAILED, null);
        }
    }

    public interface UpdateResultCallback {
        void onResult(int result, RedMarchModels.marUpdate marUpdate);
    }
}
