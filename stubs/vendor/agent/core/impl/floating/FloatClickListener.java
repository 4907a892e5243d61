/*
 * Stand-in for the APM agent's overlay click listener (Tingyun's float view, renamed; the agent is
 * not served): a click on the inner button goes to its FloatButton.
 */
package vendor.agent.core.impl.floating;

import android.view.View;

import com.networkbench.agent.impl.floatview.FloatButton;

public class FloatClickListener implements View.OnClickListener {
    private final FloatButton floatButton;

    public FloatClickListener(FloatButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public void onClick(View v) {
        floatButton.onClick();
    }
}
