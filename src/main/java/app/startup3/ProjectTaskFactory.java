package app.startup3;

import com.alletec.redmarch.common.startup.task.component.PushInitTask;
import com.alletec.redmarch.startup.task.component.OtherProcessRdsTask;

import app.startup.EmptyTask;
import app.startup.tasks.ValnezoInitTask;
import app.startup.tasks.InitIm5Task;
import app.startup.tasks.SyncInitTask;
import app.logan.LoganTask;
import app.startup.net.ITNetTask;
import app.startup.tasks2.SensorsDataTask;
import app.startup.init.BaseInitTask;
import app.startup.init.RouterTask;
import app.account.task.AccountTask;
import app.account.task.TaskNames;
import app.paycenter.cashier.startup.CashierInitTask;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t.a.a.a.a.h_2;
import t.a.a.a.a.l_2;
import t.a.a.a.a.m_2;

/**
 * Task factory and project definition for app startup. AppStartupGate waits on three of these
 * tasks.
 */
public final class ProjectTaskFactory implements h_2 {
    @NotNull
    public l_2.c projectBuilder;

    /**
     * The builder stays empty until buildProject replaces it.
     */
    public ProjectTaskFactory() {
        projectBuilder = new l_2.c();
    }

    @Override
    @Nullable
    public m_2 a(@Nullable String task) {
        m_2 taskItem;
        if (Intrinsics.areEqual(task, "BaseInitTask")) {
            taskItem = new BaseInitTask();
        } else if (Intrinsics.areEqual(task, "LoganTask")) {
            taskItem = new LoganTask(false);
        } else if (Intrinsics.areEqual(task, "RouterTask")) {
            // RouterTask and ITNetTask are given their own name as the argument.
            taskItem = new RouterTask(task);
        }else if (Intrinsics.areEqual(task, "OtherProcessRdsTask")) {
            taskItem = new OtherProcessRdsTask();
        } else if (Intrinsics.areEqual(task, "ITNetTask")) {
            taskItem = new ITNetTask(task);
        } else if (Intrinsics.areEqual(task, "SyncInitTask")) {
            taskItem = new SyncInitTask();
        } else if (Intrinsics.areEqual(task, "InitIm5Task")) {
            taskItem = new InitIm5Task();
        } else if (Intrinsics.areEqual(task, ValnezoInitTask.COMPANION.getTaskName())) {
            // The same tag is used in buildProject, so the factory and the project chain always
            // agree.
            taskItem = new ValnezoInitTask();
        } else if (Intrinsics.areEqual(task, "LzPushTask")) {
            taskItem = new PushInitTask(task);
        } else if (Intrinsics.areEqual(task, "SensorsDataTask")) {
            taskItem = new SensorsDataTask();
        } else if (Intrinsics.areEqual(task, TaskNames.TASK_NAME)) {
            taskItem = new AccountTask();
        } else if (Intrinsics.areEqual(task, "CASHIER")) {
            taskItem = CashierInitTask.INSTANCE;
        }  else {
            // Unknown or null names get an EmptyTask("") instead of null.
            taskItem = new EmptyTask("");
        }
        return taskItem;
    }

    public final void buildProject() {
        // Each name must be one that a() above recognizes. Otherwise the task becomes an
        // EmptyTask.
        l_2.c builder = new l_2.c()
                .n(this)
                .m("main_project")
                .a("LoganTask") // 日志打印初始化
                .a("BaseInitTask") // 一些初始化内容
                .a("RouterTask") // 初始化路由服务
                .a("OtherProcessRdsTask")
                .a("ITNetTask") // 初始化网络服务
                .a("SyncInitTask") // 初始化同步操作
                .a(ValnezoInitTask.COMPANION.getTaskName())
                .a("InitIm5Task") // 初始化im sdk
                .a("LzPushTask") // 初始化推送服务
                .a("SensorsDataTask") // 初始化神策埋点
                .d("BaseInitTask") // 一些基本初始化内容
                .a(TaskNames.TASK_NAME)
                .a("CASHIER");
        Intrinsics.checkExpressionValueIsNotNull(builder, "Project.Builder()\n      \u2026).after(BaseInitTask.TAG)");
        // Replaces the whole builder. Anything set earlier through setBuilder is lost.
        this.projectBuilder = builder;
    }

    @NotNull
    public final l_2 getProject() {
        l_2 project = this.projectBuilder.i();
        Intrinsics.checkExpressionValueIsNotNull(project, "builder.create()");
        return project;
    }

    @NotNull
    public final l_2.c getBuilder() {
        return this.projectBuilder;
    }

    public final void setBuilder(@NotNull l_2.c aLink) {
        Intrinsics.checkParameterIsNotNull(aLink, "<set-?>");
        this.projectBuilder = aLink;
    }
}
