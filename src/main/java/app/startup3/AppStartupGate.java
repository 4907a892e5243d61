/*
 * Runs the main startup project and blocks the caller of startup() until three named tasks finish.
 * Loading the class builds the project through ProjectTaskFactory. In the main process only, it
 * also fills pendingTasks with those names and sizes barrierLatch to match. startup() registers
 * this object as the project's listener, hands the project to AlphaManager, starts it and waits on
 * the latch; onTaskFinishTime counts the latch down for each listed task. In other processes both
 * fields stay null, so startup() returns without waiting.
 */
package app.startup3;

import sdk.platform.AppContext;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.AlphaLog;
import t.a.a.a.a.AlphaManager;
import t.a.a.a.a.OnProjectExecuteListener;
import t.a.a.a.a.OnGetMonitorRecordCallback;
import t.a.a.a.a.Project;

/**
 * 启动初始化专用
 */
public final class AppStartupGate implements OnGetMonitorRecordCallback, OnProjectExecuteListener {
    public static final AppStartupGate INSTANCE = new AppStartupGate();
    public static ProjectTaskFactory taskFactory;
    public static HashSet<String> pendingTasks;
    public static CountDownLatch barrierLatch;

    static {
        ProjectTaskFactory factory = new ProjectTaskFactory();
        taskFactory = factory;

        factory.buildProject();

        if (AppContext.isMainProcess()) {
            // INSTANCE is assigned above this block, so it is already set when this call runs at
            // class load.
            String[] array = INSTANCE.getTaskNames();
            pendingTasks = new HashSet<>(CollectionsKt.listOf(Arrays.copyOf(array, array.length)));
            HashSet<String> taskList = pendingTasks;
            // One count per listed name: with three names, the latch starts at 3.
            barrierLatch = taskList != null ? new CountDownLatch(taskList.size()) : null;
        }
    }

    public AppStartupGate() {}

    // 等待 getTaskNames() 中的任务全部完成
    private final void awaitBarrier() {
        // The latch reaches zero only through onTaskFinishTime. If a name in getTaskNames is not in the project
        // chain, this wait never ends.
        if (barrierLatch != null) {
            // An interrupt ends the wait and is swallowed, so startup() can return before the
            // tasks finish.
            try {
                AlphaLog.debug("barrier");
                CountDownLatch countDownLatch = barrierLatch;
                if (countDownLatch == null) {
                    Intrinsics.throwNpe();
                }
                countDownLatch.await();

            } catch (InterruptedException ignored) {

            }
        }
    }

    private final String[] getTaskNames() {
        String[] taskClzz = {
                "BaseInitTask", // 一些基本初始化内容
                "RouterTask", // 初始化路由服务
                "ITNetTask" // 初始化网络服务
        };
        return taskClzz;
    }

    @Override
    public void onProjectCostTime(long time) {
    }

    @Override
    public void onTaskFinish(@Nullable String task) {
    }

    @Override
    public void onTaskFinishTime(@Nullable String task, long time) {
        Logz.tag("==ALPHA==").info("AppShell onTaskFinishTime:" + task);

        // Only listed names count down. For example, BaseInitTask takes the latch from 3 to 2,
        // LoganTask leaves it at 2, RouterTask takes it to 1, and ITNetTask takes it to 0, which
        // lets awaitBarrier return. A listed task reported twice would count down twice.
        if (pendingTasks != null && CollectionsKt.contains(pendingTasks, task)) {
            CountDownLatch countDownLatch = barrierLatch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    @Override
    public void onProjectStart() {
    }

    /**
     * 启动项目
     */
    public final void startup() {
        ProjectTaskFactory projectTaskFactory = taskFactory;
        Project project = projectTaskFactory != null ? projectTaskFactory.getProject() : null;
        if (project != null) {
            project.setOnProjectExecuteListener(this);
        }
        if (project != null) {
            project.setOnGetMonitorRecordCallback(this);
        }
        AlphaManager.getInstance().addProject(project);
        AlphaManager.getInstance().start();
        awaitBarrier();
    }

    @Override
    public void onProjectFinish() {
    }

    @Override
    public void onTaskCostTime(@Nullable String task, long costMillis) {

    }

    @Override
    public void onTaskStartTime(@Nullable String task, long startTime) { }
}
