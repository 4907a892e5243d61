/*
 * Stand-in for the sticker-store SDK's sticker keyboard (Valnezo store, not served): an empty
 * panel, since the stickers come from the vendor's servers.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DTStoreKeyboard extends FrameLayout {
    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
