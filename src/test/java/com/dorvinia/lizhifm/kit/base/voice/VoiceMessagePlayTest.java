package com.dorvinia.lizhifm.kit.base.voice;

import static com.dorvinia.lizhifm.kit.base.ChatUsers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.kit.base.ChatUsers;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * A voice message goes up to the server with its file and shows in the receiver's private chat as
 * a voice row with its length and the unread dot; a tap plays it from the server's URL, and while
 * it plays the proximity sensor switches it to the earpiece (near) and back to the speaker (far).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessagePlayTest {
    private static final long ME = 8400;
    private static final long PEER = 8401;

    @Test
    public void receivedVoicePlaysFromTheServerAndTheProximitySensorSwitchesToTheEarpiece() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ChatUsers.add(ME, PEER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);

        // the peer records 3 seconds (what the record sheet sends): the file goes up with the message
        ChatUsers.logIn(PEER);
        byte[] audio = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC};
        File recorded = new File(app.getCacheDir(), "peer.aac");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(audio);
        }
        SendMessageUtils.INSTANCE.sendVoiceMessage(IM5ConversationType.PRIVATE, String.valueOf(ME), recorded.getPath(), 3);
        String url = new JSONObject(ChatUsers.sentTo(ME).getContent()).getString("remoteUrl");
        assertEquals(audio.length, ImOps.Im.of(server.state).media.get(Integer.parseInt(url.substring(url.indexOf("id=") + 3))).length);

        // I open the chat with the peer from its route
        ChatUsers.logIn(ME);
        // the login's sync brings the peer's message before the chat opens
        waitFor(() -> !IM5Client.getInstance().getLocalHistoryMessages(String.valueOf(PEER)).isEmpty());
        RecyclerView list = ChatUsers.openChat(PEER).findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3\"", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_pot).getVisibility());

        // a tap plays the server's file; the row is no longer unread
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.chat_voice).performClick();
        waitFor(IM5KitPlayer.Companion::isPlaying);
        waitFor(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_unread_pot).getVisibility() == View.GONE);

        // the phone at the ear: the earpiece; away from it: the speaker
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertFalse(audioManager.isSpeakerphoneOn());
        assertTrue(IM5KitPlayer.Companion.isPlaying());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        IM5Client.getInstance().logout();
    }
}
