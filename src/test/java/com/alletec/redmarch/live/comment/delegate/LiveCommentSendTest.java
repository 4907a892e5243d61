package com.alletec.redmarch.live.comment.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.model.LiveUser;
import app.session.store.LoginManager;
import live.comment.event.LiveCommentAtUserEvent;
import live.comment.model.LiveComment;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Sending a comment from the live room's input bar: a long press on a user puts "@name " into the
 * editor, the send button shows the comment in the chat list at once and sends it (4885) with the
 * sender's session; the row takes the id that the server gave the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentSendTest {
    private static final long CHANNEL = 7004L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void sentCommentShowsAndReachesTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerState.Account me = server.state.accountFor("86-13900000077");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4245L, "Send room");
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
        LiveChatContainerView chat = activity.findViewById(R.id.live_chat_list);
        shadowOf(Looper.getMainLooper()).idle();
        // the input bar takes the channel once the room has entered it
        waitFor(() -> editor.fChannelId == CHANNEL);

        LiveUser host = new LiveUser(4245L);
        host.name = "host";
        EventBus.getDefault().post(new LiveCommentAtUserEvent(host));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@host ", editor.editText.getText().toString());
        editor.editText.append("hello");
        editor.sendBtnText.performClick();

        List<LZModelsPtlbuf.liveComment> stored = TalkOps.Talk.of(server.state).comments
                .computeIfAbsent(CHANNEL, r -> new java.util.concurrent.CopyOnWriteArrayList<>());
        waitFor(() -> !stored.isEmpty());
        assertEquals("@host hello", stored.get(0).getContent());
        assertEquals(me.uid, stored.get(0).getUser().getId());
        waitFor(() -> {
            for (LiveComment row : chat.items) {
                if (row.id == stored.get(0).getId() && "@host hello".equals(row.content)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", editor.editText.getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
