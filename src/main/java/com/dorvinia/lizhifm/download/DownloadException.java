package com.dorvinia.lizhifm.download;

/** Why a download failed: an error code (an HTTP status, or one of DownloadManager's) and a message. */
public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
