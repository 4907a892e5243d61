/*
 * Stand-in for DiDi DoKit 1.x's IKit (com.didichuxing.doraemonkit.kit.IKit, under its obfuscated
 * name; served from JCenter only): one entry of the debug tool panel. a(context) is its click,
 * b(context) its set-up when the app starts; icon and name are resource ids.
 */
package h.f.a.d;

import android.content.Context;

public interface b {
    void a(Context context);

    void b(Context context);

    int getIcon();

    int getName();

    int getCategory();
}
