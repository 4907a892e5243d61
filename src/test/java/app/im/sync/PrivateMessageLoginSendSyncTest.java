package app.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.im.event.MessageSendEvent;
import app.im.event.MessagesEvent;
import app.navigation.api.LiveUserService;
import app.navigation.api.ServiceLocator;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.utils.SendMessageUtils;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;
import com.zentezo.im5.sdk.conversation.IM5ConversationType;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.zentezo.im5.sdk.message.MsgDirection;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;

import sdk.platform.AppContext;
import standin.server.HomeOps;
import standin.server.StandInServer;

/**
 * IM login with the IM5 token, a private message sent through the kit and the sync of the
 * receiver: the send callbacks and the synced messages reach EventBus as MessagesEvent and
 * MessageSendEvent; an unknown token and an unknown receiver fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateMessageLoginSendSyncTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onMessages(MessagesEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onSend(MessageSendEvent event) {
        events.add(event);
    }

    private Object next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = events.poll();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result in time");
    }


    @Test
    public void loginSendsAndTheReceiverSyncsToEventBus() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
        ITNetSvcProxy.INSTANCE.start();
        // the tokens that op 24585 gave two users
        HomeOps.Home.of(server.state).imTokens.put(7001L, "token-7001");
        HomeOps.Home.of(server.state).imTokens.put(7002L, "token-7002");
        // the start (InitIm5Task) and the mine tab (the token of op 24585) go through the IM service
        LiveUserService im = ServiceLocator.liveUserService;
        im.init();
        im.observeState(state -> {
            events.add("state " + state);
            return Unit.INSTANCE;
        });
        EventBus.getDefault().register(this);

        im.saveImToken("no-such-token", 7001L);
        assertEquals("state 0", next());
        assertEquals(AuthStatus.UNLOGIN, IM5Client.getInstance().getCurrentAuthStatus());

        im.saveImToken("token-7001", 7001L);
        assertEquals("state 1", next());
        assertEquals(AuthStatus.LOGINED, IM5Client.getInstance().getCurrentAuthStatus());

        IM5Message message = IM5Message.obtain("7002", IM5ConversationType.PRIVATE, IM5TextMessage.obtain("hello"));
        SendMessageUtils.INSTANCE.sendMessage(message);
        // the message shows at once as sending, then its send result follows
        ChatMessage attached = ((MessagesEvent) next()).getMessages().get(0);
        assertSame(message, attached.getData());
        MessageSendEvent sent = (MessageSendEvent) next();
        assertEquals(MessageStatus.SUCCESS, sent.getMessage().getData().getStatus());
        assertEquals("7001", sent.getMessage().getFromId());

        // a receiver the server does not know fails with its reason
        SendMessageUtils.INSTANCE.sendMessage(IM5Message.obtain("nobody", IM5ConversationType.PRIVATE, IM5TextMessage.obtain("lost")));
        next();
        MessageSendEvent failed = (MessageSendEvent) next();
        assertEquals(MessageStatus.FAILED, failed.getMessage().getData().getStatus());
        assertEquals(1, failed.getReason().errorCode);

        // the receiver logs in: the sync brings the message, received from the sender
        im.saveImToken("token-7002", 7002L);
        ChatMessage received = ((MessagesEvent) next()).getMessages().get(0);
        assertEquals("hello", ((IM5TextMessage) received.getContent()).getText());
        assertEquals(MsgDirection.RECEIVE, received.getData().getMessageDirection());
        assertEquals("7001", received.getTargetId());
        assertEquals(1, IM5Client.getInstance().getLocalHistoryMessages("7001").size());
        assertEquals("state 1", next());

        im.logout();
        assertEquals("state 0", next());
        EventBus.getDefault().unregister(this);
    }
}
