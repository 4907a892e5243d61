/*
 * Runs the entry-point startup project once per process and tells callers whether they should
 * still wait for entry dispatch. The first start() call has StartupConfig build the task chain,
 * registers this object as listener and starts the project; later calls only read state.
 * onTaskFinish sets hasEntry when EntryDispatchTask completes, and the other callbacks only log.
 */
package app.startup3;

import android.util.Log;

import com.alletec.redmarch.EntryPointActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.concurrent.atomic.AtomicBoolean;

import t.a.a.a.a.AlphaLog;
import t.a.a.a.a.OnProjectExecuteListener;
import t.a.a.a.a.OnGetMonitorRecordCallback;
import t.a.a.a.a.Project;

/**
 * EntryPoint相关的任务
 */
public class StartupManager implements OnGetMonitorRecordCallback, OnProjectExecuteListener {

    public static StartupManager INSTANCE = new StartupManager();

    public StartupConfig projectConfig;
    public AtomicBoolean started ;
    /**
     * Volatile, so a value set in the task-finish callback is seen by a later start() call on
     * another thread.
     */
    public volatile boolean hasEntry ;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public StartupManager() {
        projectConfig = new StartupConfig();
        started = new AtomicBoolean(false);
        hasEntry = false;
    }

    @Override
    public void onProjectCostTime(long time) {
    }

    /**
     * 指定任务已完成，EntryDispatchTask 完成后记录 hasEntry
     */
    @Override
    public void onTaskFinish(String task) {
        if ("EntryDispatchTask".equals(task)) {
            AlphaLog.debug("MainProgressStartupManger start EntryDispatchTask onTaskFinish hasEntry true");
            hasEntry = true;
        }
    }

    @Override
    public void onProjectStart() {
    }

    @Override
    public void onProjectFinish() {
    }

    @Override
    public void onTaskStartTime(String taskName, long time) {
        Logz.debug("==ALPHA==", "MainProgressStartupManger onTaskStartTime, task:" + taskName);
    }

    @Override
    public void onTaskCostTime(String taskName, long costTime) {
        Log.i("StartUpTaskCost_LZ", "#taskCost# MainProgress taskName = " + taskName + ", taskCostTime= " + costTime);
    }

    @Override
    public void onTaskFinishTime(String taskName, long time) {
        Logz.debug("==ALPHA==", "MainProgressStartupManger onTaskFinishTime, task:" + taskName);

    }

    public boolean start(EntryPointActivity activity) {
        AlphaLog.debug("MainProgressStartupManger start, hasEntry=" + hasEntry + ";hasRan=" + started.get());
        // getAndSet lets exactly one caller build and start the project, even if calls to start()
        // race; the activity passed in any later call is ignored.
        if (!started.getAndSet(true)) {
            AlphaLog.debug("MainProgressStartupManger start in");

            // Tasks must be added to the builder before getProject builds from it. Both listeners
            // are set before start() is called.
            projectConfig.start(activity);
            Project project = projectConfig.getProject();
            project.setOnGetMonitorRecordCallback(this);
            project.setOnProjectExecuteListener(this);

            project.start();

            AlphaLog.debug("MainProgressStartupManger start go");

            return true;
        }
        // Repeat calls return true until EntryDispatchTask has finished, then false. For example,
        // the first call returns true, a second call before dispatch returns true, and any call
        // after dispatch returns false.
        return !hasEntry;
    }
}
