/*
 * Contract a payment page host implements so the page can be closed or told of a back-press event,
 * plus a static helper that fills in an omitted event name before forwarding the back-press call.
 */
package callback;

import org.jetbrains.annotations.Nullable;

public interface PageListener {

    /**
     * 结束整个支付页面
     */
    void closePage();

    /**
     * 触发onBackPressed事件
     */
    void triggerOnBackPressedEvent(@Nullable String eventName);

    public static final class PageListenerDefaults {

        public static void triggerOnBackPressedEventDefaults(
            PageListener listener, String eventName, int defaultMask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: triggerOnBackPressedEvent");
            } else {
                // Bit 0 of the mask marks eventName as omitted, so mask 1 forwards null whatever
                // string was passed.
                if ((defaultMask & 1) != 0) {
                    eventName = (String)null;
                }

                listener.triggerOnBackPressedEvent(eventName);
            }
        }
    }
}
