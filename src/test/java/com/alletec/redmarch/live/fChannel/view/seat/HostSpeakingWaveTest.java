package com.alletec.redmarch.live.fChannel.view.seat;

import static org.robolectric.Shadows.shadowOf;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;

import standin.server.LiveOps;
import standin.server.RtcOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The host on the mic speaks: the room's in-house RTC engine measures the level of what the
 * microphone sends, the app's audio engine turns the speakers' volumes it reports every second into
 * speaking flags, and the host's seat plays its speaking wave.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSpeakingWaveTest {
    private static final long CHANNEL = 7122L;

    @Test
    public void hostSpeakingPlaysTheWaveOnTheHostSeat() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000122");
        LiveOps.Rooms.of(server.state).open(CHANNEL, me.uid, "Host room").seats.put(0, me.uid);
        RtcOps.Rooms.of(server.state).engines.put(String.valueOf(CHANNEL), RtcOps.SDK_TYPE_DORE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        // the host's voice into the microphone: a 440 Hz tone at a quarter of full scale
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t++ / 48000.0));
                }
                return size;
            }
        });

        LiveRoomActivity room = LiveRooms.open(CHANNEL).get();
        LiveRooms.waitFor(() -> room.findViewById(R.id.host_seat) != null);
        SVGAImageView wave = room.findViewById(R.id.host_seat).findViewById(R.id.avatar_wave);
        // animation frames now follow the clock, so the one-second wave is seen while it plays
        ShadowChoreographer.setPaused(true);
        LiveRooms.waitFor(wave::isAnimating);
    }
}
