package com.alletec.redmarch.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.HomeOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Feedback from the mine tab's entry: what the user writes reaches the server (op 24598) with the
 * contact and the phone's model, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        StandInServer server = StandInServer.shared();
        HomeOps.Home home = HomeOps.Home.of(server.state);
        ServerState.Account account = server.state.accountFor("13800005302");
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        Application app = RuntimeEnvironment.getApplication();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = MineFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.requireView().findViewById(R.id.home_mine_feedback_tv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();

        ((EditText) feedback.findViewById(R.id.home_feed_back_content_et)).setText("the room list is slow");
        ((EditText) feedback.findViewById(R.id.home_feed_back_contact_et)).setText("13800005302");
        feedback.findViewById(R.id.home_feed_back_submit_tv).performClick();
        for (int i = 0; i < 100 && home.feedbacks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, home.feedbacks.size());
        String[] sent = home.feedbacks.get(0);
        assertEquals("13800005302", sent[0]);
        assertEquals("the room list is slow", sent[1]);
        assertEquals(android.os.Build.MODEL, sent[2]);
        assertTrue(feedback.isFinishing());
    }
}
