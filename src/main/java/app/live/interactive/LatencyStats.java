/*
 * Holds a start time and a count as two public fields, with no logic.
 */
package app.live.interactive;

public class LatencyStats {
    public long startTime;
    public int count;
}
