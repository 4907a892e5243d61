package modules.support.debug.context.info;

import android.content.Context;

import modules.sdk.base.platform.tools.process.ProcessUtils;

/**
 * A one-line description of a context for logs: its class and the process it runs in.
 */
public final class ContextInfo {
    private ContextInfo() {
    }

    public static String describe(Context context) {
        return context.getClass().getName() + " in process " + ProcessUtils.getCurrentProcessName();
    }
}
