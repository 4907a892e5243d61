/*
 * Describes one user action on a page for reporting: how long it took, how it fared against the
 * slow threshold and the network error rate, and, if abnormal, the network type and URL. Flags
 * collect in a bitmask as the record is built and serialized, and asJsonArray reduces them to one
 * before writing nine columns. A Metric set with setMetric supplies request counts, URL and
 * duration, and must be an HttpMetric or the cast fails.
 */
package com.networkbench.agent.impl.screen.action;

import com.networkbench.agent.impl.util.AgentConfig;

import vendor.agent.core.impl.metric.http.HttpMetric;
import vendor.agent.core.impl.metric.trace.Metric;
import app.model2.NetReporter;
import vendor.agent.core.impl.report.record.BaseRecord;
import app.util2.UrlUtils;
import app.json.JsonArray2;
import app.json.JsonString;

public class ActionRecord extends BaseRecord {
    /**
     * Bit values 0, 1, 2, 4 and 8, so several flags can share one int through bitwise OR.
     */
    public enum ActionFlag {
        normal(0),
        appCrash(1 << 0),
        networkError(1 << 1),
        kartun(1 << 2),
        slowAction(1 << 3);

        public final int value;

        ActionFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public String pageName;
    public String url;
    public long duration;
    public long timestamp;
    public int index;
    public int status;
    public int totalCount;
    public int errorCount;
    public Metric metric;

    public ActionRecord(long duration, String pageName) {
        // The argument is taken as a start time in milliseconds; computeDuration returns the time
        // elapsed since then and may set the kartun flag.
        this.duration = computeDuration(duration);
        this.pageName = pageName;
        this.index = 0;
    }

    private String getUrlIfAbnormal() {
        if (hasAbnormalStatus()) {
            return this.url;
        } else {
            return "";
        }
    }

    private String getNetworkInfo() {
        if (hasAbnormalStatus()) {
            return UrlUtils.getNetworkType(AgentConfig.getInstance().getContext(), false);
        } else {
            return "";
        }
    }

    private void markSlowAction(long duration) {
        if (duration > NetReporter.getInstance().getConfig().getSlowThreshold()) {
            this.status |= ActionFlag.slowAction.getValue();
        }
    }

    private boolean hasAbnormalStatus() {
        return ((this.status & ActionFlag.networkError.getValue()) != 0
                || (this.status & ActionFlag.kartun.getValue()) != 0
                || (this.status & ActionFlag.slowAction.getValue()) != 0
        );
    }

    // Reduces the flag set to its most important single flag
    private int resolveStatus() {
        if (this.status == ActionFlag.normal.getValue()) return this.status;
        // Priority is networkError, then kartun, then slowAction: status 12 (kartun plus
        // slowAction) becomes 4, while appCrash alone is returned unchanged. The field itself is
        // overwritten.
        if ((this.status & ActionFlag.networkError.getValue()) != 0) {
            this.status = ActionFlag.networkError.getValue();
            return this.status;
        }
        if ((this.status & ActionFlag.kartun.getValue()) != 0) {
            this.status = ActionFlag.kartun.getValue();
            return this.status;
        }
        if ((this.status & ActionFlag.slowAction.getValue()) != 0) {
            this.status = ActionFlag.slowAction.getValue();
            return this.status;
        }

        return this.status;
    }

    private void markNetworkError() {
        // Integer percentage: 3 errors of 10 requests gives 30, flagged if the threshold is 30 or
        // less; a zero total is skipped so there is no division by zero.
        if (totalCount > 0 && errorCount * 100 / totalCount >= NetReporter.getErrorRateThreshold()) {
            this.status |= ActionFlag.networkError.getValue();
        }
    }

    @Override
    public JsonArray2 asJsonArray() {
        JsonArray2 jsonRecordArray = new JsonArray2();
        if (metric != null) {
            url = metric.getUrl().toString();
            HttpMetric httpMetric = (HttpMetric) metric;
            totalCount = httpMetric.requestCount;
            errorCount = httpMetric.errorCount;
            markNetworkError();
        }
        // Zero without a metric, otherwise the larger of the metric duration and the elapsed time
        // from construction; this value, not the field, is tested against the slow threshold.
        long duration = getDuration();
        markSlowAction(duration);

        jsonRecordArray.add(new JsonString(index));
        jsonRecordArray.add(new JsonString(pageName));
        jsonRecordArray.add(new JsonString(duration));          // 单独执行的时间
        jsonRecordArray.add(new JsonString(this.duration));     // 从启动到现在执行的时间
        // resolveStatus runs before the last two columns; it keeps one abnormal flag if any was
        // set, so those columns still see an abnormal status.
        jsonRecordArray.add(new JsonString(resolveStatus()));
        jsonRecordArray.add(new JsonString(totalCount));
        jsonRecordArray.add(new JsonString(errorCount));
        // Both columns are empty strings when no network error, kartun or slow flag is set.
        jsonRecordArray.add(new JsonString(getNetworkInfo()));
        jsonRecordArray.add(new JsonString(getUrlIfAbnormal()));
        return jsonRecordArray;
    }

    public long getDuration() {
        if (metric == null) {
            return 0;
        }
        long metricDuration = metric.getDuration();
        return metricDuration < this.duration ? this.duration : metricDuration;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMetric(Metric metric) {
        this.metric = metric;
    }

    public long computeDuration(long beforeReportTime) {
        if (System.currentTimeMillis() - beforeReportTime > NetReporter.getInstance().getConfig().getSlowThreshold()) {
            this.status |= ActionFlag.kartun.getValue();
        }
        return System.currentTimeMillis() - beforeReportTime;
    }
}
