/*
 * Presenter contract with one operation, release, which BaseFragment calls during teardown.
 */
package app.base.fragment;

public interface Presenter {

    void release();
}
