package app.share.content;

/**
 * The content of the share under way, kept for the result callbacks. Each retain adds a
 * reference that a later take gives back; the content is let go when none is left.
 */
public class ShareContentHolder {
    private static final ShareContentHolder INSTANCE = new ShareContentHolder();
    private ShareContent content;
    private int references;

    public static ShareContentHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setContent(ShareContent content) {
        this.content = content;
        this.references = content != null ? 1 : 0;
    }

    public synchronized ShareContent peekContent() {
        return content;
    }

    public synchronized ShareContent retainContent(boolean retain) {
        if (retain && content != null) {
            references++;
        }
        return content;
    }

    public synchronized ShareContent takeContent() {
        ShareContent taken = content;
        if (references > 0 && --references == 0) {
            content = null;
        }
        return taken;
    }

    public synchronized boolean hasReferences() {
        return references > 0;
    }
}
