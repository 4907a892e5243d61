/*
 * Loads the icon font from assets on first use and caches it in a static field for later calls.
 */
package selnovio.util;

import android.graphics.Typeface;

import sdk.platform.AppContext;

public class IconFont {

    public static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "iconfont/LKitPassport.ttf");
        }
        return typeface;
    }
}
