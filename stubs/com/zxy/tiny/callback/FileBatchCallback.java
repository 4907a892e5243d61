/*
 * Stand-in for the Tiny library's callback of a batch compression into files
 * (com.zxy.tiny.callback.FileBatchCallback; not served):
 * success and the output paths, in the order of the sources.
 */
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean success, String[] outputs);
}
