/*
 * Contract for firing events into the page's JavaScript in three ways: by name alone, from a
 * JsbTriggerDetail, or by name with a parameter. The last two take an optional callback for the
 * string result. Static helpers apply defaults for omitted arguments before forwarding.
 */
package webview;

import android.webkit.ValueCallback;

import com.zentezo.component.cashier.jsbridge.bean.JsbTriggerDetail;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsEventTrigger {

    void triggerEvent(@Nullable String eventName);

    void triggerJsEvent(@NotNull JsbTriggerDetail triggerDetail, @Nullable ValueCallback<String> resultCallback);

    void triggerJsEventByName(@NotNull String eventName, @Nullable String param, @Nullable ValueCallback<String> resultCallback);


    public static final class JsEventTriggerDefaults {

        public static void triggerJsEventDefaults(JsEventTrigger trigger, JsbTriggerDetail triggerDetail, ValueCallback resultCallback,
                                                  int defaultMask, Object handler) {
            // A non-null handler is rejected outright; only a null handler reaches the forwarding
            // call.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: triggerJsEvent");
            } else {
                // Bit 1 (value 2) marks resultCallback as omitted: mask 2 sends null even when a
                // callback was given, while mask 0 keeps it.
                if ((defaultMask & 2) != 0) {
                    resultCallback = (ValueCallback)null;
                }

                trigger.triggerJsEvent(triggerDetail, resultCallback);
            }
        }

        public static void triggerJsEventByNameDefaults(JsEventTrigger trigger, String eventName, String param, ValueCallback resultCallback,
                                                        int defaultMask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: triggerJsEvent");
            } else {
                // Here the callback is the third argument, so bit 2 (value 4) marks it as omitted;
                // mask 6 also nulls it, since 6 & 4 is 4.
                if ((defaultMask & 4) != 0) {
                    resultCallback = (ValueCallback)null;
                }

                trigger.triggerJsEventByName(eventName, param, resultCallback);
            }
        }
    }
}
