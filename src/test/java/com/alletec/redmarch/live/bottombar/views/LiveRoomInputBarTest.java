package com.alletec.redmarch.live.bottombar.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import android.view.View;

import app.live.emotions.model.ControlMoreItem;
import app.session.store.LoginManager;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import java.util.List;
import live.emotion.cache.EmotionCache;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * The input bar of the live room: it loads the room's emotions (4625); an emotion picked in its
 * "more" panel shows as the user's own emotion row and is sent (4885, type 32); the panel's fans
 * notice asks the server whether the fans may be told (4911) and tells them once confirmed (4912).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomInputBarTest {
    private static final long CHANNEL = 7003L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    private LiveEmojiMsgEditor openRoom() {
        Application app = RuntimeEnvironment.getApplication();
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4244L, "Bar room");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.live_emoji_editor);
    }

    @Test
    public void roomEmotionsAreLoaded() throws Exception {
        openRoom();
        waitFor(() -> served(TalkOps.OP_EMOTIONS) > 0 && !EmotionCache.getInstance().emotionInfos.isEmpty());
    }

    @Test
    public void pickedEmotionShowsAndIsSent() throws Exception {
        ServerState.Account me = server.state.accountFor("86-13900000075");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        LiveEmojiMsgEditor editor = openRoom();
        waitFor(() -> editor.moreView.items.stream().anyMatch(item -> item.type == 1));
        ControlMoreItem emotion = editor.moreView.items.stream().filter(item -> item.type == 1).findFirst().get();
        editor.moreView.onItemClick(null, emotion);

        LiveChatContainerView chat = ((View) editor.getParent()).findViewById(R.id.live_chat_list);
        assertTrue(chat.items.stream().anyMatch(row -> row.type == 32 && row.emotion.emotionId == emotion.emotion.emotionId));
        List<LZModelsPtlbuf.liveComment> stored = TalkOps.Talk.of(server.state).comments
                .computeIfAbsent(CHANNEL, r -> new java.util.concurrent.CopyOnWriteArrayList<>());
        waitFor(() -> stored.stream().anyMatch(c -> c.getType() == 32 && c.getUser().getId() == me.uid));
    }

    @Test
    public void fansNoticeAsksFirstThenTellsTheFans() throws Exception {
        LiveEmojiMsgEditor editor = openRoom();
        int sent = served(LiveOps.OP_SEND_FANS_NOTIFY);
        editor.moreView.openControls();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(served(LiveOps.OP_SEND_FANS_NOTIFY) > sent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> served(LiveOps.OP_SEND_FANS_NOTIFY) > sent);
    }

    private static int served(int op) {
        return server.servedCount(op, false) + server.servedCount(op, true);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
