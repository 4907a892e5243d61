package com.alletec.redmarch.home.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.chatroom.activities.ChatRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The home chat room against the stand-in server: its config and the user's shout words config
 * load, a shout passes the pre-audit, is sent and shows with one shout fewer left; a message the
 * pre-audit refuses is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomShoutWordsTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    @Test
    public void shoutPassesPreAuditIsSentAndShown() throws Exception {
        StandInServer server = StandInServer.shared();
        HomeOps.Home home = HomeOps.Home.of(server.state);
        ServerState.Account account = server.state.accountFor("13800005201");
        // the session that the login leaves (AccountPresenter)
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView left = room.findViewById(R.id.home_chatroom_shout_words_count_tv);
        TextView shown = room.findViewById(R.id.home_chatroom_shout_words_tv);
        EditText input = room.findViewById(R.id.home_chatroom_input_et);
        String before = room.getString(R.string.home_chatroom_shout_words_left, home.shoutWordsPerUser);
        waitFor(() -> before.contentEquals(left.getText()));

        // longer than the room allows: the pre-audit refuses, nothing is sent
        input.setText(new String(new char[home.msgMaxLength + 1]).replace('\0', 'x'));
        room.findViewById(R.id.home_chatroom_shout_tv).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.shoutWordsSent.getOrDefault(account.uid, 0).intValue());

        input.setText("hello room");
        room.findViewById(R.id.home_chatroom_shout_tv).performClick();
        String after = room.getString(R.string.home_chatroom_shout_words_left, home.shoutWordsPerUser - 1);
        waitFor(() -> after.contentEquals(left.getText()));
        assertEquals("hello room", shown.getText().toString());
        assertEquals("", input.getText().toString());
    }
}
