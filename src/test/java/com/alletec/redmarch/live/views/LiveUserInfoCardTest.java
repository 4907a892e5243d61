package com.alletec.redmarch.live.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alletec.redmarch.live.R;

import app.navigation.api.NavigationHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.store.LoginManager;
import live.comment.event.LiveCommentAtUserEvent;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * The user info card "/live/userInfoCard" of a user, opened by its route: the card asks the server for the user's
 * target info (24601) and shows the name; a card of an unknown user closes. Signed in, the card follows the user
 * (5133), shows the relation again when reopened (5137), puts the user into the room's comment (@) and opens the private
 * chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUserInfoCardTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void showsTheUsersNameAndClosesForAnUnknownUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        followsReopensFollowedThenAtAndPrivateChat();
    }

    private LiveCommentAtUserEvent atUser;

    @Subscribe
    public void onAtUser(LiveCommentAtUserEvent event) {
        atUser = event;
    }

    private LiveUserInfoCardActivity open(long userId, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveUserInfoCardActivity card = Robolectric.buildActivity(LiveUserInfoCardActivity.class,
                new Intent(app, LiveUserInfoCardActivity.class).putExtra("userId", userId)).setup().get();
        TextView nick = card.findViewById(R.id.live_user_info_nick_name);
        waitFor(() -> name.contentEquals(nick.getText()));
        return card;
    }

    /** ARouter keeps the Application of its first start: the routes of a class are taken in one test. */
    private void followsReopensFollowedThenAtAndPrivateChat() throws Exception {
        ServerState.Account me = server.state.accountFor("86-13900000043");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        ServerState.Account other = server.state.accountFor("86-13900000044");
        other.name = "Followed User";

        LiveUserInfoCardActivity card = open(other.uid, "Followed User");
        TextView follow = card.findViewById(R.id.live_user_info_card_follow_tv);
        assertEquals(card.getString(R.string.live_text_follow), follow.getText().toString());
        card.findViewById(R.id.user_info_card_follow).performClick();
        waitFor(() -> card.getString(R.string.live_text_followed).contentEquals(follow.getText()));
        assertTrue(TalkOps.Talk.of(server.state).follows.get(me.uid).contains(other.uid));
        card.findViewById(R.id.user_info_card_send_msg).performClick();
        Intent chat = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.alletec.redmarch.im.views.activity.PrivateChatActivity", chat.getComponent().getClassName());
        assertEquals(String.valueOf(other.uid), chat.getStringExtra("user_id"));

        LiveUserInfoCardActivity again = open(other.uid, "Followed User");
        TextView followAgain = again.findViewById(R.id.live_user_info_card_follow_tv);
        waitFor(() -> again.getString(R.string.live_text_followed).contentEquals(followAgain.getText()));
        EventBus.getDefault().register(this);
        again.findViewById(R.id.user_info_card_at_user).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(other.uid, atUser.user.userId);
        assertTrue(again.isFinishing());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
