package com.alletec.redmarch.im.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.startup.init.RouterTask;

import com.alletec.redmarch.im.R;
import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.valnezo.store.widget.DTStoreEditView;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import sdk.platform.AppContext;
import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The private chat "/im/privateChat": the page shows the other user's name, and a typed text
 * goes to the server from the sender and shows in the message list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        new RouterTask("RouterTask").y();
        ServerState.Account me = server.state.accountFor("+86-13900000011");
        ServerState.Account peer = server.state.accountFor("+86-13900000012");
        peer.name = "Peer";
        HomeOps.Home.of(server.state).imTokens.put(me.uid, "token-me");
        // the session that the login leaves
        HashMap<String, DatabaseSpec> tables = new HashMap<>();
        tables.put(LoginManager.getStorageTable().getName(), LoginManager.getStorageTable());
        DatabaseManager.getInstance().openDatabase(new File(app.getFilesDir(), "app.db").getPath(), null, 6, tables);
        LoginManager.init(DatabaseManager.getInstance());
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        ServiceLocator.liveUserService.init();
        ServiceLocator.liveUserService.saveImToken("token-me", me.uid);
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);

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
        editor.setText("hello peer");
        activity.findViewById(R.id.editor_send_btn).performClick();
        ImOps.Im im = ImOps.Im.of(server.state);
        waitFor(() -> !im.privateMessages.isEmpty());
        Message.PackedMsgs sent = im.privateMessages.get(0);
        assertEquals(String.valueOf(me.uid), sent.getFromId());
        assertEquals(String.valueOf(peer.uid), sent.getTargetId());
        assertEquals("", editor.getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        IM5Client.getInstance().logout();
    }
}
