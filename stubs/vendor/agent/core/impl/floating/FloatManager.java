/*
 * Stand-in for the APM agent's floating-button manager (Tingyun's float view, renamed; the agent is
 * not served): holds the overlay buttons, which show and hide one another through it.
 */
package vendor.agent.core.impl.floating;

import com.networkbench.agent.impl.floatview.FloatButton;

import java.util.ArrayList;
import java.util.List;

public class FloatManager {
    private final List<FloatButton> buttons = new ArrayList<>();

    public List<FloatButton> getButtons() {
        return buttons;
    }
}
