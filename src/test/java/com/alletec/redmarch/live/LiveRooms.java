package com.alletec.redmarch.live;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /** The texts shown under the view, in layout order. */
    public static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Draws the window of the texts to target/screens/[png] and checks that each text reads there:
     * shown, apart from the others, drawn in a colour far from its panel (the commonest colour in its box).
     */
    public static void readable(String png, List<TextView> texts) throws IOException {
        View root = texts.get(0).getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Rect> boxes = new ArrayList<>();
        for (TextView text : texts) {
            Rect box = new Rect();
            assertTrue(text.getText() + " shown", text.length() > 0 && text.isShown() && text.getGlobalVisibleRect(box));
            for (Rect other : boxes) {
                assertFalse(text.getText() + " apart from the others", Rect.intersects(box, other));
            }
            boxes.add(box);
            Map<Integer, Integer> counts = new HashMap<>();
            for (int x = box.left; x < box.right; x++) {
                for (int y = box.top; y < box.bottom; y++) {
                    counts.merge(screen.getPixel(x, y), 1, Integer::sum);
                }
            }
            int panel = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
            int color = text.getCurrentTextColor();
            float alpha = Color.alpha(color) / 255f;
            float shown = alpha * luma(color) + (1 - alpha) * luma(panel);
            assertTrue(text.getText() + " reads on its panel", Math.abs(shown - luma(panel)) > 0.3f);
            assertTrue(text.getText() + " drawn", counts.keySet().stream().anyMatch(c -> Math.abs(luma(c) - luma(panel)) > 0.15f));
        }
    }

    private static float luma(int color) {
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
