/*
 * Turns the task names chained in StartupConfig into Task objects, and passes the stored
 * EntryPointActivity to the permission and entry-dispatch tasks. Each recognized name gets a new
 * instance on every call; any other name, including null, gets null.
 */
package app.startup3;

import com.alletec.redmarch.EntryPointActivity;
import com.alletec.redmarch.startup.task.component.MainProcessRdsTask;

import app.startup.tasks2.DataInfoReportTask;
import app.startup.tasks2.EntryDispatchTask;
import app.startup.tasks2.PermissionReqTask;
import app.startup.init.CobubInitTask;
import app.startup.init.ReportIdentificationsTask;
import app.startup.init.TingyunInitTask;

import t.a.a.a.a.ITaskCreator;
import t.a.a.a.a.Task;

public class StartupTaskFactory implements ITaskCreator {
    public EntryPointActivity activity;

    public StartupTaskFactory(EntryPointActivity activity){
        this.activity = activity;
    }

    @Override
    public Task createTask(String task) {
        if("PermissionReqTask".equals(task)){
            return new PermissionReqTask(activity);
        }
        if("DataInfoReportTask".equals(task)){
            return new DataInfoReportTask();
        }
        if("ReportIdentificationsTask".equals(task)){
            return new ReportIdentificationsTask();
        }
        if("EntryDispatchTask".equals(task)){
            return new EntryDispatchTask(activity);
        }
        if("CobubInitTask".equals(task)){
            return new CobubInitTask();
        }
        if("rdsTask".equals(task)){
            return new MainProcessRdsTask();
        }
        if("TingyunInitTask".equals(task)){
            return new TingyunInitTask();
        }
        // Unlike ProjectTaskFactory, there is no EmptyTask fallback here: an unknown name yields
        // null.
        return null;
    }
}
