/*
 * Fetches live-room user info with a protobuf request and hands the parsed users to a callback on
 * the main thread. requestLiveUsers builds the request through requestLiveUserInfo. It then turns
 * the response into a list of LiveUser, taken from the single user field and from a packed users
 * payload. Any results are stored in LiveUserCache, and the list is delivered through a
 * BaseObserver bound to this presenter.
 */
package app.live.user2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.model.LiveUser;
import live.business.api.LiveBusinessApi;
import app.live.callback.Callback;
import live.emotion.model.LiveUserCache;
import live.gift.data.GeneralData;
import live.fchannel.base.BasePresenter2;
import live.fchannel.base.BaseObserver;
import net.torranor.HeadBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * 直播中拉取用户信息的协议
 *
 * @see LZLiveBusinessPtlbuf.RequestLiveUserInfo
 * @see LZLiveBusinessPtlbuf.ResponseLiveUserInfo
 */
public class LiveUserFetcher extends BasePresenter2 implements LiveBusinessApi.LiveUserApi {

    public LiveBusinessApi.Refreshable view;

    public LiveUserFetcher(LiveBusinessApi.Refreshable v) {
        this.view = v;
    }

    @Override
    public void init(Context context) {

    }

    private Observable<LZLiveBusinessPtlbuf.ResponseLiveUserInfo> requestLiveUserInfo(long liveId, List<Long> userIds) {

        LZLiveBusinessPtlbuf.RequestLiveUserInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveUserInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveUserInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveUserInfo.newBuilder();

        // The request carries the common head, the live id and every user id given; the task fills
        // the response builder, which is then built into the final message.
        reqBuilder.setHead(HeadBuilder.buildHead())
                .setLiveId(liveId)
                .addAllUserIds(userIds);

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveUserInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveUserInfo.Builder> task = new PBRxTask<>(reqBuilder, respBuilder);
        task.setOP(4614);
        return task.observe().map(LZLiveBusinessPtlbuf.ResponseLiveUserInfo.Builder::build);
    }

    @Override
    public void requestLiveUsers(long liveId, List<Long> userIds, Callback<List<LiveUser>> callback) {
        // The check guards only the log line.
        if (userIds != null && userIds.size() > 0) {
            Logz.tag("live_zhongqiu").debug("requestLiveUserInfo getLiveUser 2 userIds:%d", userIds.get(0));
        }
        requestLiveUserInfo(liveId, userIds).flatMap(new Function<LZLiveBusinessPtlbuf.ResponseLiveUserInfo, ObservableSource<List<LiveUser>>>() {
            @Override
            public ObservableSource<List<LiveUser>> apply(@NonNull LZLiveBusinessPtlbuf.ResponseLiveUserInfo response) throws Exception {

                List<LiveUser> liveUsers = new ArrayList<>();

                // The single user field and the packed list both feed one list, with the single
                // user first.
                if (response.hasUser()) {
                    liveUsers.add(new LiveUser(response.getUser()));
                }

                if (response.hasUsers()) {
                    // The packed users arrive wrapped as generic data whose bytes are parsed as
                    // liveUsers. A null wrapper skips this part, and bytes that fail to parse
                    // throw out of apply, so the stream ends with an error instead of a list.
                    GeneralData generalData = GeneralData.fromProto(response.getUsers());
                    if (generalData != null) {
                        LZModelsPtlbuf.liveUsers users = LZModelsPtlbuf.liveUsers.parseFrom(generalData.data);
                        if (users != null) {
                            for (LZModelsPtlbuf.liveUser user : users.getUsersList()) {
                                LiveUser liveUser = new LiveUser(user);
                                List<BadgeImage> liveUsersBadges = liveUser.badges;
                                // Badge details are only logged; every parsed user is added
                                // whether it has badges or not.
                                if (liveUsersBadges != null && !liveUsersBadges.isEmpty() && liveUsersBadges.get(0) != null) {
                                    Logz.tag("live_icon").debug("requestLiveUserInfo liveUser:%s,name:%s", liveUser.badges.get(0).badgeUrl, liveUser.name);
                                    Logz.tag("live_zhongqiu").debug("requestLiveUserInfo liveUser:%s, userid:%d", liveUser.portrait, liveUser.userId);
                                }

                                liveUsers.add(liveUser);
                            }
                        }
                    }
                }

                // Only non-empty results are written to the cache.
                if (liveUsers.size() > 0) {
                    LiveUserCache.getInstance().putAll(liveUsers);
                }

                // The whole list is emitted as a single item.
                return Observable.fromArray(liveUsers);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<LiveUser>>(this) {
                    @Override
                    public void onSuccess(List<LiveUser> users) {
                        // With a null callback the request still runs and the cache still fills;
                        // only the delivery is skipped.
                        if (callback != null) {
                            callback.onResult(users);
                        }
                    }
                });
    }
}
