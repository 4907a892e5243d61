/*
 * Supplies EventBus with a prebuilt subscriber index, so handler methods are read from a static
 * map rather than found by reflection at registration. The static block registers three subscriber
 * classes with their handler names, event types and main-thread delivery. EffectIdModel, which is
 * posted when an animation download finishes, reaches LiveAnimEffectPresenter. getSubscriberInfo
 * returns the entry for exactly the class asked, or null.
 */
package h.d0.a.livegift;

import com.alletec.redmarch.gift.effectRender.view.LiveAnimWebView;
import com.alletec.redmarch.gift.view.LivePropPopView;

import app.effect.model.EffectIdModel;
import app.live.events.EnterRoomNoticeEvent;
import app.webview.event.WebSrcEvent;
import gift.effect.LiveAnimEffectPresenter;
import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.event.GiftEffectEvent;
import gift.effect.event.GiftEffectListEvent;
import gift.live.event.LiveGiftProductClickEvent;
import gift.live.event.LiveParcelProductClickEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class LiveEventBusIndex implements SubscriberInfoIndex {
    public static final Map<Class<?>, SubscriberInfo> EVENT_SUBSCRIBERS = new HashMap<>();

    static {
        // The true flag makes EventBus also check the subscriber's superclasses.
        putIndex(new SimpleSubscriberInfo(LiveAnimWebView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventLogin", WebSrcEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LivePropPopView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventLiveGiftProductClick", LiveGiftProductClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventLiveParcelProductClick", LiveParcelProductClickEvent.class, ThreadMode.MAIN),
        }));

        // The GiftEffectEvent handler has priority 2 and is not sticky. It therefore receives that
        // event before main-thread handlers of the default priority 0.
        putIndex(new SimpleSubscriberInfo(LiveAnimEffectPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLiveLocalGiftEffectEvent", GiftEffectEvent.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onLiveEnterNoticeAnimEvent", EnterRoomNoticeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBigLiveGiftEffectsEvent", GiftEffectListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBigLiveGiftEffectsDownFinishEvent", EffectIdModel.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseSvgaViewEvent", CloseSvgaViewEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keyed by subscriber class, so a second entry for the same class replaces the first.
     */
    public static void putIndex(SubscriberInfo info) {
        EVENT_SUBSCRIBERS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = EVENT_SUBSCRIBERS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
