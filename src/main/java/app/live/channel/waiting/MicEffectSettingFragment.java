/*
 * Builds the microphone panel for the current channel seat and wires each row to its action. The
 * main mic switch asks the server, through SeatRequest, to turn the seat mic on or off. Only when
 * the reply's rcode is 0 does it flip the switch and start or stop publishing on the shared
 * FChannelMicSession. The phone mic switch suspends or resumes publishing locally with no request.
 * The effect and console rows post EventBus events. The mic-off button confirms through a dialog,
 * sends a seat operation through FChannelSeatPresenter and finishes the activity. Channel id and
 * seat index are read from FChannelSession at the time of each request.
 */
package app.live.channel.waiting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.SettingBarView;
import com.alletec.redmarch.common.ui.widget.SettingsButton;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import javax.annotation.Nullable;

import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.live.callback.SceneObserver;
import app.live.fchannel.mic.FChannelMicSession;
import app.live.fchannel.mic.FChannelSeatPresenter;
import app.session.store.LoginManager;
import app.ui.fragment.BaseFragment;
import app.util.PromptUtils;
import app.util.ToastUtils;
import app.sdk.ClickTracker;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import live.fchannel.FChannelSeatApi;
import live.fchannel.FChannelSession;
import live.fchannel.contract.SeatContract;
import live.fchannel.event.ClosePanelEvent;
import live.fchannel.event.FChannelMuteEvent;

import org.greenrobot.eventbus.EventBus;

@Keep2
public class MicEffectSettingFragment extends BaseFragment {

    public static final String TAG = "MicEffectSettingFragment";

    /**
     * Operation codes sent as the second argument of seatMicOperation; requestMicOperation
     * compares its argument with them to choose the UI update.
     */
    public static final int MIC_ON = 1;
    public static final int MIC_OFF = 2;

    public SettingsButton micSwitch;
    public SettingsButton phoneMicSwitch;
    public SettingBarView audioEffectBar;
    public SettingBarView audioConsoleBar;
    public TextView micOffButton;
    /**
     * Created in the no-argument initViews override, not in onCreateView; showMicOffDialog does
     * nothing while it is null.
     */
    public FChannelSeatPresenter micPresenter;
    public TraceContext trace;

    /**
     * Singletons captured at construction; publish state, channel id and seat index are all read
     * through them.
     */
    public FChannelMicSession micManager = FChannelMicSession.getInstance();
    public FChannelSession channelSession = FChannelSession.getInstance();
    /**
     * Issues the seat mic request in requestMicOperation.
     */
    public SeatContract.SeatRequest micListener = new FChannelSeatApi();

