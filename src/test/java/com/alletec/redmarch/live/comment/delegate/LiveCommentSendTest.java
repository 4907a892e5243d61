package com.alletec.redmarch.live.comment.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.store.LoginManager;
import live.comment.model.LiveComment;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Sending a comment from the live room's input bar: a tap on a chat row's avatar opens the user's
 * card, a long press on it puts "@name " into the editor, the send button shows the comment in the chat list at once and sends it (4885) with the
 * sender's session; the row takes the id that the server gave the comment. The comment poll (4618)
 * leaves out the asker's own comments, which the app shows itself, so each shows once while
 * others' comments still arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the chat rows show below the seats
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
        List<LZModelsPtlbuf.liveComment> stored = TalkOps.Talk.of(server.state).comments
                .computeIfAbsent(CHANNEL, r -> new java.util.concurrent.CopyOnWriteArrayList<>());
        stored.add(LZModelsPtlbuf.liveComment.newBuilder().setId(TalkOps.Talk.of(server.state).lastId.incrementAndGet())
                .setType(0).setContent("hi all").setCreateTime(System.currentTimeMillis())
                .setUser(LZModelsPtlbuf.liveUser.newBuilder().setId(4245L).setName("host")).build());
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
        LiveChatContainerView chat = activity.findViewById(R.id.live_chat_list);
        shadowOf(Looper.getMainLooper()).idle();
        // the input bar takes the channel once the room has entered it
        waitFor(() -> editor.fChannelId == CHANNEL);

        // the host's row: a tap on the avatar opens the host's card, a long press mentions the host
        waitFor(() -> chat.findViewHolderForAdapterPosition(0) != null);
        View avatar = chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.portrait);
        avatar.performClick();
        assertEquals(4245L, LiveRooms.started(LiveUserInfoCardActivity.class).getLongExtra("userId", 0));
        avatar.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@host ", editor.editText.getText().toString());
        editor.editText.append("hello");
        editor.sendBtnText.performClick();

        waitFor(() -> stored.size() > 1);
        assertEquals("@host hello", stored.get(1).getContent());
        assertEquals(me.uid, stored.get(1).getUser().getId());
        waitFor(() -> {
            for (LiveComment row : chat.items) {
                if (row.id == stored.get(1).getId() && "@host hello".equals(row.content)) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", editor.editText.getText().toString());
        hostSays(stored, "welcome", chat);
        assertEquals(1, chat.items.stream().filter(row -> "@host hello".equals(row.content)).count());

        editor.editText.append("again");
        editor.sendBtnText.performClick();
        waitFor(() -> stored.size() > 3);
        hostSays(stored, "bye", chat);
        assertEquals(1, chat.items.stream().filter(row -> "again".equals(row.content)).count());
        assertTrue(chat.getChildCount() > 1); // more than one row shows below the seats
    }

    /** The host comments through the server; the poll brings it into the chat list. */
    private static void hostSays(List<LZModelsPtlbuf.liveComment> stored, String content, LiveChatContainerView chat) throws Exception {
        stored.add(LZModelsPtlbuf.liveComment.newBuilder().setId(TalkOps.Talk.of(server.state).lastId.incrementAndGet())
                .setType(0).setContent(content).setCreateTime(System.currentTimeMillis())
                .setUser(LZModelsPtlbuf.liveUser.newBuilder().setId(4245L).setName("host")).build());
        waitFor(() -> chat.items.stream().anyMatch(row -> content.equals(row.content)));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
