/*
 * Shows the channel's mic waiting queue as a list, with a button for the logged-in user to join or
 * leave it. onCreateView binds the views, and setupList creates the list adapter, the
 * FChannelWaitingSeatPresenter and the EventBus registration. The presenter answers through
 * showQueueList and showEmptyQueue, which refill the shared userList, set inQueue and relabel the
 * button. A SeatRequestEvent triggers another leaveSeatQueue call through showEmptyQueue, and
 * onDestroy undoes the registration and destroys the presenter.
 */
package app.live.channel.waiting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.ShapeTextView;
import com.alletec.redmarch.live.R;

import androidx.annotation.Nullable;

import app.session.store.LoginManager;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.ui.fragment.BaseFragment;
import ui.dialog.adapter.DelegateAdapter;
import live.channel.model.LiveSeatInfo;
import live.fchannel.contract.SeatQueueContract;
import live.fchannel.event.SeatRequestEvent;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import app.live.fchannel.mic.FChannelWaitingSeatPresenter;
import app.live.channel.adapter.FunCallAdapter;
import app.navigation.api.NavigationHelper;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Keep2
public class MicUserWaitingFragment extends BaseFragment
    implements SeatQueueContract.SeatQueueView {

    public static final int STATE_NONE = 0;

    public static final int STATE_QUEUED = 1;

    public static final int STATE_ACTIVE = 2;

    public RecyclerView recyclerView;

    public DelegateAdapter adapter;

    public ShapeTextView micOnButton;

    public FChannelWaitingSeatPresenter presenter;

    public List<LiveSeatInfo> userList;

    /**
     * Set only by newInstance; -1 means the fragment was created some other way.
     */
    public int position = -1;

    /**
     * True when the logged-in user's id was found in the last non-null list given to
     * showQueueList; toggleQueue uses it to choose between joining and the leave confirmation.
     */
    public boolean inQueue = false;

    public TraceContext eventTracker;

    public RelativeLayout emptyContent;

    /**
     * position goes into a plain field, not fragment arguments, so it is not carried over if the
     * system recreates the fragment.
     */
    public static MicUserWaitingFragment newInstance(int position) {
        MicUserWaitingFragment fragment = new MicUserWaitingFragment();
        fragment.position = position;
        return fragment;
    }

    private void openUserInfoCard(long userId) {
        NavigationHelper.navigateWithValue("/live/userInfoCard", "userId", userId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fragemnt_fchannel_mic_user_waiting;
    }

    @Override
    public void initViews() {
        super.initViews();
        // presenter must already exist here; setupList, run from onCreateView, is what creates it.
        presenter.leaveSeatQueue(FChannelSession.getInstance()
            .getChannelId());

        long userId = LoginManager.getInstance()
            .getUserId();
        FChannelAdminSession.getInstance()
            .requestAdministerType(userId, (uid, iType) -> {
                // role bits 1, 2 (host) and 4 (super admin) hide the queue button
                boolean isAdmin = ((iType & 1) > 0 || (iType & 2) > 0 || (iType & 4) > 0);
                // For example iType 8 (admin only) leaves the button visible, while iType 6 hides
                // it.
                if (isAdmin) {
                    micOnButton.setVisibility(View.GONE);
                }
            });

    }

    public void bindViews(View view) {

        recyclerView = view.findViewById(R.id.recycler_layout);
        micOnButton = view.findViewById(R.id.shape_mic_on_button);
        emptyContent = view.findViewById(R.id.channel_empty_content);
        view.findViewById(R.id.shape_mic_on_button).setOnClickListener(v -> {
            toggleQueue();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // setupList runs last because it uses recyclerView and micOnButton, found above.
        setupList();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // userList is the list handed to DelegateAdapter; showQueueList refills this same object
        // in place and then notifies the adapter.
        userList = new ArrayList<>();
        adapter = new DelegateAdapter(userList);
        FunCallAdapter callAdapter = new FunCallAdapter();
        adapter.register(LiveSeatInfo.class, callAdapter);
        recyclerView.setAdapter(adapter);
        if (presenter == null) {
            presenter = new FChannelWaitingSeatPresenter(this);
        }
        // Stays disabled until the presenter's first showQueueList call, so the user cannot toggle
        // before the queue state is known.
        micOnButton.setEnabled(false);
        // Listeners are set after registration, which works because FunCallAdapter reads them only
        // when it creates a row; they must be in place before the first row is built.
        callAdapter.setConnectChangedListener((position, info, view) -> {
            if (presenter == null) {
                presenter = new FChannelWaitingSeatPresenter(this);
            }
            // The row's timestamp field serves as the user's id here, as it does in
            // showQueueList's comparison and in the item click below.
            presenter.manageSeatUser(FChannelSession.getInstance()
                .getChannelId(), 1, info.timestamp, 0, 0);
        });

        callAdapter.setItemListener((position, userInfo, view) -> {
            if (userInfo != null) {
                openUserInfoCard(userInfo.timestamp);
                getActivity().finish();
            }
        });

        // EventBus throws if the same subscriber registers twice, hence the check, since setupList
        // runs again on each onCreateView.
        if (!EventBus.getDefault()
            .isRegistered(this)) {
            EventBus.getDefault()
                .register(this);
        }
    }

    /**
     * Not queued: applies with type 1 at once and unselects the button. Queued: asks for
     * confirmation and applies with type 2 only if confirmed, yet the button turns selected
     * straight away either way.
     */
    public void toggleQueue() {
        if (presenter == null) {
            presenter = new FChannelWaitingSeatPresenter(this);
        }
        if (!inQueue) {
            presenter.applySeatQueue(FChannelSession.getInstance()
                .getChannelId(), 1);
            micOnButton.setTextViewSelect(false);
        } else {
            Dialog dialog = DialogHelper.createRunnableDialog(getContext(), getResources()
                .getString(R.string.warm_tips), getResources()
                .getString(R.string.live_channel_cancel_queue_up_tip), getString(R.string.live_channel_waiting_queue_up), null, getString(R.string.live_channel_cancel_queue_up), () -> {
                presenter.applySeatQueue(FChannelSession.getInstance()
                    .getChannelId(), 2);
            });
            new ActivityDialog((BaseActivity) getContext(), dialog).show();
            micOnButton.setTextViewSelect(true);
        }
    }

    /**
     * A null list is taken as no queue data: the user counts as not queued and the session flag is
     * cleared, but userList and the empty view stay as they were and the adapter is not notified.
     */
    @Override
    public void showQueueList(List<LiveSeatInfo> userInfos) {
        micOnButton.setEnabled(true);
        if (userInfos == null) {
            FChannelSession.getInstance()
                .setEnded(false);
            inQueue = false;
            micOnButton.setText(R.string.live_channel_mic_on_queue_up);
            micOnButton.setTextViewSelect(false);
            return;
        }

        userList.clear();
        if (userInfos.size() > 0) {
            userList.addAll(userInfos);
            emptyContent.setVisibility(View.GONE);
        } else {
            emptyContent.setVisibility(View.VISIBLE);
        }

        inQueue = false;
        long userId = LoginManager.getInstance()
            .getUserId();
        // index ends as the user's 1-based place: if the user is the third entry, the loop stops
        // at index 3 and "3" is formatted into the button text.
        int index = 0;
        for (LiveSeatInfo user : userInfos) {
            index++;
            if (user.timestamp == userId) {
                inQueue = true;
                break;
            }
        }

        if (inQueue) {
            micOnButton.setText(String.format(getContext().getResources()
                .getString(R.string.live_channel_mic_on_num), index + ""));
            micOnButton.setTextViewSelect(true);
        } else {
            micOnButton.setText(R.string.live_channel_mic_on_queue_up);
            micOnButton.setTextViewSelect(false);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Mirrors inQueue into the session through setEnded, as the null path above does with
        // false.
        FChannelSession.getInstance()
            .setEnded(inQueue);
    }

    /**
     * The presenter calls this; it only sends leaveSeatQueue again, creating a presenter first if
     * onCreateView has not run.
     */
    @Override
    public void showEmptyQueue() {
        if (presenter == null) {
            presenter = new FChannelWaitingSeatPresenter(this);
        }
        presenter.leaveSeatQueue(FChannelSession.getInstance()
            .getChannelId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        PageTracker.onCreateViewBegin(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment", viewGroup);
        // bindViews needs the root view returned by super, so it runs between the two tracking
        // calls.
        View onCreateView = super.onCreateView(inflater, viewGroup, bundle);
        bindViews(onCreateView);
        PageTracker.onCreateViewEnd(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment");
        return onCreateView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes setupList; the unregister matters because EventBus keeps a reference to every
        // registered subscriber until it is removed.
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault()
            .isRegistered(this)) {
            EventBus.getDefault()
                .unregister(this);
        }
    }

    /**
     * ThreadMode.BACKGROUND delivers this off the main thread; events with a null value are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFChannelWaitingQueueInfoEvent(SeatRequestEvent event) {
        if (event != null && event.value != null) {
            showEmptyQueue();
        }
    }

    @Override
    public void onCreate(Bundle _bundle) {
        ActivityTrace.startFragmentTrace(MicUserWaitingFragment.class.getName());
        super.onCreate(_bundle);
        PageTracker.onCreateEnd(MicUserWaitingFragment.class.getName());
    }

    @Override
    public void onPause() {
        PageTracker.getInstance()
            .onPause(MicUserWaitingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The tracking calls bracket super so the recorded span covers the base class's own work,
        // the same pattern as in onCreate, onStart and onCreateView.
        PageTracker.onResumeBegin(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment");
        super.onResume();
        PageTracker.onResumeEnd(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance()
            .onStartBegin(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment");
        super.onStart();
        PageTracker.onStartEnd(MicUserWaitingFragment.class.getName(), "com.alletec.redmarch.live.fChannel.view.fragment.MicUserWaitingFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, MicUserWaitingFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
