package app.startup.tasks2;

import com.dorvinia.lizhifm.rds.RDSAgent;

import t.a.a.a.a.m_2;

/**
 * Uploads the statistics data stored by earlier runs. EntryDispatchTask waits for it.
 */
public final class DataInfoReportTask extends m_2 {
    public DataInfoReportTask() {
        super("DataInfoReportTask");
    }

    @Override
    public void y() {
        RDSAgent.triggerUpload();
    }
}
