package com.alletec.redmarch.live.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alletec.redmarch.live.R;

import com.alletec.redmarch.live.LiveRoomTestApp;

import app.navigation.api.NavigationHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The user info card "/live/userInfoCard" of a user, opened by its route: the card asks the server for the user's
 * target info (24601) and shows the name; a card of an unknown user closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveUserInfoCardTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void showsTheUsersNameAndClosesForAnUnknownUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveRoomTestApp.start(app);
        ServerState.Account account = server.state.accountFor("86-13900000042");
        account.name = "Card User";

        LiveUserInfoCardActivity unknown = Robolectric.buildActivity(LiveUserInfoCardActivity.class,
                new Intent(app, LiveUserInfoCardActivity.class).putExtra("userId", 999999L)).setup().get();
        waitFor(unknown::isFinishing);
        assertEquals("", String.valueOf(((TextView) unknown.findViewById(R.id.live_user_info_nick_name)).getText()));

        NavigationHelper.navigateWithValue("/live/userInfoCard", "userId", account.uid);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveUserInfoCardActivity.class.getName(), opened.getComponent().getClassName());
        LiveUserInfoCardActivity card = Robolectric.buildActivity(LiveUserInfoCardActivity.class, opened).setup().get();
        TextView name = card.findViewById(R.id.live_user_info_nick_name);
        waitFor(() -> "Card User".contentEquals(name.getText()));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
