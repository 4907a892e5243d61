package app.conversation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.im.views.activity.ConversationActivity;
import com.alletec.redmarch.im.views.activity.PrivateChatActivity;
import com.dorvinia.lizhifm.kit.base.R;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.message.model.IM5TextMessage;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.ImOps;
import standin.server.StandInServer;

/**
 * The conversation (inbox) list: the synced private messages show as conversations newest first,
 * 20 at a time; a pinned one goes to the top and stays there when the list reloads, a tap opens
 * the chat and a message sent there brings its conversation up under the pinned ones, an unpinned
 * one goes back to its place by time and a deleted one goes away; a pin is its user's own, not
 * another's who logs in next. The list opens from its route "/im/conversation" on the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private static final long ME = 8100;

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    private static String nameAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_username)).getText().toString();
    }

    private static void choose(RecyclerView list, int position, int option) {
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        ListView options = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getChildAt(option), option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void conversationsShowNewestFirstPageBy20AndCanBePinnedAndDeleted() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        HomeOps.Home.of(server.state).imTokens.put(ME, "token-8100");
        // 22 users each wrote to me once, user 8201 first
        ImOps.Im im = ImOps.Im.of(server.state);
        long time = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 22; i++) {
            IM5TextMessage text = IM5TextMessage.obtain("hello " + i);
            im.privateMessages.add(Message.PackedMsgs.newBuilder().setSerialNumber(im.privateMessages.size() + 1)
                    .setMsgId(im.nextMsgId.getAndIncrement()).setFromId(String.valueOf(8200 + i))
                    .setTargetId(String.valueOf(ME)).setMsgType(IM5MsgUtils.typeOf(text)).setContent(text.encode())
                    .setCreateTime(time + i * 1000L).build());
        }
        ServiceLocator.liveUserService.saveImToken("token-8100", ME);
        waitFor(() -> IM5Client.getInstance().getLocalHistoryMessages("8222").size() == 1);

        // the route of the conversation page
        NavigationHelper.navigate(RouterPaths.conversationPage);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends FragmentActivity> page = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(FragmentActivity.class), started).setup();
        FragmentActivity activity = page.get();
        ConversationListFragment fragment = (ConversationListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getViewBinding().recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("8222", nameAt(list, 0));

        // the end of the list loads the older ones
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        choose(list, 2, 0);
        assertEquals("8220", nameAt(list, 0));
        assertEquals("8222", nameAt(list, 1));

        // a tap opens the chat; a message sent there brings that conversation up under the pinned one
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8221", chat.getStringExtra(RouterPaths.userIdKey));
        PrivateChatActivity chatPage = Robolectric.buildActivity(PrivateChatActivity.class, chat).setup().get();
        ((EditText) chatPage.findViewById(com.alletec.redmarch.im.R.id.editor_content)).setText("hi");
        chatPage.findViewById(com.alletec.redmarch.im.R.id.editor_send_btn).performClick();
        waitFor(() -> "8221".equals(nameAt(list, 1)));
        assertEquals("8220", nameAt(list, 0));
        assertEquals("8222", nameAt(list, 2));
        // back from the chat, the list reloads and the pinned one stays on top
        page.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("8220", nameAt(list, 0));
        assertEquals("8221", nameAt(list, 1));

        // unpinned, it goes back to its place by time
        choose(list, 0, 0);
        assertEquals("8221", nameAt(list, 0));
        assertEquals("8220", nameAt(list, 2));

        choose(list, 1, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        assertEquals(0, IM5Client.getInstance().getLocalHistoryMessages("8222").size());
        IM5Client.getInstance().logout();
    }

    @Test
    public void aFirstMessageToSomeoneNewComesUpUnderThePinnedOne() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        HomeOps.Home.of(server.state).imTokens.put(8110L, "token-8110");
        // users 8301 and 8302 wrote to me once each
        ImOps.Im im = ImOps.Im.of(server.state);
        for (int i = 1; i <= 2; i++) {
            IM5TextMessage text = IM5TextMessage.obtain("hello " + i);
            im.privateMessages.add(Message.PackedMsgs.newBuilder().setSerialNumber(im.privateMessages.size() + 1)
                    .setMsgId(im.nextMsgId.getAndIncrement()).setFromId(String.valueOf(8300 + i)).setTargetId("8110")
                    .setMsgType(IM5MsgUtils.typeOf(text)).setContent(text.encode())
                    .setCreateTime(System.currentTimeMillis() - 10000 + i * 1000L).build());
        }
        ServiceLocator.liveUserService.saveImToken("token-8110", 8110L);
        waitFor(() -> IM5Client.getInstance().getLocalHistoryMessages("8302").size() == 1);
        FragmentActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        RecyclerView list = ((ConversationListFragment) activity.getSupportFragmentManager().getFragments().get(0)).getViewBinding().recyclerView;
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        choose(list, 1, 0);
        assertEquals("8301", nameAt(list, 0));

        // my first message to 8303 opens a conversation under the pinned one
        PrivateChatActivity chatPage = Robolectric.buildActivity(PrivateChatActivity.class,
                new Intent(app, PrivateChatActivity.class).putExtra(RouterPaths.userIdKey, "8303")).setup().get();
        ((EditText) chatPage.findViewById(com.alletec.redmarch.im.R.id.editor_content)).setText("hi");
        chatPage.findViewById(com.alletec.redmarch.im.R.id.editor_send_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("8301", nameAt(list, 0));
        assertEquals("8303", nameAt(list, 1));

        // another user logs in on this phone: 8301 wrote to them too, and the pin was not theirs
        HomeOps.Home.of(server.state).imTokens.put(8111L, "token-8111");
        IM5TextMessage text = IM5TextMessage.obtain("hello 8111");
        im.privateMessages.add(Message.PackedMsgs.newBuilder().setSerialNumber(im.privateMessages.size() + 1)
                .setMsgId(im.nextMsgId.getAndIncrement()).setFromId("8301").setTargetId("8111")
                .setMsgType(IM5MsgUtils.typeOf(text)).setContent(text.encode()).setCreateTime(System.currentTimeMillis()).build());
        ServiceLocator.liveUserService.saveImToken("token-8111", 8111L);
        waitFor(() -> IM5Client.getInstance().getLocalHistoryMessages("8302").isEmpty()
                && IM5Client.getInstance().getLocalHistoryMessages("8301").size() == 1);
        assertEquals("", IM5ServiceProvider.getService(IM5MessageService.class).getConversations(Long.MAX_VALUE, 20).get(0).getLocalExtra());
        IM5Client.getInstance().logout();
    }
}
