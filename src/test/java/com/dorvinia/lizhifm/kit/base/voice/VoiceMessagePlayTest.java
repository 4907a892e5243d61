package com.dorvinia.lizhifm.kit.base.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static void logIn(long uid) throws InterruptedException {
        ServiceLocator.liveUserService.saveImToken("token-" + uid, uid);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED
                && String.valueOf(uid).equals(IM5ServiceProvider.getService(IM5MessageService.class).getUserId()));
    }

    @Test
    public void receivedVoicePlaysFromTheServerAndTheProximitySensorSwitchesToTheEarpiece() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-" + ME);
        HomeOps.Home.of(server.state).imTokens.put(PEER, "token-" + PEER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);

        // the peer records 3 seconds (what the record sheet sends): the file goes up with the message
        logIn(PEER);
        byte[] audio = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC};
        File recorded = new File(app.getCacheDir(), "peer.aac");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(audio);
        }
        SendMessageUtils.INSTANCE.sendVoiceMessage(IM5ConversationType.PRIVATE, String.valueOf(ME), recorded.getPath(), 3);
        ImOps.Im im = ImOps.Im.of(server.state);
        waitFor(() -> im.privateMessages.stream().anyMatch(m -> m.getTargetId().equals(String.valueOf(ME))));
        Message.PackedMsgs sent = im.privateMessages.stream().filter(m -> m.getTargetId().equals(String.valueOf(ME))).findFirst().get();
        String url = new JSONObject(sent.getContent()).getString("remoteUrl");
        assertEquals(audio.length, im.media.get(Integer.parseInt(url.substring(url.indexOf("id=") + 3))).length);

        // I open the chat with the peer from its route
        logIn(ME);
        // the login's sync brings the peer's message before the chat opens
        waitFor(() -> !IM5Client.getInstance().getLocalHistoryMessages(String.valueOf(PEER)).isEmpty());
        Bundle bundle = new Bundle();
        bundle.putString(RouterPaths.userIdKey, String.valueOf(PEER));
        NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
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
        assertFalse(IM5KitPlayer.Companion.isPlaying());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        IM5Client.getInstance().logout();
    }
}
