/*
 * Lets the user type a value, look up a user by it through the admin presenter, and open that
 * user's admin details. A tap on the search button sends non-empty input to applyUserInfoByBand.
 * The presenter answers through the AdminView callbacks, and only showLiveUser acts: it replaces
 * the activity's admin container with AdminInfoFragment and adds that to the back stack. The
 * keyboard is raised when the views are built and hidden when they are destroyed, and each detach
 * posts an FChannelAdminEvent.
 */
package app.live.channel.waiting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.live.fchannel.mic.AdminPresenter;
import app.ui.fragment.BaseFragment;
import app.util.AgreementHelper;
import app.util.ToastThrottler;
import app.sdk.ClickTracker;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import live.fchannel.contract.FChannelAdminContract;
import live.fchannel.event.FChannelAdminEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Keep2
public class FChannelSearchAdminFragment extends BaseFragment implements FChannelAdminContract.AdminView {

    public AppCompatEditText searchInput;
    public TextView searchButton;
    public TraceContext trace;
    public FChannelAdminContract.AdminPresenter presenter;

    /**
     * The presenter is made in the constructor with this as its view, so it exists before any view
     * is built and is not remade in initViews.
     */
    public FChannelSearchAdminFragment() {
        presenter = new AdminPresenter(this);
    }

    public static FChannelSearchAdminFragment newInstance() {
        FChannelSearchAdminFragment fragment = new FChannelSearchAdminFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment", container);
        View _view_ = super.onCreateView(inflater, container, savedInstanceState);
        initViews(_view_);
        PageTracker.onCreateViewEnd(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment");
        return _view_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fragemnt_fchannel_admin_search;
    }

    public void initViews(View view) {
        searchInput = (AppCompatEditText) view.findViewById(R.id.et_search_user);
        searchButton = (TextView) view.findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit from this handler runs ClickTracker.onClickExit() after ClickTracker.onClickEnter(v, this) and then tracks the
                // click.
                ClickTracker.onClickEnter(v, this);
                // Empty input shows a throttled prompt and returns, so the presenter is never
                // called with an empty string.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    ToastThrottler.getInstance().showToast(
                            getContext(),
                            getResources().getString(R.string.live_channel_please_input_wand)
                            );
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only the empty case is filtered; the text is sent untrimmed, so input made only
                // of spaces still goes to the presenter.
                presenter.applyUserInfoByBand(searchInput.getText().toString());
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The field is made focusable and given focus before showKeyboard, so the keyboard has a
        // target.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        AgreementHelper.showKeyboard(searchInput);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before super.onDestroyView, while the input view still exists.
        AgreementHelper.hideKeyboard(searchInput, false);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the superclass's creation falls inside it;
        // onCreateEnd marks the end after it.
        ActivityTrace.startFragmentTrace(FChannelSearchAdminFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(FChannelSearchAdminFragment.class.getName());
    }

    @Override
    public void onPause() {
        PageTracker.getInstance().onPause(FChannelSearchAdminFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment");
        super.onResume();
        PageTracker.onResumeEnd(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment");
        super.onStart();
        PageTracker.onStartEnd(FChannelSearchAdminFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelSearchAdminFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, FChannelSearchAdminFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posted after every detach, whether or not a user was found.
        EventBus.getDefault().post(new FChannelAdminEvent());
    }

    @Override
    public void showLiveUser(LZModelsPtlbuf.liveUser user) {

        // A null user, or one without an id, is ignored with no message, and the search screen
        // stays as it is.
        if (user != null && user.hasId()) {
            hideSoftInput();
            // The search text goes along with the user as the second argument.
            AdminInfoFragment adminInfo = AdminInfoFragment.newInstance(user, searchInput.getText().toString());
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces whatever fragment is in fl_admin_index of the host activity. addToBackStack
            // lets Back return to this search screen.
            transaction.replace(R.id.fl_admin_index, adminInfo);
            transaction.show(adminInfo);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * The remaining AdminView callbacks are left empty; this screen only reacts to the looked-up
     * user.
     */
    @Override
    public void showUserRoles(List<LZModelsPtlbuf.fChannelUserRole> roles) {
    }

    @Override
    public void showMgrUsers(List<LZModelsPtlbuf.fChannelMgrUsers> mgrUsersList, List<LZModelsPtlbuf.fChannelBadge> managerBadges) {
    }

    @Override
    public void showBanState(boolean isBan) {
    }

    @Override
    public void showAdminState(boolean isBan) {
    }
}
