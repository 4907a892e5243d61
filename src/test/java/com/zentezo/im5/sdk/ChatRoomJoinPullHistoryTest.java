package com.zentezo.im5.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.chatroom.ChatRoomCallback;
import com.zentezo.im5.sdk.chatroom.ChatRoomService;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.event.IM5Event;
import com.zentezo.im5.sdk.event.IM5EventType;
import com.zentezo.im5.sdk.eventBus.IM5EventBus;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MessageCallback;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import sdk.platform.AppContext;
import standin.server.StandInServer;

/**
 * The IM chat room through IM5Client against the stand-in server: two messages are sent to a room,
 * a join pulls the last one as new messages, history before it gives the first, and the quit
 * stops the pulls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomJoinPullHistoryTest {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Subscribe
    public void onIm5Event(IM5Event event) {
        if (event.type == IM5EventType.EVENT_HAS_NEW_MSG) {
            results.add(event.data);
        }
    }

    private <T> T await(Supplier<T> poll) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = poll.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result in time");
    }

    private Object next() throws InterruptedException {
        return await(results::poll);
    }

    private CommCallback commCallback() {
        return new CommCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFail(int errType, int errCode, String errMsg) {
                results.add("fail " + errCode);
            }
        };
    }

    private void send(String roomId, String text) throws InterruptedException {
        send(roomId, text, "sent ");
    }

    private void send(String roomId, String text, String expected) throws InterruptedException {
        IM5Message msg = IM5Message.obtain(roomId, IM5ConversationType.CHATROOM, IM5TextMessage.obtain(text));
        IM5MessageService service = IM5ServiceProvider.getService(IM5MessageService.class);
        service.prepareMessage(msg);
        service.sendMessage(msg, new MessageCallback() {
            @Override
            public void onAttached(IMessage message) {
            }

            @Override
            public void onSuccess(IMessage message) {
                results.add("sent " + ((IM5Message) message).getPackageNum());
            }

            @Override
            public void onError(IMessage message, int errType, int errCode, String errMsg) {
                results.add("send failed " + errCode);
            }
        });
        String result = String.valueOf(next());
        assertTrue(result, result.startsWith(expected));
    }

    @Test
    public void joinPullsLatestMessagesHistoryGivesEarlierAndQuitEnds() throws Exception {
        StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
        ITNetSvcProxy.INSTANCE.start();
        IM5EventBus.getInstance().register(this);
        String roomId = "room-" + System.nanoTime();

        // a message to a room nobody has joined is refused
        send(roomId, "lost", "send failed 1");
        IM5Client.getInstance().joinChatRoom(roomId, 1, commCallback());
        assertEquals("ok", next());
        // the first pull of the empty room gives no messages; leaving the room stops the pulls
        assertEquals(0, ((List<?>) next()).size());
        IM5ServiceProvider.getService(ChatRoomService.class).release();
        send(roomId, "first");
        send(roomId, "second");

        // joining again with a history of 1 gives the latest message only
        IM5Client.getInstance().joinChatRoom(roomId, 1, commCallback());
        assertEquals("ok", next());
        @SuppressWarnings("unchecked")
        List<IMessage> pulled = (List<IMessage>) next();
        assertEquals(1, pulled.size());
        assertEquals("second", ((IM5TextMessage) pulled.get(0).getContent()).getText());

        List<Object> history = new ArrayList<>();
        IM5ServiceProvider.getService(ChatRoomService.class).getChatRoomHistory(roomId, pulled.get(0), 10,
                new ChatRoomCallback() {
                    @Override
                    public void onEvent(List<IMessage> messages, boolean isEnd) {
                        history.add(messages);
                        history.add(isEnd);
                    }

                    @Override
                    public void onError(int errType, int errCode, String errMsg) {
                        history.add("error " + errCode);
                    }
                });
        await(() -> history.isEmpty() ? null : history);
        @SuppressWarnings("unchecked")
        List<IMessage> earlier = (List<IMessage>) history.get(0);
        assertEquals(1, earlier.size());
        assertEquals("first", ((IM5TextMessage) earlier.get(0).getContent()).getText());
        assertEquals(true, history.get(1));

        IM5Client.getInstance().quitChatRoom(roomId, commCallback());
        assertEquals("ok", next());
        assertFalse(IM5ServiceProvider.getService(ChatRoomService.class).chatRoomId.length() > 0);

        IM5Client.getInstance().quitChatRoom("no-such-room", commCallback());
        assertEquals("fail 1", next());
        IM5EventBus.getInstance().unregister(this);
    }
}
