/*
 * Single callback reporting the new page position.
 */
package app.image.callback;

/**
 * 页码变化回调
 */
public interface PositionCallback {
    void onPosition(int position);
}
