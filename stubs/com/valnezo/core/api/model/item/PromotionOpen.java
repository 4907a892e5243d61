/*
 * Stand-in for the sticker SDK's (Valnezo, not served) promotion target, passed in a detail page's
 * intent.
 */
package com.valnezo.core.api.model.item;

import java.io.Serializable;

public class PromotionOpen implements Serializable {
}
