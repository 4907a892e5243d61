/*
 * Groups the callback and fetch interfaces of the live operation feature; ActivitiesFetcher
 * returns an Observable of the activities response for a live id and type.
 */
package live.operation.api;

import com.dorvinia.lizhifm.protocol.LZLivePtlbuf;

import io.reactivex.Observable;

public class LiveOperationApi {
    public interface ActivitiesFetcher {
        Observable<LZLivePtlbuf.ResponseLiveOperationActivities> fetchActivities(long liveId, int type);
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public interface ActivityActionListener {
        void onActivityAction(long liveId, int type);
    }
}
