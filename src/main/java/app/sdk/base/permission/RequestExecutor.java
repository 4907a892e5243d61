package app.sdk.base.permission;

/** Continues a permission request after its rationale (execute) or ends it as denied (cancel). */
public interface RequestExecutor {
    void execute();

    void cancel();
}