    public static MicEffectSettingFragment newInstance() {
        return new MicEffectSettingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment", container);
        // rootView must already be set by super.onCreateView before initViews reads it, so these
        // calls must stay in this order.
        super.onCreateView(inflater, container, savedInstanceState);
        // the base fragment keeps the inflated root view
        initViews(rootView);
        View _view_ = rootView;
        PageTracker.onCreateViewEnd(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment");
        return _view_;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the presenter is only set once the no-argument initViews has run.
        if (micPresenter != null) {
            micPresenter.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fragemnt_fchannel_mic_setting;
    }

    public void initViews(View view) {
        micSwitch = (SettingsButton) view.findViewById(R.id.sb_min_switch);
        micSwitch.setContentView(SettingsButton.SettingsBtnType.NORMAL_SWITCH);
        micSwitch.setButtonTitleTextSize(14);
        // The initial title and switch style mirror the mic session's publish state when the view
        // is built.
        if (micManager.isMicPublished()) {
            micSwitch.setButtonTitle(R.string.live_fchannel_mic_on);
            micSwitch.setSwitchStyles(true);
        } else {
            micSwitch.setButtonTitle(R.string.live_fchannel_mic_close);
            micSwitch.setSwitchStyles(false);
        }
        micSwitch.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // The direction comes from the session's current publish state, not from the
                // switch's look, so a tap always requests the opposite of what is published.
                if (micManager.isMicPublished()) {
                    requestMicOperation(MIC_OFF);
                } else {
                    requestMicOperation(MIC_ON);
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        phoneMicSwitch = (SettingsButton) view.findViewById(R.id.sb_phone_mic);
        phoneMicSwitch.setContentView(SettingsButton.SettingsBtnType.NORMAL_SWITCH);
        phoneMicSwitch.setButtonTitleTextSize(14);
        phoneMicSwitch.setButtonTitle(R.string.live_fchannel_phone_mic);

        // Unlike the main switch, this one changes only local publishing: no server request is
        // made, and the style is set right after the session call.
        phoneMicSwitch.setSwitchStyles(micManager.canPublish());
        phoneMicSwitch.setOnClickListener(v -> {
            if (micManager.canPublish()) {
                Logz.tag(TAG).info("close phone mic");
                micManager.suspendPublish();
                phoneMicSwitch.setSwitchStyles(false);
            } else {
                Logz.tag(TAG).info("open phone mic");
                micManager.resumePublish();
                phoneMicSwitch.setSwitchStyles(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        audioEffectBar = (SettingBarView) view.findViewById(R.id.bv_audio_effect);
        audioConsoleBar = (SettingBarView) view.findViewById(R.id.bv_audio_console);
        audioEffectBar.getTitleTextView().setTextSize(14);
        audioConsoleBar.getTitleTextView().setTextSize(14);
        // The rows stand on the panel's dark background (SettingBarView's own colours suit a light page).
        audioEffectBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
        audioEffectBar.rightArrowView.setTextColor(getResources().getColor(R.color.white));
        audioConsoleBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
        audioConsoleBar.rightArrowView.setTextColor(getResources().getColor(R.color.white));

        micOffButton = (TextView) view.findViewById(R.id.tv_micoff);
        micOffButton.setOnClickListener(v -> {
            showMicOffDialog();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        audioEffectBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // A user who is speaking from a seat they do not own gets a long toast and the
                // panel stays open; for anyone else the panel is closed via ClosePanelEvent.
                if (FChannelSession.getInstance().isCurrentUserSpeaking()
                        && FChannelSession.getInstance().isCurrentUserSeatedNotOwner()
                        ) {
                    ToastUtils.showLongToast(getContext(), getString(R.string.live_fchannel_play_audio_effect_tips));
                    ClickTracker.onClickExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                EventBus.getDefault().post(new ClosePanelEvent());
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        audioConsoleBar.setOnClickListener((v) -> {
            // Posts FChannelMuteEvent with no check and leaves the panel as it is.
            EventBus.getDefault().post(new FChannelMuteEvent());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void requestMicOperation(int operation) {
        // The user id is read once, together with the channel id and current seat index, when the
        // request is built.
        final long userId = LoginManager.getInstance().getUserId();
        // The request runs on an io thread and its result arrives on the main thread, which the
        // view updates in onSuccess require.
        micListener.seatMicOperation(
                channelSession.getChannelId(),
                operation,
                channelSession.getCurrentUserSeatIndex(),
                userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SceneObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation>() {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation micOperation) {
                        // A server prompt is shown whatever the rcode, including non-zero replies.
                        if (micOperation.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(micOperation.getPrompt());
                        }
                        // Only rcode 0 changes anything. Example: tapping while published sends
                        // MIC_OFF (2); on success the switch turns off, shows the closed title and
                        // stopPublish runs. Any other rcode leaves the switch and publishing as
                        // they were.
                        if (micOperation.getRcode() == 0) {
                            if (operation == MIC_OFF) {
                                micSwitch.setSwitchStyles(false);
                                micSwitch.setButtonTitle(R.string.live_fchannel_mic_close);
                                micManager.stopPublish();
                            } else if (operation == MIC_ON) {
                                micSwitch.setSwitchStyles(true);
                                micSwitch.setButtonTitle(R.string.live_fchannel_mic_on);
                                micManager.startPublish();
                            }
                        }
                    }

                    // A failed request changes nothing, so the switch keeps its previous state.
                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * Overrides the base class's no-argument initViews, which is separate from initViews(View);
     * the presenter is built here with a null argument.
     */
    @Override
    public void initViews() {
        super.initViews();
        micPresenter = new FChannelSeatPresenter(null);
    }

    public void showMicOffDialog() {
        // With no presenter the button does nothing.
        if (micPresenter != null) {
            Dialog dialog = DialogHelper.createRunnableDialog(
                    getContext(),
                    getResources().getString(R.string.live_channel_mic_off_tip_title),
                    getResources().getString(R.string.live_channel_mic_off_tip_content),
                    getResources().getString(R.string.live_channel_set_admin_cancel),
                    null,
                    getResources().getString(R.string.live_fchannel_mic_off),
                    () -> {
                        // The confirm action sends the seat operation and then finishes the host
                        // activity straight away, without waiting for the operation's result.
                        micPresenter.mySeatOperation(
                                FChannelSession.getInstance().getChannelId(),
                                2
                                , FChannelSession.getInstance().getCurrentUserSeatIndex()
                        );
                        getBaseActivity().finish();
                    });
            // Requires the host context to be a BaseActivity, or the cast throws.
            ActivityDialog activityDialog = new ActivityDialog((BaseActivity) getContext(), dialog);
            activityDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the superclass's creation falls inside it;
        // onCreateEnd marks the end after it.
        ActivityTrace.startFragmentTrace(MicEffectSettingFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(MicEffectSettingFragment.class.getName());
    }

    @Override
    public void onPause() {
        PageTracker.getInstance().onPause(MicEffectSettingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment");
        super.onResume();
        PageTracker.onResumeEnd(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment");
        super.onStart();
        PageTracker.onStartEnd(MicEffectSettingFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.MicEffectSettingFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, MicEffectSettingFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
