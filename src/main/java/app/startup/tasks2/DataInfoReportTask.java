package app.startup.tasks2;

import com.dorvinia.lizhifm.rds.RDSAgent;

import t.a.a.a.a.Task;

/**
 * Uploads the statistics data stored by earlier runs. EntryDispatchTask waits for it.
 */
public final class DataInfoReportTask extends Task {
    public DataInfoReportTask() {
        super("DataInfoReportTask");
    }

    @Override
    public void run() {
        RDSAgent.triggerUpload();
    }
}
