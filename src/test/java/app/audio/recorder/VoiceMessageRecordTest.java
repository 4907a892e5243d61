package app.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.PrivateChatActivity;

import com.dorvinia.lizhifm.kit.base.R;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.message.model.IM5MessageType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * Record and send a voice message: holding the private chat's record button opens the record sheet
 * and records an .aac file, releasing sends it as a voice message of its length in seconds; sliding
 * up before releasing drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageRecordTest {
    private static final long ME = 8300;
    private static final String PEER = "8301";

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static void touch(View button, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void holdRecordsAndReleaseSendsTheVoiceMessage() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-8300");
        HomeOps.Home.of(server.state).imTokens.put(Long.parseLong(PEER), "token-8301");
        ServiceLocator.liveUserService.saveImToken("token-8300", ME);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);
        // the private chat with the peer, from its route; its record button is held
        Bundle bundle = new Bundle();
        bundle.putString(RouterPaths.userIdKey, PEER);
        NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, started).setup().get();
        View button = activity.findViewById(com.alletec.redmarch.im.R.id.editor_voice_btn);

        // hold, slide up, release: nothing is sent and the file goes
        touch(button, MotionEvent.ACTION_DOWN, 400);
        File dropped = new File(RecorderManager.INSTANCE.getFilePath());
        assertTrue(dropped.getPath().endsWith(".aac"));
        touch(button, MotionEvent.ACTION_MOVE, -400);
        touch(button, MotionEvent.ACTION_UP, -400);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dropped.exists());
        assertFalse(RecordDialogManager.dialog.isAdded());

        // hold 3 seconds and release: a voice message of 3 s goes to the peer
        touch(button, MotionEvent.ACTION_DOWN, 400);
        File recorded = new File(RecorderManager.INSTANCE.getFilePath());
        // the microphone's encoded audio (the host's recorder writes none)
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC});
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        TextView timer = RecordDialogManager.dialog.recordView.findViewById(R.id.tv_timer);
        assertEquals("0:03", timer.getText().toString());
        touch(button, MotionEvent.ACTION_UP, 400);
        ImOps.Im im = ImOps.Im.of(server.state);
        waitFor(() -> im.privateMessages.stream().anyMatch(m -> m.getTargetId().equals(PEER)));
        Message.PackedMsgs sent = im.privateMessages.stream().filter(m -> m.getTargetId().equals(PEER)).findFirst().get();
        assertEquals(String.valueOf(ME), sent.getFromId());
        assertEquals(IM5MessageType.TYPE_CONTENT_VOICE, sent.getMsgType());
        assertEquals(3, new JSONObject(sent.getContent()).getInt("duration"));
        IM5Client.getInstance().logout();
    }
}
