package app.live.comment.presenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import com.alletec.redmarch.live.LiveRoomTestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * The comments of a live room: once the room has entered its channel it polls the latest comments
 * (4618) through LiveJobManager and shows them as rows of its chat list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomCommentsTest {
    private static final long CHANNEL = 7002L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void polledCommentsShowInTheChatList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveRoomTestApp.start(app);
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, 4243L, "Talk room");
        TalkOps.Talk talk = TalkOps.Talk.of(server.state);
        talk.comments.computeIfAbsent(room.liveId, r -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(LZModelsPtlbuf.liveComment.newBuilder().setId(talk.lastId.incrementAndGet()).setType(0)
                        .setCreateTime(System.currentTimeMillis()).setContent("hello room")
                        .setUser(LZModelsPtlbuf.liveUser.newBuilder().setId(4243L).setName("host")).build());

        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LiveChatContainerView chat = activity.findViewById(R.id.live_chat_list);
        waitFor(() -> chat.size() > 0);
        assertTrue(chat.items.get(0).content.contains("hello room"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
