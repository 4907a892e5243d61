package app.startup.tasks2;

import com.alletec.redmarch.EntryPointActivity;
import com.alletec.redmarch2.EntryPointController;

import t.a.a.a.a.Task;

/**
 * The last task of the splash project: on the main thread, hands the splash to
 * EntryPointController, which exits or opens the home page.
 */
public final class EntryDispatchTask extends Task {
    public final EntryPointActivity activity;

    public EntryDispatchTask(EntryPointActivity activity) {
        super("EntryDispatchTask", true);
        this.activity = activity;
    }

    @Override
    public void run() {
        new EntryPointController(activity).dispatch();
    }
}
