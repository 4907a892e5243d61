/*
 * Named startup task that, when run, sets Logz debug mode from the constructor flag, initializes
 * Logz with the app context, an app id and the upload URL, then enables Logger2 with debug and
 * verbose output following the same flag.
 */
package app.logan;

import com.dorvinia.lizhifm.lzlogan.Logz;

import sdk.platform.AppContext;
import util.log.Logger2;
import base.utils.NetConstants;

import t.a.a.a.a.Task;

public class LoganTask extends Task {
    public static final String TASK_NAME = "LoganTask";

    public final boolean debug;

    public LoganTask(boolean debug) {
        super(TASK_NAME);
        this.debug = debug;
    }

    @Override
    public void run() {
        Logz.setDebug(debug);
        Logz.init(AppContext.getContext(), "YOUR_LOGAN_APP_ID", null, NetConstants.LOGAN_UPLOAD_URL);
        Logger2.getInstance().setEnabled(true);
        Logger2.getInstance().setDebug(this.debug);
        Logger2.getInstance().setVerbose(this.debug);
    }
}
