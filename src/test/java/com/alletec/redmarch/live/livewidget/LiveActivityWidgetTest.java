package com.alletec.redmarch.live.livewidget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.dorvinia.lizhifm.protocol.LZLivePtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.activity.LiveActivityPresenter;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * The live room's activity widget: once the room is entered it asks for the room's operation
 * activities (379), opens the widget page in its web view and adds the activity entries to the
 * input bar's "more" panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityWidgetTest {
    private static final long CHANNEL = 7008L;
    private static final String PAGE = "http://127.0.0.1:9411/widget/7008";

    static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void widgetPageOpensAndActivityEntriesJoinTheMorePanel() throws Exception {
        StandInServer server = StandInServer.shared();
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4248L, "Widget room");
        TalkOps.Talk talk = TalkOps.Talk.of(server.state);
        talk.widgets.put(CHANNEL, PAGE);
        talk.functions.put(CHANNEL, List.of(LZModelsPtlbuf.liveFunctionItem.newBuilder().setType(0).setTitle("Lucky money")
                .setIconUrl("").setAction("").setDefaultEnable(true).build()));

        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        ViewGroup widgets = activity.findViewById(R.id.live_widget_container);
        waitFor(() -> webView(widgets) != null && PAGE.equals(shadowOf(webView(widgets)).getLastLoadedUrl()));
        LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
        waitFor(() -> editor.moreView.items.stream().anyMatch(item -> "Lucky money".equals(item.title)));
    }

    /** The activities fetch fails, as on a network error: nothing is shown and the error reaches no crash handler. */
    @Test
    public void failedActivitiesFetchShowsNothing() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            List<String> shown = new ArrayList<>();
            AtomicBoolean failed = new AtomicBoolean();
            LiveActivityPresenter presenter = new LiveActivityPresenter(shown::add);
            presenter.dataSource = (liveId, type) -> Observable.<LZLivePtlbuf.ResponseLiveOperationActivities>error(
                    new IOException("network down")).doAfterTerminate(() -> failed.set(true));
            presenter.onActivityAction(CHANNEL, 0);
            waitFor(failed::get);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.isEmpty());
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
