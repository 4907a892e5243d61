/*
 * Stand-in for the APM agent's overlay drag listener (Tingyun's float view, renamed; the agent is
 * not served): while a finger moves, a FloatButton that can move follows it to the raw screen
 * position. The touch is not consumed, so a tap still clicks.
 */
package vendor.agent.core.impl.floating;

import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.floatview.FloatButton;

public class FloatTouchListener implements View.OnTouchListener {
    private final FloatButton floatButton;

    public FloatTouchListener(FloatButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && floatButton.canMove()) {
            floatButton.onTouchMove(event, (int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }
}
