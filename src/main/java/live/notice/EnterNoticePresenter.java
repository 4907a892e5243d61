/*
 * Ties an entry-notice view to a fragment's lifecycle. It registers for EventBus events when the
 * view is created and unregisters on destroy, resumes notices on start and pauses them when state
 * is saved. A received UserIdEvent sets the view's live id, and every notice click goes to the
 * shared NoticeClickHandler.
 */
package live.notice;

import android.os.Bundle;
import android.view.View;

import app.event.EventBusHelper;
import app.client.common.base.ui.delegate.FragmentDelegate;
import app.ui.fragment.BaseFragment;

import com.alletec.redmarch.live.widget.EnterLiveRoomNoticeView;

import live.fchannel.event.UserIdEvent;

import org.greenrobot.eventbus.Subscribe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 处理直播进场提示
 */
public final class EnterNoticePresenter extends FragmentDelegate {
    public final EnterLiveRoomNoticeView noticeView;

    public EnterNoticePresenter(@NotNull EnterLiveRoomNoticeView mEnterLiveRoomNoticeView, @NotNull BaseFragment fragment) {
        super(fragment);
        this.noticeView = mEnterLiveRoomNoticeView;
        // Every presenter uses the one shared handler instance, so no listener is created per
        // fragment.
        mEnterLiveRoomNoticeView.setNoticeClickListener(NoticeClickHandler.INSTANCE);
    }

    @Override
    public void onStart() {
        super.onStart();
        noticeView.resumeNotices();
    }

    @Subscribe
    public final void onEventFChannelEnter(@NotNull UserIdEvent event) {
        // event.value must be a Number; any other value throws ClassCastException here.
        noticeView.setLiveId(((Number) event.value).longValue());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeView.hideNotice();
        // This balances the register call in onViewCreated; without it the bus would keep a
        // reference to this presenter after the fragment is gone.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onSaveState() {
        super.onSaveState();
        noticeView.pauseNotices();
    }


    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusHelper.register(this);
    }

}
