/*
 * Runs one interactive audio session in either of two roles chosen by interactiveInfo.liveMode: an
 * audience member that pulls the stream through the UDP AudioEngine or a TCP LivePlayerManager, or
 * a broadcaster that joins through the AudioEngine with a RenlaFenAudioProcessor handling local
 * voice, music and effects. setEventListener must run first, because nearly every other method
 * reads interactiveInfo. Callbacks from the engine and the TCP player turn into
 * EngineEventListener calls, and playback state changes are counted as stalls and interruptions
 * that reset() sends to Analytics. Volume data from binary buffers, JSON or speaker arrays becomes
 * lists of LatencyStats for onAudioVolumeIndication.
 */
package app.renlafen.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvinia.lizhifm.audio.AudioSpeakerInfo;
import com.dorvinia.lizhifm.renlafen.RenlaFenConstant.PlayerStatus;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;
import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer.PlayerStatusInternal;
import com.dorvinia.lizhifm.liveutilities.JNIChannelVocoder.VocoderType;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;
import com.dorvinia.lizhifm.soundconsole.LZSoundConsole.LZSoundConsoleType;

import util.log.Logger2;
import app.live.sdk.report.Analytics;
import sdk.audio.core.config.EngineFactory;
import app.live.interactive.ChannelConfig;
import app.live.interactive.LatencyStats;
import app.renlafen.engine.RenlaFenEngine;
import audio.engine.AudioEngine;
import audio.engine.AudioEngineListener;
import audio.engine.EncoderConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveDoreEngine extends LiveAudioPlayer implements AudioEngineListener, RenlaFenBasePlayer.PlayerListener {
    /**
     * Session config stored by setEventListener; nearly every other method reads it, and it is not
     * cleared by reset or stop.
     */
    public ChannelConfig interactiveInfo;
    public long uid;
    public EngineEventListener callback;
    public PlayerStatusListener listener;
    public RenlaFenAudioProcessor audioProcessor;

    /**
     * Set true by onJoin when the UDP engine joins as audience; cleared on each new join and by
     * startUdpPull. It decides which transport the PLAYING branch and the fallback timer treat as
     * connected.
     */
    public boolean udpMode = false;
    /**
     * Set true on the first PLAYING state from the TCP player; onJoin then closes the UDP engine
     * instead of the TCP connector.
     */
    public boolean tcpPullSuccess = false;
    public LivePlayerManager tcpConnector;
    /**
     * One engine object serves both the broadcaster path and the UDP audience pull; stop and
     * closeUdp release it and set it to null, while reset only leaves the channel.
     */
    public AudioEngine liveEngine;
    /**
     * Lets DNS_RESPONSE trigger onJoinChannelSuccess only once per audience join.
     */
    public boolean firstConnect = true;

    /**
     * Time of the last setEventListener call, or 0 after reset. The delayed fallback task compares
     * it with the value it captured, so a later join or a reset cancels that task.
     */
    public long joinTime;
    /**
     * The interrupt and stuck counters and their durations in milliseconds are reset on each join
     * and reported by reset() when a TCP pull was in use.
     */
    public int interruptCount;
    public long interruptDuration;
    public int stuckCount;
    public long stuckDuration;
    /**
     * Stays true until the first PLAYING state of a TCP pull. Until then, interrupt states are not
     * counted and the join-to-play time has not been reported.
     */
    public boolean subscribePending = true;
    public long firstPlayTime;
    /**
     * Start of the current interruption, or 0 when no interruption is open.
     */
    public long interruptStartTime;
    /**
     * Start of the current buffer underrun, or 0 when none is open, so a BUFFER_NORMAL without an
     * earlier underrun adds nothing.
     */
    public long bufferStartTime = 0;
    /**
     * Starts as BUFFER_UNDERRUN, so an underrun that arrives before the first BUFFER_NORMAL is not
     * counted as a stall.
     */
    public PlayerStatusInternal lastPlayerStatus = PlayerStatusInternal.BUFFER_UNDERRUN;
    /**
     * Last state sent to the callback; each PLAYING or interrupt state is reported only on a
     * change.
     */
    public PlayerStatus playerStatus = PlayerStatus.STATE_IDLE;
    
    /**
     * Set by each join and cleared by the first startTcpPull, so the firstJoinEvent report is sent
     * at most once per join.
     */
    public boolean firstJoin = false;

    static {
        // Runs once when the class loads, before any EngineFactory.createEngine call.
        EngineFactory.init();
    }

    /**
     * Final teardown. The engine and TCP connector are released without leaving the channel first,
     * and both listeners are dropped, so any later engine events reach no callback.
     */
    @Override
    public void stop() {
        if (liveEngine != null) {
            // The engine listener is detached before release, and the connector's listener is
            // handled the same way below.
            liveEngine.setEngineListener(null);
            liveEngine.liveEngineRelease();
            liveEngine = null;
        }

        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }

        callback = null;
        listener = null;

        if (tcpConnector != null) {
            tcpConnector.setListener(null);
            tcpConnector.release();
            tcpConnector = null;
        }

    }

    /**
     * Fully disposes of the TCP connector when the UDP engine has won the pull. It is synchronized
     * on this object, like closeUdp.
     */
    private synchronized void closeTcp() {
        if (tcpConnector != null) {
            tcpConnector.setListener(null);
            tcpConnector.stop();
            tcpConnector.release();
            tcpConnector = null;
        }
    }

    /**
     * Leaves and releases the UDP engine when the TCP pull has won. The listener is cleared first
     * so this object gets no further engine callbacks.
     */
    private synchronized void closeUdp() {
        if (liveEngine != null) {
            liveEngine.setEngineListener(null);
            liveEngine.leaveLiveChannel();
            liveEngine.liveEngineRelease();
            liveEngine = null;
        }

    }

    @Override
    public void setStatusListener(PlayerStatusListener pPlayerStatusListener) {
        listener = pPlayerStatusListener;
    }

    /**
     * Starts a session. A null config is ignored and all earlier state is kept. Otherwise the
     * statistics are reset. In audience mode the first pull type starts at once, with an optional
     * timed fallback to the second type. Any other mode initialises the engine as broadcaster and
     * prepares the audio processor.
     */
    @Override
    public void setEventListener(ChannelConfig pRenlaFenInfo) {
        Logger2.info("RenlaFenDoreEngine joinChannel");
        if (pRenlaFenInfo == null) {
            Logger2.info("RenlaFenDoreEngine joinChannel renlaFenInfo is null");
            return;
        }
        // joinTime is stamped before anything starts, because the fallback task and the
        // join-to-play statistic both measure from it.
        joinTime = System.currentTimeMillis();
        interruptCount = 0;
        interruptDuration = 0;
        stuckCount = 0;
        stuckDuration = 0;
        firstJoin = true;
        subscribePending = true;
        firstPlayTime = 0;
        udpMode = false;
        tcpPullSuccess = false;

        interactiveInfo = pRenlaFenInfo;
        uid = interactiveInfo.userId;
        playerStatus = PlayerStatus.STATE_IDLE;
        // role 3 is an audience member pulling the stream
        if (interactiveInfo.liveMode == 3) {
            Logger2.info("RenlaFenDoreEngine mInteractiveInfo.mProtocolIntervalMs " + interactiveInfo.protocolInterval);
            int[] mPullTypes = pRenlaFenInfo.pullTypes;
            // An empty pullTypes list stops the join after the state reset, so no transport starts
            // and no callback fires.
            if (mPullTypes.length <= 0) {
                Logger2.error("RenlaFenDoreEngine mPullTypes.length <= 0");
                return;
            }
            Logger2.info("RenlaFenDoreEngine mPullTypes[0] " + interactiveInfo.pullTypes[0]);
            firstConnect = true;
            // Example: with pullTypes {0, 2}, UDP starts here. If neither transport has succeeded
            // when protocolInterval runs out, the task below starts the TCP pull of type 2.
            startPullStream(mPullTypes[0]);
            // fall back to the second pull type if the first one has not succeeded in time
            if (pRenlaFenInfo.pullTypes.length > 1 && pRenlaFenInfo.protocolInterval != 999999) {
                // Captures this join's timestamp. If reset sets joinTime to 0, or a newer join
                // replaces it, before the delay runs out, the task returns without starting a
                // second pull. A protocolInterval of 999999 skips the timer entirely.
                final long scheduledJoinTime = joinTime;
                ThreadExecutor.BACKGROUND.schedule(new Runnable() {
                    @Override
                    public void run() {

                        if (interactiveInfo == null || joinTime != scheduledJoinTime) {
                            return;
                        }
                        Logger2.info("RenlaFenDoreEngine tcpPullSuc " + tcpPullSuccess);
                        Logger2.info("RenlaFenDoreEngine udpPullSuc " + udpMode);

                        // Falls back only when the TCP player has not reached PLAYING and the UDP
                        // engine has not joined.
                        if (!tcpPullSuccess && !udpMode) {
                            Logger2.info("RenlaFenDoreEngine mPullTypes[1] " + pRenlaFenInfo.pullTypes[1]);
                            startPullStream(pRenlaFenInfo.pullTypes[1]);
                        } else {
                            Logger2.info("RenlaFenDoreEngine already success");
                        }
                    }
                }, interactiveInfo.protocolInterval);
            }
        } else {
            Logger2.info("RenlaFenDoreEngine broadcast");
            // A broadcaster reuses an existing engine. The engine is initialised with the eighth
            // argument true, where startUdpPull passes false.
            if (liveEngine == null) {
                liveEngine = EngineFactory.createEngine(interactiveInfo.sdkType);
            }
            liveEngine.initEngine(pRenlaFenInfo.context, false,
                    pRenlaFenInfo.syncInfoEnabled, pRenlaFenInfo.vendorKey, null, 0, null,
                    true, false, pRenlaFenInfo.roomId, pRenlaFenInfo.userId, "");
            liveEngine.setEngineListener(this);

            // The processor is created and started only once and is kept across later joins until
            // reset or stop releases it.
            if (audioProcessor == null) {
                audioProcessor = new RenlaFenAudioProcessor();
                audioProcessor.startProcessing();
                audioProcessor.setVocalSuppressed(false);
            }
            // The processor gets the callback held at this moment, so setAudioCallback should be
            // called before this method if the processor is to report to it.
            audioProcessor.setCallback(callback);
            // Sets the processor's starting headset state from the wired headset flag; later
            // changes arrive through setPaused.
            AudioManager audioManager = (AudioManager) pRenlaFenInfo.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                boolean headset = audioManager.isWiredHeadsetOn();
                audioProcessor.setHeadsetConnected(headset);
            }
        }
    }

    public void startPullStream(int audiencePullType) {
        Logger2.info("RenlaFenDoreEngine startPullStream pullType = %d", audiencePullType);
        // pull type 0 uses the UDP engine, any other type a TCP pull
        if (audiencePullType == 0) {
            startUdpPull();
        } else {
            startTcpPull(audiencePullType);
        }

    }

    /**
     * Ends the session. It does nothing if no session was ever set. It reports Analytics
     * statistics only when the last pull was TCP (realPullType not 0), then clears joinTime to
     * cancel any pending fallback.
     */
    @Override
    public void reset() {
        Logger2.info("RenlaFenDoreEngine leaveChannel");
        if (interactiveInfo == null) {
            return;
        }

        // Closing the TCP pull reports leave success right away. A UDP or broadcaster leave is
        // reported later through the engine's onStart callback.
        if (tcpConnector != null) {
            tcpConnector.setListener(null);
            tcpConnector.stop();
            tcpConnector.release();
            tcpConnector = null;
            if (callback != null) {
                callback.onLeaveChannelSuccess();
            }
        }

        // The engine is only told to leave here and is kept for the next join; stop() is what
        // releases it.
        if (liveEngine != null) {
            liveEngine.leaveLiveChannel();
        }

        if (audioProcessor != null) {
            audioProcessor.release();
            audioProcessor = null;
        }

        if (interactiveInfo.realPullType != 0) {
            try {
                JSONObject tcpJson = new JSONObject();
                tcpJson.put("interruptCnt", interruptCount);
                tcpJson.put("interruptDuration", interruptDuration);
                tcpJson.put("stuckCnt", stuckCount);
                tcpJson.put("stuckDuration", stuckDuration);

                // Playback seconds counted from the first PLAYING state. For example, a first play
                // 95,400 ms ago gives 95. If nothing ever played, the value is 0.
                long durationSec = firstPlayTime > 0 ? (System.currentTimeMillis() - firstPlayTime) / 1000 : 0;
                tcpJson.put("durationSec", durationSec);

                // Seconds since the join. It is -1 when joinTime was already 0, for example after
                // a second reset.
                long durationSecOfJoin = joinTime > 0 ? (System.currentTimeMillis() - joinTime) / 1000 : -1;
                tcpJson.put("durationSecOfJoin", durationSecOfJoin);

                Analytics.getInstance().reportEvent("EVENT_AUDIO_INTERACTIVE_TCP",
                        tcpJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clearing joinTime stops a pending fallback task, whose captured time no longer matches.
        joinTime = 0;
    }

    /**
     * Starts or restarts a TCP pull. The player's state callbacks then arrive in
     * onLivePlayerStateChanged, and its errors in onLivePlayerError.
     */
    public void startTcpPull(int pTcpPullType) {
        Logger2.info("RenlaFenDoreEngine audience type" + pTcpPullType);
        // An existing connector is reused, so pTcpPullType reaches a LivePlayerManager only when a
        // new one is built here. realPullType below records it either way.
        if (tcpConnector == null) {
            tcpConnector = new LivePlayerManager(interactiveInfo.context, pTcpPullType);
            tcpConnector.setListener(this);
        }

        // Cleared on every start, including error restarts, so the fallback check and onJoin see a
        // fresh attempt.
        tcpPullSuccess = false;

        Logger2.info("RenlaFenDoreEngine startTcpConnect.mCdnFirm " + interactiveInfo.cdnFirm);
        Logger2.info("RenlaFenDoreEngine startTcpConnect.mUrlInfo " + interactiveInfo.baseUrl);
        // Only whether the vendor key is present is logged, not its value.
        Logger2.info("RenlaFenDoreEngine startTcpConnect.mVendorKey " + (interactiveInfo.vendorKey != null ? "***" : null));
        Logger2.info("RenlaFenDoreEngine startTcpConnect.mEnableSyncInfo " + interactiveInfo.syncInfoEnabled);
        Logger2.info("RenlaFenDoreEngine startTcpConnect.mChannelName " + interactiveInfo.roomId);
        Logger2.info("RenlaFenDoreEngine startTcpConnect.mUid " + interactiveInfo.userId);
        playerStatus = PlayerStatus.STATE_IDLE;

        tcpConnector.setErrorCode(interactiveInfo.noPubDataState);
        tcpConnector.setMuteState(interactiveInfo.tcpPullInterval);

        tcpConnector.playStream(interactiveInfo.cdnFirm, interactiveInfo.baseUrl);
        // realPullType records the transport in use. Any non-zero value counts as TCP in reset and
        // in the PLAYING statistics; onJoin sets it to 0 for UDP.
        interactiveInfo.realPullType = pTcpPullType;
        
        // The first TCP start after a join reports the chosen type and device model once.
        if (firstJoin) {
            firstJoin = false;
            try {
                JSONObject tcpJson = new JSONObject();
                tcpJson.put("firstJoinEvent", 1);
                tcpJson.put("realPullType", RenlaFenEngine.pullTypeName(interactiveInfo.realPullType));
                tcpJson.put("noPubDataInRoom", interactiveInfo.noPubDataState);
                tcpJson.put("tcpPullInterval", interactiveInfo.tcpPullInterval);
                tcpJson.put("module", Build.MODEL);
                Analytics.getInstance().reportEvent("EVENT_AUDIO_INTERACTIVE_TCP",
                        tcpJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the UDP audience pull by initialising the engine. onJoin later sets udpMode and
     * decides which transport survives.
     */
    public void startUdpPull() {
        Logger2.info("RenlaFenDoreEngine audience udp");
        if (interactiveInfo == null) {
            Logger2.info("RenlaFenDoreEngine mInteractiveInfo is null");
            return;
        }
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mCdnFirm " + interactiveInfo.cdnFirm);
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mUrlInfo " + interactiveInfo.baseUrl);
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mVendorKey " + (interactiveInfo.vendorKey != null ? "***" : null));
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mEnableSyncInfo " + interactiveInfo.syncInfoEnabled);
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mChannelName " + interactiveInfo.roomId);
        Logger2.info("RenlaFenDoreEngine startUdpConnect.mUid " + interactiveInfo.userId);

        if (liveEngine == null) {
            liveEngine = EngineFactory.createEngine(interactiveInfo.sdkType);
        }
        // udpMode stays false until the engine confirms the join in onJoin.
        udpMode = false;
        liveEngine.initEngine(interactiveInfo.context, false,
                interactiveInfo.syncInfoEnabled, interactiveInfo.vendorKey, null, 0, null,
                false, false, interactiveInfo.roomId, interactiveInfo.userId, "");
        liveEngine.setEngineListener(this);
    }

    @Override
    public void onSingData(short[] oVoice, int oLength) {

    }

    /**
     * Microphone frames go to the processor only while it exists, which means in broadcaster mode
     * before reset or stop; otherwise they are dropped.
     */
    @Override
    public void onRecordData(short[] voice, int length) {
        if (audioProcessor != null) {
            audioProcessor.processInput(voice, length);
        }
    }

    @Override
    public void onMixData(short[] oVoice, int oLength) {

    }

    @Override
    public void onPlayData(short[] oVoice, int oLength) {

    }

    /**
     * Remote frames are handled the same way and are dropped when there is no processor.
     */
    @Override
    public void onRemoteData(short[] voice, int length) {
        if (audioProcessor != null) {
            audioProcessor.processRemoteAudio(voice, length);
        }
    }

    /**
     * Turns TCP player states into callbacks and statistics. DNS_RESPONSE marks the join. Underrun
     * and normal buffer states track stalls. PLAYING reports normal playback and closes the losing
     * transport. Every other state counts as an interruption once playback has begun.
     */
    @Override
    public void onLivePlayerStateChanged(PlayerStatusInternal pPlayerStatusInternal) {
        // The TCP pull reports join success on its first DNS response, while the UDP path reports
        // it from onJoin.
        if (pPlayerStatusInternal == PlayerStatusInternal.DNS_RESPONSE) {
            if (firstConnect) {
                firstConnect = false;
                if (callback != null) {
                    callback.onJoinChannelSuccess(uid);
                }
            }
        } else if (pPlayerStatusInternal == PlayerStatusInternal.PREPARING) {
            // nothing to report while preparing
        } else if (pPlayerStatusInternal == PlayerStatusInternal.BUFFER_UNDERRUN) {
            // Example: underrun at t=1000 after a normal state sets stuckCount to 1 and
            // bufferStartTime to 1000. A BUFFER_NORMAL at t=1800 then adds 800 ms to
            // stuckDuration. A repeated underrun before that is ignored.
            if (lastPlayerStatus != PlayerStatusInternal.BUFFER_UNDERRUN) {
                Logger2.info("RenlaFenDoreEngine onLivePlayerStateChanged BUFFER_UNDERRUN");
                lastPlayerStatus = PlayerStatusInternal.BUFFER_UNDERRUN;
                stuckCount++;
                bufferStartTime = System.currentTimeMillis();
            }
        } else if (pPlayerStatusInternal == PlayerStatusInternal.BUFFER_NORMAL) {
            if (lastPlayerStatus != PlayerStatusInternal.BUFFER_NORMAL) {
                Logger2.info("RenlaFenDoreEngine onLivePlayerStateChanged BUFFER_NORMAL");
                lastPlayerStatus = PlayerStatusInternal.BUFFER_NORMAL;
                if (bufferStartTime != 0) {
                    long bufferTime = System.currentTimeMillis() - bufferStartTime;
                    stuckDuration += bufferTime;
                    bufferStartTime = 0;
                }
            }
        } else if (pPlayerStatusInternal == PlayerStatusInternal.PLAYING) {
            // Only the change into STATE_NORMAL does work here, so repeated PLAYING states neither
            // send callbacks nor close transports.
            if (playerStatus != PlayerStatus.STATE_NORMAL) {
                Logger2.info("RenlaFenDoreEngine onLivePlayerStateChanged STATE_NORMAL");
                playerStatus = PlayerStatus.STATE_NORMAL;
                if (callback != null) {
                    callback.onPlayerStateChanged(PlayerStatus.STATE_NORMAL);
                }

                // Marks the TCP pull as successful before choosing which transport to close.
                // udpMode already true means the UDP join came first.
                tcpPullSuccess = true;
                if (udpMode) {
                    Logger2.info("InteractiveDoreEngine now udp audience, close tcp");
                    closeTcp();
                } else {
                    Logger2.info("InteractiveDoreEngine now tcp audience, close udp");
                    closeUdp();

                    try {
                        JSONObject udpJson = new JSONObject();
                        udpJson.put("realPullType", RenlaFenEngine.pullTypeName(interactiveInfo.realPullType));

                        Analytics.getInstance().reportEventImmediately("EVENT_AUDIO_INTERACTIVE_TCP",
                                udpJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Statistics apply only to a TCP pull. The first PLAYING state records first-play
                // time and join latency, and later ones close the interruption that is still open.
                if (interactiveInfo.realPullType != 0) {
                    if (subscribePending) {
                        subscribePending = false;
                        firstPlayTime = System.currentTimeMillis();
                        // Example: a join at t=10,000 and first play at t=12,350 report
                        // subTimeoutMs 2350.
                        long subscribeTimeout = System.currentTimeMillis() - joinTime;
                        
                        try {
                            JSONObject subJson = new JSONObject();
                            subJson.put("subTimeoutMs", subscribeTimeout);
                            subJson.put("noPubDataInRoom", interactiveInfo.noPubDataState);
                            subJson.put("tcpPullInterval", interactiveInfo.tcpPullInterval);
                            Analytics.getInstance().reportEvent("EVENT_AUDIO_INTERACTIVE_TCP", subJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (interruptStartTime != 0) {
                        long thisInterruptDuration = System.currentTimeMillis() - interruptStartTime;
                        interruptDuration += thisInterruptDuration;
                        interruptStartTime = 0;
                    }
                }
            }
        } else {
            // Every other player state counts as an interruption, reported once per change. Before
            // the first play it is reported to the callback but not counted.
            if (playerStatus != PlayerStatus.STATE_INTERRUPT) {
                Logger2.info("RenlaFenDoreEngine onLivePlayerStateChanged STATE_INTERRUPT");
                playerStatus = PlayerStatus.STATE_INTERRUPT;
                if (callback != null) {
                    callback.onPlayerStateChanged(PlayerStatus.STATE_INTERRUPT);
                }
                
                if (!subscribePending) {
                    interruptCount++;
                    interruptStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public void onLivePlayerStopped() {

    }

    /**
     * On a TCP player error the connector is stopped and the pull restarts through startTcpPull,
     * which reuses that connector.
     */
    @Override
    public void onLivePlayerError(int pErrorCode, String pErrorMessage) {
        Logger2.error("RenlaFenDoreEngine onLivePlayerError %s", pErrorMessage);

        if (tcpConnector != null) {
            tcpConnector.stop();
        }

        if (interactiveInfo != null && interactiveInfo.pullTypes.length != 0) {
            if (interactiveInfo.pullTypes.length > 1) {
                // Picks the first pull type when it is non-zero (TCP), otherwise the second. For
                // example, {0, 3} gives 3 and {2, 0} gives 2.
                int nextPullType = 0;
                if (interactiveInfo.pullTypes[0] > 0) {
                    nextPullType = interactiveInfo.pullTypes[0];
                } else {
                    nextPullType = interactiveInfo.pullTypes[1];
                }
                startTcpPull(nextPullType);
            } else {
                startTcpPull(interactiveInfo.pullTypes[0]);
            }
        }
    }

    
    /**
     * Routes volume data embedded in the stream by interactiveInfo.volIndicateType: 4 for the
     * binary decoder, 66 for the JSON decoder. Any other type, or a null buffer, is ignored.
     */
    public void onReceiveVolumeInfo(byte[] volumeInfo, int currentLevel) {
        if (volumeInfo == null) {
            return;
        }

        if (interactiveInfo != null) {
            // Any exception from either decoder is caught and printed here, so one malformed
            // buffer drops only that update.
            try {
                // binary
                if (interactiveInfo.volIndicateType == 4) {
                    dispatchBinaryVolume(volumeInfo);
                }
                // json
                else if (interactiveInfo.volIndicateType == 66) {
                    dispatchJsonVolume(volumeInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a binary speaker list into LatencyStats, with the speaker id in startTime and a 0/1
     * speaking flag in count. It then delivers the list on the main thread, after the TCP
     * connector's delay.
     */
    private void dispatchBinaryVolume(byte[] volumeInfo) {
        if (volumeInfo == null) {
            return;
        }
        final List<LatencyStats> volumes = new ArrayList<LatencyStats>();
        byte[] timeBytes = new byte[9];
        // byte 4 holds the speaker count, followed by 9-byte entries from byte 5 on
        int length = (volumeInfo[4] & 0xFF);
        // Example: a count of 2 visits offsets 5 and 14 and stops at 23. An entry whose start
        // offset is at or past the array end is skipped.
        for (int index = 5; index < length * 9 + 5; index += 9) {
            if (index < volumeInfo.length) {
                for (int timeByte = 0; timeByte < 9; timeByte++) {
                    timeBytes[timeByte] = volumeInfo[index + timeByte];
                }
                LatencyStats speaker = new LatencyStats();
                // The first eight bytes of each entry form the little-endian speaker id, and the
                // ninth holds flags.
                long uid = bytesToLong(timeBytes);
                speaker.startTime = uid;
                byte volume = timeBytes[8];
                // Bit 1 of the flag byte becomes the flag: 0b110 gives 1 and 0b101 gives 0.
                speaker.count = (volume & 0b00000010) >> 1;
                volumes.add(speaker);
            }
        }
        // The delay comes from the TCP connector and is 0 in UDP mode or after the connector is
        // closed.
        long delayTime = 0;
        if (tcpConnector != null) {
            delayTime = tcpConnector.getDelayMs();
        }
        if (volumes.size() > 0) {
            // The post goes to the main looper, and the callback is read when the post runs, so a
            // callback cleared in the meantime gets nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAudioVolumeIndication(volumes);
                    }
                }
            }, delayTime);
        }
    }

    /**
     * Parses a JSON speaker list of the form {"ver":..,"sci":[{"uid":..,"vol":..,"ext":..}]}.
     * Volumes are delivered delayed on the main thread, and ext strings go straight to
     * onReceiveSyncInfo.
     */
    private void dispatchJsonVolume(byte[] volumeInfo) {
        if (volumeInfo == null) {
            return;
        }
        final List<LatencyStats> volumesStats = new ArrayList<LatencyStats>();

        String json = new String(volumeInfo);
        long delayTime = 0;
        if (tcpConnector != null) {
            delayTime = tcpConnector.getDelayMs();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String ver = jsonObject.optString("ver");
            JSONArray spkArray = jsonObject.optJSONArray("sci");
            for (int i = 0; i < spkArray.length(); i++) {
                JSONObject spkJson = spkArray.getJSONObject(i);
                long uid = spkJson.optLong("uid");
                if (spkJson.has("vol")) {
                    long volume = spkJson.optLong("vol");
                    LatencyStats volumeStats = new LatencyStats();
                    volumeStats.startTime = uid;
                    // A volume above 45 counts as speaking: 46 gives 1 and 45 gives 0.
                    volumeStats.count = volume > 45 ? 1 : 0;
                    volumesStats.add(volumeStats);
                }
                // A non-empty ext string is sent at once on the calling thread, ahead of the
                // delayed volume list.
                if (spkJson.has("ext")) {
                    String extInfo = spkJson.optString("ext");
                    if (!TextUtils.isEmpty(extInfo)) {
                        if (callback != null) {
                            callback.onReceiveSyncInfo(extInfo.getBytes());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty result, whether because no entry had "vol" or because parsing failed, sends no
        // volume callback.
        if (volumesStats.size() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAudioVolumeIndication(volumesStats);
                    }
                }
            }, delayTime);
        }
    }

    @Override
    public void onNetworkQuality(int quality) {
    }

    @Override
    public void onStreamInfo(long failedUid, String ip, int port, int failedCode) {

    }

    /**
     * Builds a little-endian long from the first eight bytes. Each masked shift removes the sign
     * extension of negative bytes. For example, a byte of -1 shifted by 8 keeps only 0xFF00, and
     * {0x01, 0x02, 0, 0, 0, 0, 0, 0} gives 513. The array needs at least 8 elements.
     */
    public static long bytesToLong(byte[] bytes) {
        return 0xffL & (long) bytes[0]
                | 0xff00L & ((long) bytes[1]) << 8
                | 0xff0000L & ((long) bytes[2]) << 16
                | 0xff000000L & ((long) bytes[3]) << 24
                | 0xff00000000L & ((long) bytes[4]) << 32
                | 0xff0000000000L & ((long) bytes[5]) << 40
                | 0xff000000000000L & ((long) bytes[6]) << 48
                | 0xff00000000000000L & ((long) bytes[7]) << 56;
    }

    /**
     * Passes the mute flag to the processor's setLocalVoiceMuted. Audience mode refuses it, and it
     * does nothing when there is no processor.
     */
    @Override
    public void setEchoCancel(boolean pMuted) {
        Logger2.info("RenlaFenDoreEngine muteLocalAudioStream muted = %b", pMuted);
        if (interactiveInfo != null && interactiveInfo.liveMode == 3) {
            Logger2.warn("RenlaFenDoreEngine audience cannot mute local");
            return;
        }

        if (audioProcessor != null) {
            audioProcessor.setLocalVoiceMuted(pMuted);
        }
    }

    /**
     * Mutes playback of remote audio: through the TCP player in audience mode, otherwise through
     * the engine's muteALLRemoteVoice.
     */
    @Override
    public void setRecording(boolean pMuted) {
        Logger2.info("RenlaFenDoreEngine muteAllRemoteAudioStream muted = %b", pMuted);
        if (interactiveInfo != null && interactiveInfo.liveMode == 3) {
            if (tcpConnector != null) {
                tcpConnector.mutePlayer(pMuted);
            }
        } else {
            if (liveEngine != null) {
                liveEngine.muteALLRemoteVoice(pMuted);
            }
        }
    }

    /**
     * Mutes the engine's local voice. It is not allowed in audience mode.
     */
    @Override
    public void setNoiseSuppression(boolean pMuted) {
        Logger2.info("RenlaFenDoreEngine muteMic muted = %b", pMuted);
        if (interactiveInfo != null && interactiveInfo.liveMode == 3) {
            Logger2.warn("RenlaFenDoreEngine audience cannot mute mic");
            return;
        }

        if (liveEngine != null) {
            liveEngine.muteLocalVoice(pMuted);
        }
    }

    /**
     * When a TCP connector exists, speaker routing goes through AudioManager and is skipped while
     * a wired headset is plugged in. Otherwise the flag goes to the engine's setConnectMode.
     */
    @Override
    public void setLoopEnabled(boolean pEnableSpeakerphone) {
        Logger2.info("RenlaFenDoreEngine setEnableSpeakerphone isSpeaker = %b", pEnableSpeakerphone);
        if (tcpConnector != null) {
            if (interactiveInfo != null) {
                Context context = interactiveInfo.context;
                if (context != null) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        // With a wired headset plugged in, the request is only logged.
                        if (audioManager.isWiredHeadsetOn()) {
                            Logger2.warn("RenlaFenDoreEngine setEnableSpeakerphone isWiredHeadsetOn = true");
                        } else {
                            audioManager.setSpeakerphoneOn(pEnableSpeakerphone);
                        }
                    }
                }
            }
        } else {
            if (liveEngine != null) {
                liveEngine.setConnectMode(pEnableSpeakerphone, false);
            }
        }
    }

    /**
     * This and the setters below up to setPitch pass their value to audioProcessor. The audience
     * path never creates a processor, so there they do nothing.
     */
    @Override
    public void setLooping(boolean pEnabled) {
        Logger2.info("RenlaFenDoreEngine effectStatusChanged isEffectOn = %s", pEnabled);

        if (audioProcessor != null) {
            audioProcessor.setEffectEnabled(pEnabled);
        }
    }

    @Override
    public void setPaused(boolean pPlugged) {
        Logger2.info("RenlaFenDoreEngine headsetStatusChanged isHeadset = %b", pPlugged);
        if (audioProcessor != null) {
            audioProcessor.setHeadsetConnected(pPlugged);
        }
    }

    @Override
    public void setMuted(boolean pEnabled) {
        Logger2.info("RenlaFenDoreEngine enableVoiceMonitor monitor = %b", pEnabled);
        if (audioProcessor != null) {
            audioProcessor.setVoiceMonitor(pEnabled);
        }
    }

    @Override
    public void setPlaybackGain(float pVolume) {
        Logger2.info("RenlaFenDoreEngine volume = %f", pVolume);
        if (audioProcessor != null) {
            audioProcessor.setVoiceVolume(pVolume);
        }
    }

    @Override
    public void setVoiceStyle(VocoderType pStyle, String pSynchroKey) {
        Logger2.info("RenlaFenDoreEngine setVocoderStyle style = %s", pStyle);
        if (audioProcessor != null) {
            audioProcessor.setStyle(pStyle, pSynchroKey);
        }
    }

    @Override
    public void setPlaybackVolume(float pValue) {
        Logger2.info("RenlaFenDoreEngine setSoundConsoleStrength strength = %f", pValue);
        if (audioProcessor != null) {
            audioProcessor.setStrength(pValue);
        }
    }

    @Override
    public void setConsoleType(LZSoundConsoleType pType) {
        Logger2.info("RenlaFenDoreEngine setSouncConsoleType type = %s", pType);
        if (audioProcessor != null) {
            audioProcessor.setSoundConsole(pType);
        }
    }

    @Override
    public void musicStatusChanged(boolean pStatus) {
        Logger2.info("RenlaFenDoreEngine musicStatusChanged isMusicOn %b", pStatus);
        if (audioProcessor != null) {
            audioProcessor.setMusicEnabled(pStatus);
        }
    }

    @Override
    public void setAudioPath(String pMusicPath) {
        Logger2.info("RenlaFenDoreEngine setMusicPath musicPath = %s", pMusicPath);
        if (audioProcessor != null) {
            audioProcessor.setMusicPath(pMusicPath);
        }
    }

    @Override
    public void seekTo(long pPosition) {
        Logger2.info("RenlaFenDoreEngine setMusicPosition position = %d", pPosition);
        if (audioProcessor != null) {
            audioProcessor.setMusicPosition(pPosition);
        }
    }

    /**
     * Reports the processor's music position, or 0 without a processor; getDuration below works
     * the same way.
     */
    @Override
    public long getPosition() {
        if (audioProcessor != null) {
            return audioProcessor.getMusicPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (audioProcessor != null) {
            return audioProcessor.getMusicDuration();
        }
        return 0;
    }

    /**
     * Returns the processor's isMusicPlaying, or false without a processor.
     */
    @Override
    public boolean isReady() {
        if (audioProcessor != null) {
            return audioProcessor.isMusicPlaying();
        }
        return false;
    }

    /**
     * Returns the processor's isEffectPlaying, or false without a processor.
     */
    @Override
    public boolean isPlaying() {
        if (audioProcessor != null) {
            return audioProcessor.isEffectPlaying();
        }
        return false;
    }

    @Override
    public void setMicGain(float pValue) {
        Logger2.info("RenlaFenDoreEngine setMusicVolume volume = %f", pValue);
        if (audioProcessor != null) {
            audioProcessor.setMusicVolume(pValue);
        }
    }

    @Override
    public void setOutputPath(String pEffectPath) {
        Logger2.info("RenlaFenDoreEngine setEffectPath effectPath = %s", pEffectPath);
        if (audioProcessor != null) {
            audioProcessor.setEffectPath(pEffectPath);
        }
    }

    @Override
    public void setPitch(int pPitch) {
        Logger2.info("RenlaFenDoreEngine setMusicPitch pitch = %d", pPitch);
        if (audioProcessor != null) {
            audioProcessor.setMusicPitch(pPitch);
        }
    }

    /**
     * Passes the foreground-resume notice to the TCP connector only; the UDP engine is not told.
     */
    @Override
    public void prepare() {
        Logger2.info("RenlaFenDoreEngine appResumeForeground");
        if (tcpConnector != null) {
            tcpConnector.onAppResumeForeground();
        }
    }

    /**
     * Passes the string to the engine's renewToken; it does nothing without an engine.
     */
    @Override
    public void setSourcePath(String pToken) {
        Logger2.info("RenlaFenDoreEngine renewToken");
        if (liveEngine != null) {
            liveEngine.renewToken(pToken);
        }
    }

    /**
     * Sends the bytes through the engine's sendSynchroInfo after logging them as text.
     */
    @Override
    public void writeData(byte[] pInfo) {
        Logger2.info("RenlaFenDoreEngine sendSyncInfo info = %s", new String(pInfo));
        if (liveEngine != null) {
            liveEngine.sendSynchroInfo(pInfo);
        }
    }

    /**
     * Replaces the callback used by later events. A processor created earlier keeps the callback
     * it was given in setEventListener.
     */
    @Override
    public void setAudioCallback(EngineEventListener pCallback) {
        callback = pCallback;
    }

    /**
     * Engine join confirmation. In audience mode it settles the UDP/TCP contest: whichever
     * transport succeeded first is kept. In broadcaster mode it optionally adds a push stream and
     * reports the join. It dereferences interactiveInfo, so a join must have been set up first.
     */
    @Override
    public void onJoin(long pUid) {
        Logger2.info("InteractiveDoreEngine onJoinChannelSuccess uid = %d", pUid);
        uid = pUid;
        if (interactiveInfo.liveMode == 3) {
            // Marks the UDP join, so a later TCP PLAYING state closes the TCP side instead.
            udpMode = true;
            // TCP reached PLAYING first, so the UDP engine that just joined is discarded.
            if (tcpPullSuccess) {
                Logger2.info("InteractiveDoreEngine onJoinChannelSuccess now tcp audience, close udp");

                closeUdp();
            } else {
                Logger2.info("InteractiveDoreEngine onJoinChannelSuccess now udp audience, close tcp");
                closeTcp();
                // realPullType 0 marks UDP as the active transport, which turns off TCP statistics
                // in reset and the PLAYING branch.
                interactiveInfo.realPullType = 0;
                if (callback != null) {
                    callback.onJoinChannelSuccess(pUid);
                    callback.onPlayerStateChanged(PlayerStatus.STATE_NORMAL);
                }

                try {
                    JSONObject udpJson = new JSONObject();
                    udpJson.put("realPullType", RenlaFenEngine.pullTypeName(interactiveInfo.realPullType));

                    Analytics.getInstance().reportEventImmediately("EVENT_AUDIO_INTERACTIVE_TCP",
                            udpJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-empty baseUrl adds a push stream: 48000 Hz, one channel, 128000 bps. The codec
            // field takes baseUrl and the profile takes volIndicateType.
            if (liveEngine != null) {
                if (!TextUtils.isEmpty(interactiveInfo.baseUrl)) {
                    EncoderConfig encoderConfig = new EncoderConfig();
                    encoderConfig.codec = interactiveInfo.baseUrl;
                    encoderConfig.sampleRate = 48000;
                    encoderConfig.channelCount = 1;
                    encoderConfig.bitrate = 128000;
                    encoderConfig.profile = interactiveInfo.volIndicateType;
                    liveEngine.addRtmpPushStreamUrl(encoderConfig);
                }
            }
            if (callback != null) {
                callback.onJoinChannelSuccess(pUid);
            }
        }
    }

    /**
     * Engine confirmation of leaving the channel becomes onLeaveChannelSuccess; the TCP path
     * reports it directly in reset.
     */
    @Override
    public void onStart() {
        Logger2.info("InteractiveDoreEngine onLeaveChannelSuccess");
        if (callback != null) {
            callback.onLeaveChannelSuccess();
        }
    }

    /**
     * Passes the engine's user-left event on as onUserOffline; onUserUpdate below passes its event
     * on as onUserJoined.
     */
    @Override
    public void onUserLeave(long pUid, String pChannelName) {
        Logger2.info("InteractiveDoreEngine onOtherUserOffline uid = %d", pUid);
        if (callback != null) {
            callback.onUserOffline(pUid);
        }
    }

    @Override
    public void onUserUpdate(long pUid, String pChannelName) {
        Logger2.info("InteractiveDoreEngine onOtherJoinChannelSuccess uid = %d", pUid);
        if (callback != null) {
            callback.onUserJoined(pUid);
        }
    }

    /**
     * Passes this engine event on as onFirstLocalAudioFrame.
     */
    @Override
    public void onStop() {
        if (callback != null) {
            callback.onFirstLocalAudioFrame();
        }
    }

    /**
     * Passes this engine event on as onAudioEffectFinished.
     */
    @Override
    public void onMusicStart() {
        Logger2.info("InteractiveDoreEngine onAudioEffectFinished");
        if (callback != null) {
            callback.onAudioEffectFinished();
        }
    }

    /**
     * The engine connection is interrupted. It reports STATE_INTERRUPT and, unless exactly one
     * pull type is configured, leaves the channel and rejoins through startUdpPull, which sets the
     * listener again.
     */
    @Override
    public void onMusicEnd() {
        Logger2.info("RenlaFenDoreEngine onConnectionInterrupt");
        if (callback != null) {
            callback.onPlayerStateChanged(PlayerStatus.STATE_INTERRUPT);
        }

        if (interactiveInfo.pullTypes != null && interactiveInfo.pullTypes.length != 1) {
            if (liveEngine != null) {
                liveEngine.leaveLiveChannel();
                liveEngine.setEngineListener(null);
            }
            startUdpPull();
        }
    }

    /**
     * Passes the engine's code to onError unchanged.
     */
    @Override
    public void onStatus(int pErrorCode) {
        Logger2.info("RenlaFenDoreEngine onEngineChannelError errorID = ", pErrorCode);
        if (callback != null) {
            callback.onError(pErrorCode);
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onLeave() {
        Logger2.info("RenlaFenDoreEngine onRPSRemoveSuccess");
    }

    /**
     * A push-stream state of 400 becomes error 8001 and 401 becomes 8002; every other state is
     * ignored.
     */
    @Override
    public void onLevel(int remotePushState) {
        Logger2.info("RenlaFenDoreEngine onRPSRemoveSuccess");
        if (callback != null) {
            if (remotePushState == 400) {
                callback.onError(8001);
            } else if (remotePushState == 401) {
                callback.onError(8002);
            }
        }
    }

    @Override
    public void onPrepared() {
        Logger2.info("RenlaFenDoreEngine onRPSAddSuccess");
    }

    /**
     * Reports this engine event as error 8000.
     */
    @Override
    public void onFinish() {
        Logger2.info("RenlaFenDoreEngine onRPSAddFailure");
        if (callback != null) {
            callback.onError(8000);
        }
    }

    @Override
    public void onError(int err) {
        Logger2.error("InteractiveDoreEngine err = %d", err);
        if (callback != null) {
            callback.onError(err);
        }
    }

    /**
     * Reports error 4000 whatever the device id is.
     */
    @Override
    public void onMessage(String pDeviceId) {
        if (callback != null) {
            callback.onError(4000);
        }
    }

    @Override
    public void onVolume(int pRecordError) {

    }

    /**
     * Passes this engine event on as onFirstRemoteAudioFrame.
     */
    @Override
    public void onEarMonitor() {
        if (callback != null) {
            callback.onFirstRemoteAudioFrame();
        }
    }

    @Override
    public void onReconnect() {
        Logger2.info("RenlaFenDoreEngine onRecordPermissionProhibited");
    }

    
    @Override
    public void onRecover() {
    }

    public void onEngineWarning(String pError) {

    }

    @Override
    public void onUserJoin(long pUid, String pChannelName, boolean pMuted) {

    }

    /**
     * Turns engine speaker reports into speaking flags, reading speakerType as a level from 0 to
     * 255. The list goes to the callback at once, on the calling thread.
     */
    @Override
    public void onSpeakerInfo(AudioSpeakerInfo[] pSpeakerInfos, int pSpeakerNum) {
        if (pSpeakerInfos == null) {
            return;
        }
        List<LatencyStats> volumes = new ArrayList<>();
        for (AudioSpeakerInfo speakerInfo : pSpeakerInfos) {
            int level = speakerInfo.speakerType;
            // Example: level 46 gives 46/255 ≈ 0.1804, above 0.18, so the flag is 1. Level 45
            // gives ≈ 0.1765, so the flag is 0.
            double normalizeLevel = level * 1.0 / 255;
            LatencyStats volume = new LatencyStats();
            long uid = speakerInfo.speakerId;
            // id 0 stands for the local user
            if (uid == 0) {
                volume.startTime = this.uid;
            } else {
                volume.startTime = uid;
            }
            volume.count = normalizeLevel > 0.18 ? 1 : 0;
            volumes.add(volume);
        }
        if (callback != null) {
            callback.onAudioVolumeIndication(volumes);
        }
    }

    /**
     * In UDP audience mode, sync info carries the same JSON speaker format as dispatchJsonVolume
     * and is decoded with no delay. In every other mode the raw bytes are passed to
     * onReceiveSyncInfo.
     */
    @Override
    public void onSynchroInfo(byte[] pInfo) {
        if (interactiveInfo != null && udpMode) {
            final List<LatencyStats> volumesStats = new ArrayList<LatencyStats>();

            String json = new String(pInfo);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String ver = jsonObject.optString("ver");
                JSONArray spkArray = jsonObject.optJSONArray("sci");
                // A missing "sci" array ends the loop at once, so nothing is reported.
                for (int i = 0; spkArray != null && i < spkArray.length(); i++) {
                    JSONObject spkJson = spkArray.getJSONObject(i);
                    long uid = spkJson.optLong("uid");
                    if (spkJson.has("vol")) {
                        long volume = spkJson.optLong("vol");
                        LatencyStats volumeStats = new LatencyStats();
                        volumeStats.startTime = uid;
                        volumeStats.count = volume > 45 ? 1 : 0;
                        volumesStats.add(volumeStats);
                    }
                    if (spkJson.has("ext")) {
                        String extInfo = spkJson.optString("ext");
                        if (!TextUtils.isEmpty(extInfo)) {
                            if (callback != null) {
                                callback.onReceiveSyncInfo(extInfo.getBytes());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (volumesStats.size() > 0) {
                if (callback != null) {
                    callback.onAudioVolumeIndication(volumesStats);
                }
            }
        } else {
            // Outside UDP audience mode the bytes are passed on unparsed.
            if (callback != null) {
                callback.onReceiveSyncInfo(pInfo);
            }
        }
    }
}
