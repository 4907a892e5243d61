/*
 * Fetches the activities for a live room and forwards the result. The request runs on the RxJava
 * io scheduler and its response is handled on the Android main thread. A successful response sends
 * its widget URL to the view. Any function items are wrapped as LiveFunctionItem objects and
 * published as one event on the default EventBus. roomId and activityType hold the latest request,
 * so a late response for another room can be dropped.
 */
package app.live.activity;

import com.alletec.redmarch.live.comment.delegate.LiveCommentDelegate;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.function.model.LiveFunctionItem;
import live.operation.api.LiveOperationApi;
import live.operation.impl.LiveActivitiesApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveActivityPresenter implements LiveOperationApi.ActivityActionListener {
    public LiveOperationApi.MessageListener view;
    public LiveOperationApi.ActivitiesFetcher dataSource = new LiveActivitiesApiImpl();
    public long roomId;
    public int activityType;
    public LiveActivityPresenter(LiveOperationApi.MessageListener view) {
        this.view = view;
    }

    @Override
    public void onActivityAction(long liveId,int activityType) {
        this.roomId = liveId;
        this.activityType = activityType;
        dataSource.fetchActivities(liveId,activityType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(activities -> {
                    // liveId is this call's argument and roomId is the latest one. If a later
                    // onActivityAction switched rooms, this response is stale and is ignored.
                    if (liveId != roomId) return;

                    // Only an rcode of 0 is acted on. A null view also skips the function items
                    // event.
                    if (view != null && activities.getRcode() == 0) {
                        if (activities.hasWidgetUrl()) {
                            view.onMessage(activities.getWidgetUrl());
                        }

                        if (activities.getFunctionItemsCount() > 0) {
                            List<LiveFunctionItem> functionItems = new ArrayList<>();
                            for (LZModelsPtlbuf.liveFunctionItem item : activities.getFunctionItemsList()) {
                                functionItems.add(new LiveFunctionItem(item));
                            }

                            LiveCommentDelegate.LiveFunctionItemsEvent event = new LiveCommentDelegate.LiveFunctionItemsEvent();
                            event.setFunctionItems(functionItems);
                            EventBus.getDefault().post(event);
                        }
                    }
                }, throwable -> {
                    // A failed fetch delivers nothing to the view.
                });
    }
}
