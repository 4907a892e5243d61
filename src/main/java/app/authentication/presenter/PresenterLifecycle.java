/*
 * Pairs a setup hook with a teardown hook for a presenter.
 */
package app.authentication.presenter;

/**
 * 请求Presenter的生命周期
 */
public interface PresenterLifecycle {

    void onCreate();

    void onDestroy();
}
