/*
 * Stand-in for the APM agent's overlay window helper (Tingyun's float view, renamed; the agent is
 * not served): adds, moves and removes overlay views through the activity's WindowManager.
 */
package vendor.agent.core.impl.floating;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class FloatHelper {
    private final WindowManager windowManager;

    private FloatHelper(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public static FloatHelper getInstance(Activity activity) {
        return new FloatHelper((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        windowManager.addView(view, params);
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
    }

    public void removeView(View view) {
        windowManager.removeView(view);
    }
}
