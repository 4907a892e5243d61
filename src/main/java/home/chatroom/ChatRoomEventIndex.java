/*
 * Builds a lookup table that tells EventBus, for each listed subscriber class, which method
 * handles which event type, so the bus need not scan those classes by reflection. The static block
 * fills SUBSCRIBER_INDEX once through putIndex, and getSubscriberInfo answers the bus's per-class
 * queries from that map. Every entry here delivers on the main thread and lets the bus also
 * examine superclasses. Each method name string must match a real subscriber method taking the
 * listed event type, so renaming or retyping such a method means editing its entry here.
 */
package home.chatroom;

import app.live.events.EmptyEvent;
import live.event.BooleanEvent;
import live.event.LoginEvent;
import app.client.core.common.user.event.LoginIMEvent;
import live.event.LogoutEvent;
import app.client.core.common.user.event.LogoutIMEvent;
import home.chatroom.event.ChatRoomShoutWordsEvent;
import home.chatroom.event.ChatRoomSvgaShowEvent;
import home.chatroom.event.ChatRoomUserInfoGetEvent;
import app.client.feature.home.util.FlagPair;
import live.home.list.LiveHomeListFragment;
import app.nav.NavBottomBarHolder;
import app.im.event.CountEvent;
import app.im.event.MessageListEvent;
import app.im.event.MessagesEvent;
import com.alletec.redmarch.home.chatroom.activities.ChatRoomActivity;
import com.alletec.redmarch.home.chatroom.views.item.ChatRoomShoutWordSvgaLayout;
import com.alletec.redmarch.home.chatroom.views.item.ReceiveTextItem;
import com.alletec.redmarch.home.chatroom.views.item.SendTextItem;
import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem;
import com.alletec.redmarch.home.mine.MineFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * The bus consults this index only when it has been added to the bus builder.
 */
public class ChatRoomEventIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Keyed by the exact subscriber class object; a class not listed gets null from
        // getSubscriberInfo.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The sent and received text items both listen for ChatRoomUserInfoGetEvent, which
        // LiveUserCache posts right after caching a user.
        putIndex(new SimpleSubscriberInfo(SendTextItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoGet", ChatRoomUserInfoGetEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChatRoomShoutWordSvgaLayout.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChatRoomNewShoutWordsEvent", ChatRoomShoutWordsEvent.class, ThreadMode.MAIN),
        }));

        // Each line pairs a method name with the one event type it takes; an event type named by
        // several classes, such as LoginEvent, reaches every registered subscriber that lists it.
        putIndex(new SimpleSubscriberInfo(ChatRoomActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginIMEvent", LoginIMEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageAttachEvent", MessagesEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageUpdateUserInfoEvent", MessageListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUnreadUpdateEvent", CountEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatRoomSvgaShowEvent", ChatRoomSvgaShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLogin", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(NavBottomBarHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMsgRedPoint", BooleanEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ReceiveTextItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoGet", ChatRoomUserInfoGetEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveCardItem.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRecyclerScrollChanged", FlagPair.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LiveHomeListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogoutIMEvent", LogoutIMEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetWorkChangeEvent", EmptyEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Adds or replaces the entry for the info's subscriber class, so registering one class twice
     * keeps only the later method list.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result for an unlisted class leaves the bus to find that class's methods some
        // other way, according to its builder settings.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
