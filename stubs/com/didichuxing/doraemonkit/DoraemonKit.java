/*
 * Stand-in for DiDi DoKit 1.x's DoraemonKit (com.didichuxing.doraemonkit.DoraemonKit; served from
 * JCenter only): the debug tool panel. It has no floating panel here; install gives each kit its
 * start-up call and keeps the kits.
 */
package com.didichuxing.doraemonkit;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.IKit;

import java.util.ArrayList;
import java.util.List;

public final class DoraemonKit {
    private static final List<IKit> kits = new ArrayList<>();

    private DoraemonKit() {
    }

    public static void install(Context context, List<? extends IKit> list) {
        for (IKit kit : list) {
            kit.onAppInit(context);
            kits.add(kit);
        }
    }
}
