package com.alletec.redmarch.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.store.LoginManager;
import standin.server.ServerState;
import standin.server.StandInServer;

/** What the live-room tests share: a signed-in user, the room screen on a channel, waiting. */
public final class LiveRooms {
    private LiveRooms() {
    }

    /** The account of the phone, signed in on this device. */
    public static ServerState.Account login(String phone) throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor(phone);
        LoginManager.getSession().setSessionUid(account.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(account, "test-device"));
        return account;
    }

    /** The room screen "/live/liveRoom" on the channel, created and resumed. */
    public static ActivityController<LiveRoomActivity> open(long channelId) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LiveRoomActivity.class, new Intent(app, LiveRoomActivity.class).putExtra("channelId", channelId)).setup();
    }

    /** The next screen started of the class, skipping others. */
    public static Intent started(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger's tap: down and up on the view (its own touch handling clicks, not performClick). */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
