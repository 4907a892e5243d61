package app.startup3;

import android.util.Log;

import com.alletec.redmarch.EntryPointActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.concurrent.atomic.AtomicBoolean;

import t.a.a.a.a.j_2;
import t.a.a.a.a.k_2;
import t.a.a.a.a.l_2;

/**
 * EntryPoint相关的任务
 */
public class StartupManager implements k_2, j_2 {

    public static StartupManager INSTANCE = new StartupManager();

    public StartupConfig projectConfig;
    public AtomicBoolean started ;
    /**
     * Volatile because the task-finish callback sets it and later start calls read it.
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
    public void b(long time) {
    }

    /**
     * 指定任务已完成，EntryDispatchTask 完成后记录 hasEntry
     */
    @Override
    public void a(String task) {
        // Only EntryDispatchTask affects state. All other task names are ignored here.
        if ("EntryDispatchTask".equals(task)) {
            t.a.a.a.a.a.c("MainProgressStartupManger start EntryDispatchTask onTaskFinish hasEntry true");
            hasEntry = true;
        }
    }

    @Override
    public void c() {
    }

    @Override
    public void g() {
    }

    @Override
    public void d(String taskName, long time) {
        Logz.debug("==ALPHA==", "MainProgressStartupManger onTaskStartTime, task:" + taskName);
    }

    @Override
    public void e(String taskName, long costTime) {
        Log.i("StartUpTaskCost_LZ", "#taskCost# MainProgress taskName = " + taskName + ", taskCostTime= " + costTime);
    }

    @Override
    public void f(String taskName, long time) {
        Logz.debug("==ALPHA==", "MainProgressStartupManger onTaskFinishTime, task:" + taskName);

    }

    /**
     * Returns true on the first call, and on later calls until EntryDispatchTask has finished.
     * After that it returns false.
     */
    public boolean start(EntryPointActivity activity) {
        t.a.a.a.a.a.c("MainProgressStartupManger start, hasEntry=" + hasEntry + ";hasRan=" + started.get());
        // getAndSet lets only one caller build the project, even when calls race.
        if (!started.getAndSet(true)) {
            t.a.a.a.a.a.c("MainProgressStartupManger start in");

            // Tasks must be added to the builder before getProject builds from it. Both listeners
            // are set before E() is called.
            projectConfig.start(activity);
            l_2 project = projectConfig.getProject();
            project.G(this);
            project.I(this);

            project.E();

            t.a.a.a.a.a.c("MainProgressStartupManger start go");

            return true;
        }
        return !hasEntry;
    }
}
