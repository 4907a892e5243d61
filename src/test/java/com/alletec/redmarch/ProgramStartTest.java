package com.alletec.redmarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.common.ui.widget.swipeviews.RefreshLoadRecyclerLayout;
import com.alletec.redmarch.home.HomeActivity;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.server.LiveOps;
import standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): the Application from the manifest, then the launcher activity and
 * every screen it leads to; each screen's class and visible texts are printed and a PNG of it is
 * written under target/screens/; the home feed shows each open room with its cover and listener count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer server = StandInServer.shared();
        // two rooms open on the server, which the home page lists with their listeners
        LiveOps.Rooms.of(server.state).open(7001L, server.state.accountFor("13800007001").uid, "Evening talk").totalListeners = 12;
        LiveOps.Rooms.of(server.state).open(7002L, server.state.accountFor("13800007002").uid, "Music corner").totalListeners = 5;
    }


    private static final int MAX_SCREENS = 8;

    @Test
    public void startsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppShell);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        File dir = new File("target/screens");
        dir.mkdirs();
        List<String> reached = new ArrayList<>();
        Activity home = null;
        for (int i = 0; intent != null && i < MAX_SCREENS; i++) {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // the user grants what the screen asks for
                shadowOf(app).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                settle();
            }
            reached.add(type.getName());
            home = activity instanceof HomeActivity ? activity : home;
            show(activity, new File(dir, i + "-" + type.getSimpleName() + ".png"));
            intent = nextScreen(app);
        }
        System.out.println("[start] screens reached: " + reached);
        assertTrue("the start stops before the home page: " + reached,
                reached.contains("com.alletec.redmarch.home.HomeActivity"));
        // the home feed: each room's card shows the cover the server serves and its listener count
        RecyclerView feed = ((RefreshLoadRecyclerLayout) home.findViewById(R.id.home_swipe_refresh_recycler_layout)).getSwipeRecyclerView();
        for (int i = 0; i < 10 && !(((LiveCardItem) feed.getChildAt(1)).coverImage.getDrawable() instanceof BitmapDrawable); i++) {
            settle();
        }
        String[] counts = {"12", "5"};
        for (int i = 0; i < 2; i++) {
            LiveCardItem card = (LiveCardItem) feed.getChildAt(i);
            assertTrue(card.coverImage.getDrawable() instanceof BitmapDrawable);
            assertEquals(counts[i], card.listenersNumText.getText().toString());
        }
        show(home, new File(dir, "home-feed.png"));
    }

    /** The next activity started, past the system's permission dialogs. */
    private static Intent nextScreen(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper while the start-up tasks finish on their own threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    public static void show(Activity activity, File png) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getName(), png);
    }

    /** Writes a PNG of the views under root (an activity's, a dialog's or a popup's) and prints their visible texts. */
    public static void show(View root, String name, File png) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] " + name + " texts=" + texts);
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
