/*
 * Stand-in for the Tiny library's callback of one compression into a file
 * (com.zxy.tiny.callback.FileCallback; not served): success and the output path.
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean success, String output);
}
