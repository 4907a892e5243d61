/*
 * Stand-in for DiDi DoKit 1.x's IKit (com.didichuxing.doraemonkit.kit.IKit; served from JCenter
 * only): one entry of the debug tool panel. onClick(context) is its click, onAppInit(context) its
 * set-up when the app starts; icon and name are resource ids.
 */
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public interface IKit {
    void onClick(Context context);

    void onAppInit(Context context);

    int getIcon();

    int getName();

    int getCategory();
}
