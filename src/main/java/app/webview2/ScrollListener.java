/*
 * Callback pair reporting over-scroll clamping and scroll offset changes together with the
 * previous offsets.
 */
package app.webview2;

public interface ScrollListener {
    void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY);

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
