/*
 * Loads two icon typefaces from the app's assets on first request and keeps them in static fields,
 * so every later call reuses the same Typeface objects.
 */
package app.authentication.prompt;

import android.graphics.Typeface;

import sdk.platform.AppContext;

public class IconFonts {

  public static Typeface iconTypeface;
  public static Typeface altIconTypeface;

  public static Typeface getIconTypeface() {
    if (iconTypeface == null) {
      iconTypeface =
          Typeface.createFromAsset(AppContext.getContext().getAssets(), "iconfont/lizhifm.ttf");
    }
    return iconTypeface;
  }

  public static Typeface getAltIconTypeface() {
    if (altIconTypeface == null) {
      altIconTypeface =
          Typeface.createFromAsset(AppContext.getContext().getAssets(), "iconfont/lizhi.ttf");
    }
    return altIconTypeface;
  }
}
