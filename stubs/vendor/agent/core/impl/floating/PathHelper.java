/*
 * Stand-in for the APM agent's path helper (Tingyun's float view, renamed; the agent is not served):
 * the folder that holds the overlay buttons' images.
 */
package vendor.agent.core.impl.floating;

import android.content.Context;

import java.io.File;

public final class PathHelper {
    private PathHelper() {
    }

    public static String getImageDir(Context context) {
        return new File(context.getFilesDir(), "float").getPath();
    }
}
