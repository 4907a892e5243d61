package app.startup3;

import com.alletec.redmarch.EntryPointActivity;

import t.a.a.a.a.l_2;

/**
 * The builder is created and named once per StartupConfig. start adds tasks to it, so calling
 * start twice would register every task twice.
 */
public class StartupConfig {
    public l_2.c builder;

    public StartupConfig() {
        builder = new l_2.c();
        builder.m("AppStartup_Project");
    }

    /**
     * These names are handed to f on EntryDispatchTask in start, and each must be a task added in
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
        builder.n(new StartupTaskFactory(activity));
        // Every name here must match a string that StartupTaskFactory.a recognizes. An unknown
        // name gets null from the factory.
        builder.a("PermissionReqTask")
                .a("DataInfoReportTask").d("PermissionReqTask")
                .a("ReportIdentificationsTask").d("PermissionReqTask")
                .a("CobubInitTask").d("PermissionReqTask")
                .a("rdsTask").d("PermissionReqTask")
                .a("TingyunInitTask").d("PermissionReqTask") // 启动听云数据采集服务
                .a("EntryDispatchTask").f(taskNames());
    }

    public l_2 getProject(){
        return builder.i();
    }
}
