package app.common;

/**
 * Work run by a ScheduledRunner. The result tells a repeating runner whether to run it again.
 */
public interface RunnerTask {
    boolean execute();
}
