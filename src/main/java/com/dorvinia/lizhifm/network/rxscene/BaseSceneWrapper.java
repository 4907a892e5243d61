/*
 * Adapts scene tasks into RxScene objects and defines the exception that carries an error type,
 * error code, message and optionally the originating scene. The predicate methods classify the
 * exception only by errCode, while errType is just stored and printed.
 */
package com.dorvinia.lizhifm.network.rxscene;

import com.google.protobuf.GeneratedMessageLite;

import app.scene.rx.RxScene;
import net.bravotix.SceneTask;
import util.log.Logger2;

@Deprecated
public class BaseSceneWrapper {
    // Wraps a scene task so it can be consumed as an Rx scene
    public <T extends GeneratedMessageLite> RxScene<T> wrapScene(SceneTask<T> task) {
        return new RxScene<>(task);
    }

    public static class SceneException extends Exception {
        public static final int TOKEN_EXPIRED_CODE = 105;
        public static final int TOKEN_FAILURE_CODE = 102;
        public static final int VERSION_LOW = 455;
        public static final int ACCOUNT_ERROR_CODE = 40202;

        public static final int NETWORK_ERROR_STATUS = -100;

        public static final int SERVER_ERROR_STATUS = -200;

        public static final int SOCKET_TIMEOUT = -300;

        public static final int NOT_FOUND = 404;

        public static final int OK = 0;

        public SceneTask scene;

        public int errType;

        public int errCode;

        public String errMsg;

        /**
         * Sets errType to OK (0) and goes through the three-argument constructor, so this path
         * also logs.
         */
        public SceneException(int errCode, String errMsg) {
            this(OK, errCode, errMsg);
        }

        public SceneException(int errType, int errCode, String errMsg) {
            this(errType, errCode, errMsg, null);
            // Logging runs after delegation so toString sees every field set; scene is always null
            // here, and the four-argument constructor does not log.
            Logger2.debug(" SceneError = %s ", this);
        }

        public SceneException(int errType, int errCode, String errMsg, SceneTask scene) {
            super(errMsg);
            this.errCode = errCode;
            this.errType = errType;
            this.errMsg = errMsg;
            this.scene = scene;
        }

        public boolean isAccountError() {
            return errCode == ACCOUNT_ERROR_CODE;
        }

        /**
         * Checks errCode, not errType, so a 404 must arrive as the code.
         */
        public boolean isNotFoundException() {
            return errCode == NOT_FOUND;
        }

        /**
         * Either 105 or 102 counts as an expired token.
         */
        public boolean isTokenExpired() {
            return errCode == TOKEN_EXPIRED_CODE || errCode == TOKEN_FAILURE_CODE;
        }

        public boolean isVersionLow() {
            return errCode == VERSION_LOW;
        }

        @Override
        public String toString() {
            // A null scene prints as "null" through string concatenation.
            return "SceneException{" +
                    "errCode=" + errCode +
                    ", errType=" + errType +
                    ", errMsg='" + errMsg + '\'' +
                    ", scene=" + scene +
                    '}';
        }
    }
}
