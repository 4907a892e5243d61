/*
 * Requests the list of animation effect packages for one package name and applies the answer to
 * the local effect DAO. The constructor records a start time and reports the request; doRequest
 * sets the pak name and dispatches the protocol with this scene as its response handler.
 * onResponse merges added and removed packages when rcode is 0, saves the performance id if one is
 * present, and reports the result with the elapsed time. It then clears EffectSyncManager and ends
 * the scene.
 */
package app.anim.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;

import app.effect.db.AnimEffectDao;
import app.effect.net.EffectSyncManager;
import app.anim.scene.protocol.AnimEffectPaksProtocol;
import app.anim.scene.request.AnimEffectPaksRequest;
import app.anim.scene.response.AnimEffectPaksResponse;
import app.live.report.event.LiveEventReporter;
import app.performance.store.PerformanceDao;
import net.bravotix.SceneTask;
import util.log.Logger2;

/**
 * 获取动画特效包列表的
 */
public class AnimEffectPaksScene extends SceneTask implements ResponseHandle {

    public AnimEffectPaksProtocol packet;
    public String effectKey;
    /**
     * Start time in milliseconds, used for the elapsed time reported with the response.
     */
    public long startTime2 = 0;

    public AnimEffectPaksScene(String effectKey) {
        packet = new AnimEffectPaksProtocol();
        this.effectKey = effectKey;
        startTime2 = System.currentTimeMillis();
        LiveEventReporter.reportPakRequestInfoAll(effectKey);
    }

    @Override
    public int doRequest() {
        ((AnimEffectPaksRequest) packet.getRequest()).pakName = effectKey;
        return dispatch(packet, this);
    }

    @Override
    public int getType() {
        return packet.getOP();
    }

    @Override
    public void onResponse(int types, int errorType, int errorCode, String errorMessage, ITReqResp reqResp) {
        Logger2.log("ITAnimEffectPaksScene onResponse: errType = %s, errCode = %s, errMsg = %s, packet = %s",
                errorType,
                errorCode,
                errorMessage,
                reqResp);

        // Error types 0 and 4 with a response object count as an answer; every other case is
        // reported with code 0xff.
        if ((errorType == 0 || errorType == 4) && reqResp != null) {
            LZCommonPartPtlbuf.ResponseAnimEffectPaks data = ((AnimEffectPaksResponse) packet.getResponse()).pakResponse;

            if (null != data) {
                if (data.hasRcode() && data.getRcode() == 0) {
                    // Added and removed packages are applied in a single DAO call, and only on
                    // rcode 0; the report below still runs for other rcodes.
                    AnimEffectDao.getInstance().replaceAndDelete(data.getIncsList(), data.getDecsList());
                    if (data.hasPerformanceId()) {
                        PerformanceDao.getInstance().save(0, 3, data.getPerformanceId(), 0, 0);
                    }
                }
                LiveEventReporter.reportPakResponseInfoAll(data.getRcode(), (int) (System.currentTimeMillis() - startTime2), data.getPerformanceId(), data.getIncsCount(), data.getDecsCount());
            } else {
                LiveEventReporter.reportPakResponseInfoAll(0xff, (int) (System.currentTimeMillis() - startTime2), "", 0, 0);
            }
        } else {
            LiveEventReporter.reportPakResponseInfoAll(0xff, (int) (System.currentTimeMillis() - startTime2), "", 0, 0);
        }
        // Clearing the sync manager and ending the scene happen on every path, success or failure.
        EffectSyncManager.getInstance().clear();
        callback.onSceneEnd(errorType, errorCode, errorMessage, this);
    }
}
