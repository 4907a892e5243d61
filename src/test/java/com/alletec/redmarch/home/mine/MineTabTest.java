package com.alletec.redmarch.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.navigation.api.ServiceLocator;
import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.home.R;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The mine tab of the home page and the user-info provider service, against the stand-in server:
 * the tab shows the logged-in user (with no portrait, the avatar's placeholder) and the entries the
 * server's jump config gives, and logs the IM in with the IM5 token; the provider gives the config's user-info action and the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {
    private StandInServer server;
    private ServerState.Account account;

    @Before
    public void logIn() throws Exception {
        server = StandInServer.shared();
        account = server.state.accountFor("13800005001");
        account.name = "Mina";
        // the session that the login leaves (AccountPresenter; its listeners are the login's own job)
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        HomeOps.Home home = HomeOps.Home.of(server.state);
        home.mineActions.put("wallet", "{\"type\":7,\"url\":\"https://wallet.test\"}");
        home.mineActions.put("userInfo", "{\"type\":7,\"url\":\"https://user.test\"}");
        home.mineActions.remove("help");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    @Test
    public void mineTabShowsUserAndConfiguredEntriesAndLogsImIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = MineFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.requireView();
        TextView name = view.findViewById(R.id.home_mine_name_tv);
        waitFor(() -> "Mina".contentEquals(name.getText()));
        waitFor(() -> view.findViewById(R.id.home_mine_wallet_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.home_mine_help_tv).getVisibility());
        // the user has no portrait: the placeholder stays
        ImageView avatar = view.findViewById(R.id.home_mine_avatar_iv);
        assertEquals(activity.getDrawable(R.drawable.home_main_default_voice_bg).getConstantState(), avatar.getDrawable().getConstantState());
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/mine-no-portrait.png"));
        // the token of op 24585 logs the IM in as this user
        waitFor(() -> IM5Client.getInstance().getCurrentAuthStatus() == AuthStatus.LOGINED);
        // the user the tab loaded is what the provider service hands out
        assertEquals(String.valueOf(account.uid), new JSONObject(ServiceLocator.userInfoProvider.getUserInfo()).getString("id"));
    }

    @Test
    public void userInfoProviderGivesTheConfiguredUserInfoAction() throws Exception {
        ServiceLocator.userInfoProvider.requestMineJumpInfo();
        waitFor(() -> ServiceLocator.userInfoProvider.getUserInfoAction().contains("user.test"));
    }
}
