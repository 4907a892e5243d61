/*
 * Builds the main startup project for AppStartupGate and creates its tasks by name. buildProject
 * replaces the empty builder from the constructor with a chain of task names and gives the builder
 * this factory through withTaskCreator, so that names can be turned into Task objects. getProject
 * creates a new Project from whichever builder is current. buildProject must therefore run first,
 * or the project has no tasks.
 */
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

import t.a.a.a.a.ITaskCreator;
import t.a.a.a.a.Project;
import t.a.a.a.a.Task;

public final class ProjectTaskFactory implements ITaskCreator {
    @NotNull
    public Project.Builder projectBuilder;

    public ProjectTaskFactory() {
        projectBuilder = new Project.Builder();
    }

    @Override
    @Nullable
    public Task createTask(@Nullable String task) {
        Task taskItem;
        // Exact string match on the name. A null or unrecognized name yields an EmptyTask with an
        // empty name rather than null, unlike StartupTaskFactory. Every branch except CASHIER
        // creates a new task on each call.
        if (Intrinsics.areEqual(task, "BaseInitTask")) {
            taskItem = new BaseInitTask();
        } else if (Intrinsics.areEqual(task, "LoganTask")) {
            taskItem = new LoganTask(false);
        } else if (Intrinsics.areEqual(task, "RouterTask")) {
            // RouterTask, ITNetTask and PushInitTask get the matched name as their constructor
            // argument.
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
            taskItem = new ValnezoInitTask();
        } else if (Intrinsics.areEqual(task, "LzPushTask")) {
            // The key is "LzPushTask", but the class created is PushInitTask.
            taskItem = new PushInitTask(task);
        } else if (Intrinsics.areEqual(task, "SensorsDataTask")) {
            taskItem = new SensorsDataTask();
        } else if (Intrinsics.areEqual(task, TaskNames.TASK_NAME)) {
            taskItem = new AccountTask();
        } else if (Intrinsics.areEqual(task, "CASHIER")) {
            // Returns the shared CashierInitTask.INSTANCE, so repeated calls give the same task
            // object.
            taskItem = CashierInitTask.INSTANCE;
        }  else {
            taskItem = new EmptyTask("");
        }
        return taskItem;
    }

    public final void buildProject() {
        // Each name must be one that createTask() above recognizes. Otherwise the task becomes an
        // EmptyTask.
        Project.Builder builder = new Project.Builder()
                .withTaskCreator(this)
                .setProjectName("main_project")
                .add("LoganTask") // 日志打印初始化
                .add("BaseInitTask") // 一些初始化内容
                .add("RouterTask") // 初始化路由服务
                .add("OtherProcessRdsTask")
                .add("ITNetTask") // 初始化网络服务
                .add("SyncInitTask") // 初始化同步操作
                .add(ValnezoInitTask.COMPANION.getTaskName())
                .add("InitIm5Task") // 初始化im sdk
                .add("LzPushTask") // 初始化推送服务
                .add("SensorsDataTask") // 初始化神策埋点
                .after("BaseInitTask") // 一些基本初始化内容
                .add(TaskNames.TASK_NAME)
                .add("CASHIER");
        // Throws if the chain produced null; the message text only labels that check.
        Intrinsics.checkExpressionValueIsNotNull(builder, "Project.Builder()\n      \u2026).after(BaseInitTask.TAG)");
        // Replacing the field is what makes getProject build this chain instead of the empty
        // builder.
        this.projectBuilder = builder;
    }

    @NotNull
    public final Project getProject() {
        // Each call creates a new Project from the current builder; AppStartupGate calls it once,
        // in startup().
        Project project = this.projectBuilder.create();
        Intrinsics.checkExpressionValueIsNotNull(project, "builder.create()");
        return project;
    }

    @NotNull
    public final Project.Builder getBuilder() {
        return this.projectBuilder;
    }

    public final void setBuilder(@NotNull Project.Builder aLink) {
        // Rejects null so that projectBuilder stays non-null for getProject.
        Intrinsics.checkParameterIsNotNull(aLink, "<set-?>");
        this.projectBuilder = aLink;
    }
}
