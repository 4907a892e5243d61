package app.live.comment.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import live.comment.model.LiveComment;
import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * The comments of a live room: once the room has entered its channel it polls the latest comments
 * (4618) through LiveJobManager and shows them as rows of their kind (user text, system text, SVGA
 * emotion, image); when more come in, it asks for the image comments' properties (4609) and hides
 * an image that the room deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomCommentsTest {
    private static final long CHANNEL = 7002L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    private static LZModelsPtlbuf.liveComment add(TalkOps.Talk talk, long room, LZModelsPtlbuf.liveComment.Builder comment) {
        LZModelsPtlbuf.liveComment built = comment.setId(talk.lastId.incrementAndGet()).setCreateTime(System.currentTimeMillis())
                .setUser(LZModelsPtlbuf.liveUser.newBuilder().setId(4243L).setName("host")).build();
        talk.comments.computeIfAbsent(room, r -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(built);
        return built;
    }

    @Test
    public void polledCommentsShowAsRowsOfTheirKindAndDeletedImagesHide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, 4243L, "Talk room");
        TalkOps.Talk talk = TalkOps.Talk.of(server.state);
        add(talk, room.liveId, LZModelsPtlbuf.liveComment.newBuilder().setType(0).setContent("hello room"));
        add(talk, room.liveId, LZModelsPtlbuf.liveComment.newBuilder().setType(8).setContent("welcome"));
        add(talk, room.liveId, LZModelsPtlbuf.liveComment.newBuilder().setType(32)
                .setEmotionMsg(LZModelsPtlbuf.liveEmotionMsg.newBuilder().setEmotionId(1).setRepeatStopImageIndex(-1)));
        LZModelsPtlbuf.liveComment image = add(talk, room.liveId, LZModelsPtlbuf.liveComment.newBuilder().setType(0)
                .setImage(LZModelsPtlbuf.detailImage.newBuilder().setUrl("").setAspect(1f).setImageId(1L)));

        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LiveChatContainerView chat = activity.findViewById(R.id.live_chat_list);
        waitFor(() -> chat.size() == 4);
        assertTrue(chat.items.get(0).content.contains("hello room"));
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < chat.size(); i++) {
            kinds.add(chat.adapter.getItemViewType(i));
        }
        assertEquals(List.of(0, 8, 32, 255), kinds);

        int syncs = server.servedCount(TalkOps.OP_SYNC_COMMENTS, false) + server.servedCount(TalkOps.OP_SYNC_COMMENTS, true);
        talk.comments.get(room.liveId).remove(image);
        add(talk, room.liveId, LZModelsPtlbuf.liveComment.newBuilder().setType(0).setContent("after"));
        LiveComment shown = chat.items.get(3);
        waitFor(() -> shown.deleted);
        assertTrue(server.servedCount(TalkOps.OP_SYNC_COMMENTS, false) + server.servedCount(TalkOps.OP_SYNC_COMMENTS, true) > syncs);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
