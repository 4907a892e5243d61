/*
 * Plain record of process name, message, tag, level and timestamp, with no behavior.
 */
package app.startup.timing;

public class StartupReport {
    public String processName;
    public String message;
    public String tag;
    public int level;
    public long timestamp;
}
