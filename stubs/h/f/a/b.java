/*
 * Stand-in for DiDi DoKit 1.x's DoraemonKit (com.didichuxing.doraemonkit.DoraemonKit, under its
 * obfuscated name; served from JCenter only): the debug tool panel. It has no floating panel here;
 * install gives each kit its start-up call and keeps the kits.
 */
package h.f.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class b {
    private static final List<h.f.a.d.b> kits = new ArrayList<>();

    private b() {
    }

    /** install(Application, List<IKit>) */
    public static void e(Context context, List<? extends h.f.a.d.b> list) {
        for (h.f.a.d.b kit : list) {
            kit.b(context);
            kits.add(kit);
        }
    }
}
