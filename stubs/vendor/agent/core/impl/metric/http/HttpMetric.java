/*
 * Stand-in for the APM agent's HTTP metric (Tingyun's metric, renamed; the agent is not served): a
 * metric with the number of requests made and of those that failed.
 */
package vendor.agent.core.impl.metric.http;

import vendor.agent.core.impl.metric.trace.Metric;

public class HttpMetric extends Metric {
    public int requestCount;
    public int errorCount;
}
