/*
 * Posts share statistics as JSON strings through one shared statistics agent, using the keys
 * defined in ShareEventKeys. Callers obtain the reporter through getInstance, which returns the
 * single instance held by a nested holder class. Each public report method stamps a new
 * transaction id and adds errMsg only when status is 3. On a caught failure it logs the exception
 * and posts a secondary error event naming the key that failed. That error path only logs its own
 * failures, so one bad report never sets off a chain of further error events.
 */
package share.report;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RdsAgent;
import com.dorvinia.lizhifm.rds.RdsAgentFactory;

import sdk.platform.AppContext;
import app.common.TimeUtil;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：分享事件上报工具
 */
@Keep2
public class ShareEventReporter {
    /**
     * rds统计代理
     */
    public static final RdsAgent rdsAgent = RdsAgentFactory.getRdsAgent();

    public ShareEventReporter() {

    }

    /**
     * The holder's static field is created when the class is first initialised, which the JVM does
     * once, so getInstance hands out the same object on every call.
     */
    public static class InstanceHolder {
        public static final ShareEventReporter INSTANCE = new ShareEventReporter();

        public static ShareEventReporter getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static ShareEventReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 描述：上报分享错误事件
     */
    private void reportError(String eventId, String errMsg) {
        try {
            JSONObject dataMap = new JSONObject();
            dataMap.put("eventId", eventId);
            dataMap.put("errMsg", errMsg);
            rdsAgent.postEvent(AppContext.getContext(), ShareEventKeys.ERROR_EVENT,
                    JsonUtils.toJsonString(dataMap), 0);
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 描述：上报分享授权事件
     *
     * @param platformCode 授权平台标识
     * @param status 授权状态，为 3 时附带错误信息
     * @param errMsg 错误信息
     */
    public void reportShareAuth(int platformCode, int status, String errMsg) {
        JSONObject dataMap = new JSONObject();
        try {
            dataMap.put("transactionId", TimeUtil.generateId());
            dataMap.put("platform", platformCode);
            dataMap.put("status", status);
            if (status == 3) {
                dataMap.put("errMsg", errMsg);
            }
            rdsAgent.postEvent(AppContext.getContext(), ShareEventKeys.SHARE_AUTH_EVENT,
                    JsonUtils.toJsonString(dataMap), 0);
        } catch (JSONException e) {
            Logz.logException(e);
            reportError(ShareEventKeys.SHARE_AUTH_EVENT, e.getMessage());
        }

    }

    /**
     * 描述：上报分享使用情况
     * @param platformCode 分享平台标识
     * @param shareType 分享类型
     * @param status 分享状态，为 3 时附带错误信息
     * @param errMsg 错误信息
     */
    public void reportShareReport(int platformCode, String shareType, int status, String errMsg) {
        JSONObject dataMap = new JSONObject();
        try {
            dataMap.put("transactionId", TimeUtil.generateId());
            dataMap.put("platform", platformCode);
            dataMap.put("subType", shareType);
            dataMap.put("status", status);
            if (status == 3) {
                dataMap.put("errMsg", errMsg);
            }
            rdsAgent.postEvent(AppContext.getContext(), ShareEventKeys.SHARE_REPORT_EVENT,
                    JsonUtils.toJsonString(dataMap), 0);
        } catch (Exception e) {
            Logz.logException(e);
            reportError(ShareEventKeys.SHARE_REPORT_EVENT, e.getMessage());
        }
    }
}
