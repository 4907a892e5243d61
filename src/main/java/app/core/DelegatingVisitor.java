/*
 * Forms a chain of visitors in which every callback passes its arguments unchanged to the
 * delegate, if one is set. A subclass overrides the events it handles and calls the super method
 * to pass them on. A null delegate ends the chain, and the base methods then do nothing.
 */
package app.core;

public abstract class DelegatingVisitor {
    public final int api;

    /**
     * Public and not final, so the next visitor can be replaced after construction.
     */
    public DelegatingVisitor delegate;

    /**
     * Starts a chain with no next visitor.
     */
    public DelegatingVisitor(int api) {
        this(api, null);
    }

    public DelegatingVisitor(int api, final DelegatingVisitor delegate) {
        // only this API version is accepted
        if (api != 393216) {
            throw new IllegalArgumentException();
        }
        this.api = api;
        this.delegate = delegate;
    }

    public void finish() {
        if (delegate != null) {
            delegate.finish();
        }
    }

    public void onSource(final String source) {
        if (delegate != null) {
            delegate.onSource(source);
        }
    }

    public void onOuterClass(final String owner, final int methodAccess, final String methodName) {
        if (delegate != null) {
            delegate.onOuterClass(owner, methodAccess, methodName);
        }
    }

    /**
     * The varargs array is passed on as the same array reference.
     */
    public void onInnerClass(final String name, final int access, final String... attrs) {
        if (delegate != null) {
            delegate.onInnerClass(name, access, attrs);
        }
    }

    public void onMemberClasses(final String name, final String... memberNames) {
        if (delegate != null) {
            delegate.onMemberClasses(name, memberNames);
        }
    }

    public void onPermitted(final String name) {
        if (delegate != null) {
            delegate.onPermitted(name);
        }
    }

    public void onMethod(final String name, final int arg, final String... attrs) {
        if (delegate != null) {
            delegate.onMethod(name, arg, attrs);
        }
    }

    public void onAttribute(final String name) {
        if (delegate != null) {
            delegate.onAttribute(name);
        }
    }
}
