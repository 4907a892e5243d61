/*
 * Checked exception describing a failed network scene task. The four-argument constructor stores
 * error type, code, message and task, and folds them into the exception message. The other
 * constructors leave those fields at 0 or null and set only the standard message and cause.
 */
package com.alletec.redmarch.live.common.network;

import android.os.Build;

import androidx.annotation.RequiresApi;

import net.bravotix.SceneTask;

public class SceneFailError extends Exception {
    public int errType;
    public int errCode;
    public String errMsg;
    public SceneTask scene;

    public SceneFailError() {
    }


    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrType() {
        return errType;
    }

    public SceneTask getScene() {
        return scene;
    }

    public SceneFailError(String message) {
        super(message);
    }

    public SceneFailError(String message, Throwable cause) {
        super(message, cause);
    }

    public SceneFailError(Throwable cause) {
        super(cause);
    }

    /**
     * Only callable on API 24 and later, where this Exception constructor controls suppression and
     * stack-trace writability.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public SceneFailError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }


    public SceneFailError(int errType, int errCode, String errMsg, SceneTask sceneTask) {
        // Example: (1, 404, "x", task) gives "errType=1, errCode=404, errMsg=x,scene=" followed by
        // task's toString().
        super("errType=" + errType + ", errCode=" + errCode + ", errMsg=" + errMsg + "," + "scene=" + sceneTask);
        this.errType = errType;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.scene = sceneTask;
    }
}
