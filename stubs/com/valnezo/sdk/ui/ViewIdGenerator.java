/*
 * Stand-in for the sticker SDK's (Valnezo, not served) view id source: a fresh id from the
 * platform.
 */
package com.valnezo.sdk.ui;

import android.view.View;

public final class ViewIdGenerator {
    private ViewIdGenerator() {
    }

    public static int generate() {
        return View.generateViewId();
    }
}
