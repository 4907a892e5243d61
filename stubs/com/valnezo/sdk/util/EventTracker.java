/*
 * Stand-in for the sticker SDK's (Valnezo, not served) promotion tracker: events go to the vendor
 * (here dropped); a promotion with a target counts as openable, and opening it keeps its guid.
 */
package com.valnezo.sdk.util;

import android.app.Activity;

import com.valnezo.core.api.model.item.PromotionOpen;

import java.util.Map;

public final class EventTracker {
    private EventTracker() {
    }

    public static void track(String promotionGuid, String event, Map<String, Object> params, String promotionRootId) {
    }

    public static boolean isOpenable(PromotionOpen promotion) {
        return promotion != null;
    }

    public static String openPromotion(Activity activity, PromotionOpen promotion, String promotionGuid,
            String event, Map<String, Object> params, String promotionRootId) {
        return promotionGuid;
    }
}
