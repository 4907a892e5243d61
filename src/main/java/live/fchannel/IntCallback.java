/*
 * Callback that hands a single int result to its listener.
 */
package live.fchannel;

/**
 * 使用int类型的回调
 */
public interface IntCallback {
    void onResult(int result);
}
