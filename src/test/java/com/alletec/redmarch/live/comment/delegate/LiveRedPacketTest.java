package com.alletec.redmarch.live.comment.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.live.chat.ui.RedPacketDialog;
import app.live.comment.cache.RedPacketRemindCache;
import app.session.store.LoginManager;
import app.ui.view.ViewUtils;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Where the live room holds a red packet, the answer to a sent comment (4885) brings it and it pops
 * up, at 320dp and 360dp wide with its image above its two buttons, both whole; "Close" closes it, and
 * "never show" closes it and is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRedPacketTest {
    private static final long CHANNEL = 7014L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void roomRedPacketPopsUpAfterSending() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerState.Account me = server.state.accountFor("86-13900000076");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4245L, "Packet room");
        TalkOps.Talk.of(server.state).redPackets.put(CHANNEL, LZModelsPtlbuf.imageDialog.newBuilder().setId(77L)
                .setShowNeverRemind(true).setImage("http://127.0.0.1:9411/packet.png").setAction("").build());
        // at 320dp and 360dp the image takes what is left above "Never remind me" and "Close", which show whole
        for (String width : new String[] {"w320dp", "w360dp"}) {
            RuntimeEnvironment.setQualifiers(width + "-h640dp");
            // the app reads the screen's width once a process: this screen is another phone's
            ViewUtils.screenWidth = 0;
            LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                    new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
            LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
            shadowOf(Looper.getMainLooper()).idle();
            // the room has been entered: its live id is the session's
            waitFor(() -> FChannelSession.getInstance().getSequence() == CHANNEL);

            editor.editText.append("hi");
            editor.sendBtnText.performClick();
            waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof RedPacketDialog
                    && shadowOf(app).getLatestPopupWindow().isShowing()
                    && ((RedPacketDialog) shadowOf(app).getLatestPopupWindow()).context == activity);
            RedPacketDialog packet = (RedPacketDialog) shadowOf(app).getLatestPopupWindow();
            TextView never = packet.neverShowView;
            TextView close = packet.getContentView().findViewById(R.id.close_tv);
            waitFor(() -> packet.contentView.getVisibility() == View.VISIBLE && close.getHeight() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
            for (TextView button : new TextView[] {never, close}) {
                assertTrue(width, button.getLayout().getHeight() + button.getTotalPaddingTop() + button.getTotalPaddingBottom() <= button.getHeight());
                assertTrue(width, button.getTop() >= packet.avatarView.getBottom()
                        && button.getBottom() <= packet.panel.getHeight() - packet.panel.getPaddingBottom());
            }
            new File("target/screens").mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            packet.getContentView().getRootView().draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screens/red-packet-" + width + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // "Close" closes it (shown again next time); "Never remind me" closes it and is remembered
            (width.equals("w320dp") ? close : never).performClick();
            assertFalse(packet.isShowing());
            activity.finish();
        }
        assertFalse(RedPacketRemindCache.getInstance().isCancelNeverRemind(77L));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
