/*
 * Declares paired create and destroy callbacks for lifecycle-bound objects.
 */
package app.passport.presenter;

/**
 * 生命周期回调接口
 */
public interface LifecycleListener {
    void onCreate();

    void onDestroy();
}
