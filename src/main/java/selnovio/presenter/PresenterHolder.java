/*
 * Process-wide single holder for one PresenterRequester. Code stores a requester with
 * setPresenter, and other code fetches it to ask for a text delivered through TextCallback.
 */
package selnovio.presenter;

public class PresenterHolder {

    public static PresenterHolder mInstance = new PresenterHolder();

    public static PresenterHolder getInstance() {
        return mInstance;
    }

    public interface TextCallback {
        void onResult(String text);
    }

    public interface PresenterRequester {
        void request(TextCallback callback);
    }

    /**
     * Null until setPresenter is called; a later call replaces the earlier requester.
     */
    public PresenterRequester presenter;

    public PresenterRequester getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterRequester presenter) {
        this.presenter = presenter;
    }
}
