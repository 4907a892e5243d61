package app.startup.timing;

/**
 * One start's phase durations in milliseconds (-1 for a phase that never started), as
 * StartupTimer.reportStartup fills them.
 */
public class StartupRecord {
    public int applicationCost;
    public int applicationFinishCost;
    public int launcherIntervalCost;
    public int launcherCost;
    public int homePageCost;
    public int userAdjustCost;
    public long timestamp;
}
