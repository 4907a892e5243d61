package com.alletec.redmarch.home.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import app.chatroom.shoutwords.ShoutWordsConstants;
import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.home.HomeActivity;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.chatroom.activities.ChatRoomActivity;
import com.zentezo.im5.proto.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The chat room from the home page's bottom bar: it joins the room over the IM, a text passes the
 * pre-audit and is sent to the room under the user's own name, another user's text and shout
 * show with that user's name (live users), each text reading on its bubble, and closing the room quits it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomFromBottomBarTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    private static String nameOfRow(LinearLayout list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_username)).getText().toString();
    }

    @Test
    public void joinSendReceiveAndQuit() throws Exception {
        StandInServer server = StandInServer.shared();
        HomeOps.Home home = HomeOps.Home.of(server.state);
        ImOps.Im im = ImOps.Im.of(server.state);
        ServerState.Account me = server.state.accountFor("13800005401");
        ServerState.Account other = server.state.accountFor("13800005402");
        me.name = "Me";
        other.name = "Other";
        UserSession session = SessionManager.getSession();
        session.store.setUid(me.uid);
        session.put(14, server.state.newToken(me, "test-device"));
        Application app = RuntimeEnvironment.getApplication();

        HomeActivity homePage = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homePage.findViewById(R.id.home_tab_btn_chatroom).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        ChatRoomActivity room = controller.get();
        String roomId = String.valueOf(home.chatRoomId);
        waitFor(() -> im.rooms.containsKey(roomId) && im.rooms.get(roomId).members == 1);
        ImOps.Room imRoom = im.rooms.get(roomId);

        LinearLayout list = room.findViewById(R.id.home_chatroom_message_list);
        EditText input = room.findViewById(R.id.home_chatroom_input_et);
        input.setText("hello all");
        room.findViewById(R.id.home_chatroom_send_tv).performClick();
        waitFor(() -> imRoom.messages.size() == 1 && list.getChildCount() == 1 && "Me".equals(nameOfRow(list, 0)));
        assertEquals("hello all", ((TextView) list.getChildAt(0).findViewById(R.id.chat_text)).getText().toString());

        // another user's text in the room: the next pull brings it, with that user's name
        Message.PackedMsgs mine = imRoom.messages.get(0);
        imRoom.messages.add(mine.toBuilder().setSerialNumber(2).setMsgId(mine.getMsgId() + 1000)
                .setLocalMsgId("other-1").setFromId(String.valueOf(other.uid))
                .setContent(mine.getContent().replace("hello all", "hi there")).build());
        waitFor(() -> list.getChildCount() == 2 && "Other".equals(nameOfRow(list, 1)));
        assertEquals("hi there", ((TextView) list.getChildAt(1).findViewById(R.id.chat_text)).getText().toString());
        // both messages read: their text stands out from the bubble laid over the light page
        for (int row = 0; row < 2; row++) {
            int text = ((TextView) list.getChildAt(row).findViewById(R.id.chat_text)).getCurrentTextColor();
            int bubble = ((ColorDrawable) list.getChildAt(row).findViewById(R.id.bubble).getBackground()).getColor();
            assertTrue(ColorUtils.calculateContrast(text, ColorUtils.compositeColors(bubble, Color.WHITE)) >= 4.5);
        }
        new File("target/screens").mkdirs();
        ProgramStartTest.show(room, new File("target/screens/chat-room.png"));

        // a shout of the other user (the IM's shout-words message type) shows in the room too
        JSONObject shout = new JSONObject().put("data", new JSONObject().put("content", "shout out").toString());
        imRoom.messages.add(mine.toBuilder().setSerialNumber(3).setMsgId(mine.getMsgId() + 2000)
                .setLocalMsgId("other-2").setFromId(String.valueOf(other.uid))
                .setMsgType(ShoutWordsConstants.MESSAGE_TYPE).setContent(shout.toString()).build());
        waitFor(() -> list.getChildCount() == 3 && "Other".equals(nameOfRow(list, 2)));
        assertEquals("shout out", ((TextView) list.getChildAt(2).findViewById(R.id.chat_text)).getText().toString());

        // the server now allows shorter texts than the room's input: its pre-audit refuses, nothing is sent
        home.msgMaxLength = 5;
        input.setText("longer than five");
        room.findViewById(R.id.home_chatroom_send_tv).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, imRoom.messages.size());

        controller.pause().stop().destroy();
        waitFor(() -> imRoom.members == 0);
    }
}
