package app.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.dorvinia.lizhifm.kit.base.R;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * The rules of a voice message's recording: a hold released at once is too short and an empty
 * recording is refused, each with a toast and nothing sent; a hold of 60 seconds ends by itself
 * and sends a voice message of 60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageRecordRulesTest {
    private static final long ME = 8500;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static void touch(View button, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 400, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the recorder writes to the new file (the host's recorder writes none). */
    private static void recordAudio(byte... audio) throws Exception {
        try (FileOutputStream out = new FileOutputStream(RecorderManager.INSTANCE.getFilePath())) {
            out.write(audio);
        }
    }

    private static final byte[] AAC = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC};

    @Test
    public void tooShortAndEmptyRecordingsAreRefusedAndSixtySecondsEndByItself() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ImOps.Im im = ImOps.Im.of(server.state);
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-8500");
        ServiceLocator.liveUserService.saveImToken("token-8500", ME);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);
        Intent intent = new Intent(app, PrivateChatActivity.class).putExtra(RouterPaths.userIdKey, "8501");
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
        View button = activity.findViewById(com.alletec.redmarch.im.R.id.editor_voice_btn);

        touch(button, MotionEvent.ACTION_DOWN);
        recordAudio(AAC);
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音时长太短", ShadowToast.getTextOfLatestToast());

        // two seconds, but the recorder wrote nothing
        touch(button, MotionEvent.ACTION_DOWN);
        recordAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件异常", ShadowToast.getTextOfLatestToast());
        assertEquals(0, im.privateMessages.size());

        // held on: at 60 s the recording ends and goes out; the release after it sends nothing more
        touch(button, MotionEvent.ACTION_DOWN);
        recordAudio(AAC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60100));
        TextView timer = RecordDialogManager.dialog.recordView.findViewById(R.id.tv_timer);
        assertEquals("1:00", timer.getText().toString());
        waitFor(() -> im.privateMessages.size() == 1);
        assertEquals(60, new JSONObject(im.privateMessages.get(0).getContent()).getInt("duration"));
        touch(button, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, im.privateMessages.size());
        IM5Client.getInstance().logout();
    }
}
