package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.base.models.bean.action.Action;
import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.views.LiveRankWebActivity;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;
import com.alletec.redmarch.login.views.activitys.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The server's actions (as the web bridge's "toAction", pushes and search rows hand them on): each
 * type opens its screen with the action's data; a chat needs a logged-in user, and a room action
 * without a room opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerActionsTest {

    private static Intent open(String json) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActionEngine.getInstance().open(Action.parseJson(new JSONObject(json), ""), app);
        Intent started = null;
        // a route passes ARouter's interceptors on its own thread first
        for (int i = 0; i < 20 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void eachActionTypeOpensItsScreenAChatNeedsLoginAndARoomAnId() throws Exception {
        StandInServer server = StandInServer.shared();
        assertFalse(SessionManager.getSession().isLoggedIn());
        Intent login = open("{\"type\":72,\"extraData\":{\"convId\":\"123\"}}");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(open("{\"type\":85}"));

        ServerState.Account account = server.state.accountFor("13800003101");
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));

        Intent room = open("{\"type\":85,\"id\":77,\"extraData\":{\"source\":\"push\"}}");
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(77L, room.getLongExtra("channelId", 0));
        assertEquals("push", room.getStringExtra("source"));

        Intent chat = open("{\"type\":72,\"extraData\":{\"convId\":\"123\"}}");
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("123", chat.getStringExtra("user_id"));

        Intent rank = open("{\"type\":80,\"url\":\"https://rank.test/\",\"extraData\":{\"panelType\":2}}");
        assertEquals(LiveRankWebActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("https://rank.test/", rank.getStringExtra("url"));
        assertEquals(0.4, rank.getDoubleExtra("heightRatio", 0), 0);
        assertEquals(2, rank.getIntExtra("panelType", 0));

        Intent card = open("{\"type\":87,\"extraData\":{\"userId\":\"55\"}}");
        assertEquals(LiveUserInfoCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(55L, card.getLongExtra("userId", 0));

        Intent outside = open("{\"type\":6,\"url\":\"https://outside.test/page\"}");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://outside.test/page", outside.getDataString());
    }
}
