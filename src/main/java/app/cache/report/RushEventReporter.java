/*
 * Sends one analytics event per call, recording a page URL and a resource URL. Both are packed
 * into an RdsParam, logged, and posted through a shared RdsAgent under EVENT_NAME.
 */
package app.cache.report;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RdsAgent;
import com.dorvinia.lizhifm.rds.RdsAgentFactory;
import com.dorvinia.lizhifm.rds.RdsParam;

import org.jetbrains.annotations.Nullable;

public final class RushEventReporter {
    public static final String EVENT_NAME = "EVENT_SUPPORT_WEBVIEW_RUSH_LOAD_NATIVE";

    /**
     * Fetched once at class initialization and reused by every report.
     */
    public static final RdsAgent rdsAgent = RdsAgentFactory.getRdsAgent();

    public static final RushEventReporter INSTANCE = new RushEventReporter();

    public final void reportNativeLoad(@Nullable String pageUrl, @Nullable String resUrl) {
        // Null URLs become empty strings in the posted params, while the log line below still
        // prints them as null.
        RdsParam rdsParam = RdsParam.create("pageUrl", pageUrl != null ? pageUrl : "")
                .put("resUrl", resUrl != null ? resUrl : "");

        Logz.tag("LZRushWeb").info(EVENT_NAME + " pageUrl = " + pageUrl + " , resUrl=" + resUrl);

        rdsAgent.postEvent(EVENT_NAME, rdsParam);
    }
}
