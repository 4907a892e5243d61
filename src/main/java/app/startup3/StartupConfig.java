package app.startup3;

import com.alletec.redmarch.EntryPointActivity;

import t.a.a.a.a.Project;

/**
 * The builder is created and named once per StartupConfig. start adds tasks to it, so calling
 * start twice would register every task twice.
 */
public class StartupConfig {
    public Project.Builder builder;

    public StartupConfig() {
        builder = new Project.Builder();
        builder.setProjectName("AppStartup_Project");
    }

    /**
     * These names are handed to after() on EntryDispatchTask in start, and each must be a task added in
     * the same chain.
     */
    private String[] taskNames(){
        String[] taskClzz = {
                "DataInfoReportTask",
                "CobubInitTask"
        };
        return taskClzz;
    }

    public void start(EntryPointActivity activity) {
        builder.withTaskCreator(new StartupTaskFactory(activity));
        // Every name here must match a string that StartupTaskFactory.createTask recognizes. An unknown
        // name gets null from the factory.
        builder.add("PermissionReqTask")
                .add("DataInfoReportTask").after("PermissionReqTask")
                .add("ReportIdentificationsTask").after("PermissionReqTask")
                .add("CobubInitTask").after("PermissionReqTask")
                .add("rdsTask").after("PermissionReqTask")
                .add("TingyunInitTask").after("PermissionReqTask") // 启动听云数据采集服务
                .add("EntryDispatchTask").after(taskNames());
    }

    public Project getProject(){
        return builder.create();
    }
}
