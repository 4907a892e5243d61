package com.alletec.redmarch.im.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.startup.init.RouterTask;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.im.R;
import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.dorvinia.lizhifm.kit.base.ChatUsers;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.valnezo.store.widget.DTStoreEditView;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import sdk.platform.AppContext;
import standin.server.ImOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The private chat "/im/privateChat": the page shows the other user's name, and a typed text
 * goes to the server from the sender and shows in the message list. On a 320dp screen a long
 * received and a long sent text each wrap inside their bubble, beside their avatar. Opened without
 * a user id, the page closes with its tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w320dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivateChatScreenTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    @Test
    public void typedTextIsSentAndShownInTheList() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
        ITNetSvcProxy.INSTANCE.start();
        new RouterTask("RouterTask").run();
        ServerState.Account me = server.state.accountFor("+86-13900000011");
        ServerState.Account peer = server.state.accountFor("+86-13900000012");
        peer.name = "Peer";
        // the session that the login leaves
        HashMap<String, DatabaseSpec> tables = new HashMap<>();
        tables.put(LoginManager.getStorageTable().getName(), LoginManager.getStorageTable());
        DatabaseManager.getInstance().openDatabase(new File(app.getFilesDir(), "app.db").getPath(), null, 6, tables);
        LoginManager.init(DatabaseManager.getInstance());
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        ServiceLocator.liveUserService.init();
        // the peer writes first
        ChatUsers.add(me.uid, peer.uid);
        ChatUsers.logIn(peer.uid);
        SendMessageUtils.INSTANCE.sendMessage(IM5Message.obtain(String.valueOf(me.uid), IM5ConversationType.PRIVATE,
                IM5TextMessage.obtain("Hi Wei, listen to this and tell me what you think about it")));
        ChatUsers.sentTo(me.uid);
        ChatUsers.logIn(me.uid);

        // the route that the chat action (type 72) and the user card open
        Bundle bundle = new Bundle();
        bundle.putString(RouterPaths.userIdKey, String.valueOf(peer.uid));
        NavigationHelper.navigateWithBundle(RouterPaths.privateChatPage, bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), started.getComponent().getClassName());
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class, started).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        waitFor(() -> "Peer".contentEquals(title.getText()));

        DTStoreEditView editor = activity.findViewById(R.id.editor_content);
        editor.setText("Sure, I listened to it twice and the second half is the best part of it");
        activity.findViewById(R.id.editor_send_btn).performClick();
        ImOps.Im im = ImOps.Im.of(server.state);
        waitFor(() -> im.privateMessages.size() == 2);
        Message.PackedMsgs sent = im.privateMessages.get(1);
        assertEquals(String.valueOf(me.uid), sent.getFromId());
        assertEquals(String.valueOf(peer.uid), sent.getTargetId());
        assertEquals("", editor.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // each long text wraps inside its bubble, on the screen: received at the start, sent at the end
        int[] at = new int[2];
        for (int row = 0; row < 2; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            TextView bubble = item.findViewById(R.id.chat_text);
            View avatar = item.findViewById(R.id.iv_avatar);
            assertTrue(bubble.getLineCount() > 1);
            bubble.getLocationOnScreen(at);
            assertTrue(at[0] >= 0 && at[0] + bubble.getWidth() <= list.getWidth());
            assertEquals(row == 0, avatar.getX() < bubble.getX());
        }
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/private-chat-w320dp.png"));
        IM5Client.getInstance().logout();
    }

    @Test
    public void withoutAUserIdThePageClosesWithItsTip() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        PrivateChatActivity activity = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent(app, PrivateChatActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.tips_error_im_get_user_id), ShadowToast.getTextOfLatestToast());
    }
}
