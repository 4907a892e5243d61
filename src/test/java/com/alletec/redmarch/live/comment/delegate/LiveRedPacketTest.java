package com.alletec.redmarch.live.comment.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.live.chat.ui.RedPacketDialog;
import app.live.comment.cache.RedPacketRemindCache;
import app.session.store.LoginManager;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Where the live room holds a red packet, the answer to a sent comment (4885) brings it and it pops
 * up; "never show" closes it and is remembered.
 */
@RunWith(RobolectricTestRunner.class)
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
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
        shadowOf(Looper.getMainLooper()).idle();
        // the room has been entered: its live id is the session's
        waitFor(() -> FChannelSession.getInstance().getSequence() == CHANNEL);

        editor.editText.append("hi");
        editor.sendBtnText.performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof RedPacketDialog
                && shadowOf(app).getLatestPopupWindow().isShowing());
        RedPacketDialog packet = (RedPacketDialog) shadowOf(app).getLatestPopupWindow();
        packet.getContentView().findViewById(R.id.never_show_tv).performClick();
        assertFalse(packet.isShowing());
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
