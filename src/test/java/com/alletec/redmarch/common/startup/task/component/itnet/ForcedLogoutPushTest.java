package com.alletec.redmarch.common.startup.task.component.itnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.runtime.core.SessionManager;
import app.session.store.LoginManager;
import app.session.store.SessionStore;
import app.session.store.UserSession;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.home.HomeActivity;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AccountOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The long link that the app's start opens carries the server's "logged in on another phone"
 * push (op 7, rcode 2): the user is logged out, the screen in front shows the server's message
 * and the home page is started over a cleared task, once.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutPushTest {

    /** Asks done until it holds (once each round: it may take what it finds). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean held = false;
        for (int i = 0; i < 200 && !(held = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("in time", held);
    }

    @Test
    public void loginOnAnotherPhoneLogsOutAndShowsTheServersMessage() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor("13800003001");
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the system's task list, which the host does not keep: the home page is on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // a second after it shows, the app counts as in front
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the home page itself started
        }

        byte[] bye = LZUserCommonPtlbuf.PushGoodBye.newBuilder().setRcode(2)
                .setErrorMsg("Logged in on another phone").build().toByteArray();
        // the long link is up once it has registered; the push goes to that one link
        waitFor(() -> server.links().stream().anyMatch(link -> link.connId > 0));
        assertEquals(1, server.push(0, AccountOps.PUSH_GOODBYE, bye));
        waitFor(() -> !LoginManager.getInstance().isLoggedIn());

        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(clear, next[0].getFlags() & clear);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Logged in on another phone",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertFalse(home.isFinishing());
        // handled once: no second dialog or home page
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The logout clears the session key on the push's thread: a read meanwhile does not bring it back. */
    @Test
    public void aReadWhileTheKeyIsClearedLeavesItCleared() throws Exception {
        Thread[] reader = new Thread[1];
        UserSession[] session = new UserSession[1];
        DatabaseManager db = new DatabaseManager() {
            @Override
            public int delete(String table, String where, String[] args) {
                // the row is still there while another thread reads the key
                reader[0] = new Thread(() -> session[0].isLoggedIn());
                reader[0].start();
                try {
                    reader[0].join(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.delete(table, where, args);
            }
        };
        db.database = LoginManager.getDatabaseManager().database;
        session[0] = new UserSession(new SessionStore(db));
        session[0].setUid(7);
        session[0].put(14, "key");
        session[0].clearSession();
        reader[0].join();
        assertFalse(session[0].isLoggedIn());
    }
}
