/*
 * Stand-in for the APM agent's traced metric (Tingyun's metric, renamed; the agent is not served):
 * the URL a user action waited on and how long it took.
 */
package vendor.agent.core.impl.metric.trace;

import java.net.URL;

public class Metric {
    public URL url;
    public long duration;

    public URL getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
