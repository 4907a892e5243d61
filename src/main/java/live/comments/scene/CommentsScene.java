/*
 * Runs one comments request: doRequest copies the live id and performance id into the protocol's
 * request and dispatches it with this scene as handler, and onResponse passes the outcome to the
 * scene's callback, which the fetcher reads back through the protocol.
 */
package live.comments.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import live.comments.protocol.CommentsProtocol;
import live.comments.request.CommentsRequest;
import net.bravotix.SceneTask;

public class CommentsScene extends SceneTask implements ResponseHandle {


    public CommentsProtocol protocol = new CommentsProtocol();

    public long liveId;
    public String performanceId;
    public long timeout = 5 * 1000L;

    public CommentsScene(long liveId, String performanceId) {
        super();
        this.liveId = liveId;
        this.performanceId = performanceId;
    }

    @Override
    public int doRequest() {
        CommentsRequest request = (CommentsRequest) protocol.getRequest();
        request.liveId = liveId;
        request.performanceId = performanceId;
        return dispatch(protocol, this);
    }

    @Override
    public int getType() {
        // Reports op 4642 from the protocol, the same op the fetcher registers its listener under.
        return protocol.getOP();
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void onResponse(int respOp, int errType, int errCode, String errMsg, ITReqResp resp) {
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

}
