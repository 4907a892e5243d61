package app.sdk.base.permission.request.runtime;

import android.content.Context;

import app.sdk.base.permission.request.RuntimeRequest;

/** Builds a request for runtime (dangerous) permissions. */
public class RuntimeOption {
    private final Context context;
    private boolean showRationale;

    public RuntimeOption(Context context) {
        this.context = context;
    }

    /** Makes the requests built afterwards show their rationale before asking. */
    public RuntimeOption showRationale() {
        showRationale = true;
        return this;
    }

    /** Nothing needs setting up before a runtime request; kept for the call chain. */
    public RuntimeOption prepare() {
        return this;
    }

    public RuntimeRequest permission(String... permissions) {
        return new RuntimeRequest(context, permissions, showRationale);
    }
}
