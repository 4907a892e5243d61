/*
 * Tracks this client's voice-channel participation through the RtcManager singleton and keeps it
 * consistent with the shared RecordState. joinChannel enters the channel with role 1 and marks
 * RecordState paused. playChannel enters with role 2 and marks it recording, and each first leaves
 * the other mode. Two flags decide whether the mic is live: micPublished records that it should be
 * on and canPublish whether it may be on now, and startPublish and resumePublish unmute only when
 * the other flag allows it. leaveChannel returns engine, state and RecordState to idle and reports
 * play duration.
 */
package app.live.fchannel.mic;

import com.alletec.redmarch.rtcmanager.RtcManager;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.live.report.LiveReporter;
import h.d0.a.n.recordstate.RecordState;
import app.session.store.LoginManager;
import live.channel.model.LiveStateProvider;
import live.fchannel.FChannelSession;

public class FChannelMicSession implements LiveStateProvider {
    public static final String TAG = "rtc_tag_RenlaFenFChannelMicSession";
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Either STATE_JOINED or STATE_IDLE; only joinChannel sets JOINED and only leaveChannel and
     * reset set it back, so a session joined through playChannel stays IDLE.
     */
    public int state;
    /**
     * Intent for the mic to be live; set by startPublish and cleared by stopPublish, while
     * suspendPublish mutes without clearing it so resumePublish can unmute again.
     */
    public boolean micPublished;
    /**
     * False between suspendPublish and resumePublish or reset; while false, startPublish records
     * the intent but leaves the mic muted.
     */
    public boolean canPublish;
    public FChannelSession fChannelStore;

    public final static int STATE_JOINED = 1;//加入了
    public final static int STATE_IDLE = 2;//空闲

    public FChannelMicSession() {
        state = STATE_IDLE;
        micPublished = false;
        canPublish = true;
        fChannelStore = FChannelSession.getInstance();
    }


    public volatile static FChannelMicSession instance;

    /**
     * Double-checked lazy creation: the volatile field lets other threads see the finished
     * instance, and the second null check inside the lock stops two threads from each creating
     * one.
     */
    public static FChannelMicSession getInstance() {
        if (instance == null) {
            synchronized (FChannelMicSession.class) {
                if (instance == null) {
                    instance = new FChannelMicSession();
                }
            }
        }
        return instance;
    }

    public void init() {
        RtcManager.INSTANCE.init();
    }

    /**
     * Engine calls happen only if the mic was published, so repeated calls make no extra mute
     * calls; the flag is cleared either way.
     */
    public void stopPublish() {
        if (micPublished) {
            RtcManager.INSTANCE.muteMicRecord(true);
            RtcManager.INSTANCE.pauseAudioEffectPlay();
        }
        micPublished = false;
    }

    /**
     * Mutes but keeps micPublished true, so resumePublish knows the mic must be unmuted again.
     */
    public void suspendPublish() {
        if (micPublished) {
            RtcManager.INSTANCE.muteMicRecord(true);
            RtcManager.INSTANCE.pauseAudioEffectPlay();
        }
        canPublish = false;
    }

    /**
     * canPublish is restored before leaving so a later join can publish. leaveChannel returns
     * early when RecordState is already idle, but state is set to IDLE here regardless.
     */
    public void reset() {
        state = STATE_IDLE;
        canPublish = true;
        leaveChannel();
    }

    public int getState() {
        return state;
    }

    public void destroy() {
        RtcManager.INSTANCE.appResumeForeground();
        reset();
    }

    public boolean isMicPublished() {
        return micPublished;
    }

    public boolean canPublish() {
        return canPublish;
    }

    /**
     * 加入fchannel频道
     */
    public void joinChannel(String channelName, long uid) {
        // Only an idle session may join, so a second call while joined is ignored.
        if (state != STATE_IDLE) {
            return;
        }

        // Recording is the mark playChannel leaves, so the listener join is left first and this
        // join starts from idle.
        if (RecordState.INSTANCE.isRecording()) {
            Logz.tag(TAG)
                    .info("joinFChannel RtcPlayingStateMgr.INSTANCE.isPlaying() : " + RecordState.INSTANCE.isRecording());
            leaveChannel();
        }
        // Paused is the mark this method leaves after a successful join, so it is treated as
        // already joined and nothing is redone.
        if (RecordState.INSTANCE.isPaused()) {
            Logz.tag(TAG)
                    .info("joinFChannel RtcPlayingStateMgr.INSTANCE.isJoined() : " + RecordState.INSTANCE.isPaused());
            return;
        }
        // Role 1 and channel mode 1 are set before joining; playChannel uses role 2 with the same
        // mode.
        RtcManager.INSTANCE.setClientRole(1);
        RtcManager.INSTANCE.setChannelMode(1);
        RtcManager.INSTANCE.joinChannel(channelName, uid);
        state = STATE_JOINED;
        // The paused mark is what playChannel and leaveChannel later check to tell this join apart
        // from a listener join.
        RecordState.INSTANCE.pause();

    }

    public void startPublish() {
        // Unmutes only on the first start and only when not suspended; micPublished still becomes
        // true, so a suspended session is unmuted later by resumePublish.
        if (!micPublished && canPublish) {
            RtcManager.INSTANCE.muteMicRecord(false);
        }
        micPublished = true;
    }

    public void resumePublish() {
        // Unmutes only for a joined session that wanted the mic on; canPublish is restored in
        // every case.
        if (state == STATE_JOINED && micPublished) {
            RtcManager.INSTANCE.muteMicRecord(false);
        }
        canPublish = true;
    }

    public void playChannel() {
        // Leaves the role-1 join first, so the following check finds RecordState idle and the
        // listener join goes ahead.
        if (RecordState.INSTANCE.isPaused()) {
            Logz.tag(TAG)
                    .info("playFChannel RtcPlayingStateMgr.INSTANCE.isJoined() : " + RecordState.INSTANCE.isPaused());
            leaveChannel();

        }
        // Already listening, so it returns without rejoining; repeated calls from the panel
        // presenter on each poll are therefore no-ops.
        if (RecordState.INSTANCE.isRecording()) {
            Logz.tag(TAG)
                    .info("playFChannel RtcPlayingStateMgr.INSTANCE.isPlaying() : " + RecordState.INSTANCE.isRecording());
            return;
        }
        RtcManager.INSTANCE.setClientRole(2);
        RtcManager.INSTANCE.setChannelMode(1);
        // Guests join with uid 0 and logged-in users with their own id; the channel id is turned
        // into a string by concatenation.
        if (!LoginManager.getInstance().isLoggedIn()) {
            RtcManager.INSTANCE.joinChannel(fChannelStore.getChannelId() + "",0);
        } else {
            RtcManager.INSTANCE.joinChannel(fChannelStore.getChannelId() + "", LoginManager.getInstance().getUserId());
        }
        RecordState.INSTANCE.startRecording();
    }

    public void leaveChannel() {
        // An idle RecordState means no join is active, so there is no engine call, no state change
        // and no duration report.
        if (RecordState.INSTANCE.isIdle()) {
            return;
        }
        Logz.tag(TAG)
                .info("leaveFChannel()");
        RtcManager.INSTANCE.leaveChannel();

        state = STATE_IDLE;
        RecordState.INSTANCE.reset();
        LiveReporter.reportPlayDurationFromMemory();
    }

    /**
     * Always reports disabled, with mode and timeout both 0.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public long getTimeout() {
        return 0;
    }

}
