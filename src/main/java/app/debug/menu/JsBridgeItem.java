/*
 * A debug-menu entry that opens the JS bridge switch screen when clicked. At app start it copies a
 * stored boolean preference, under KEY_CHECK_JS_URL, into the global flag
 * AppSettings.isJsValidateEnabled.
 */
package app.debug.menu;

import android.content.Context;
import android.content.Intent;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.debug.JsBridgeSwitchActivity;

import com.didichuxing.doraemonkit.kit.IKit;

import app.util.AppPrefs;
import app.flags.AppSettings;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsBridgeItem implements IKit {
    /**
     * A static instance of the nested Marker class, which holds no state.
     */
    public static final Marker companion = new Marker(null);
    @NotNull
    public static final String KEY_CHECK_JS_URL = "CHECK_JS_URL";

    @Override
    public void onClick(@Nullable Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, JsBridgeSwitchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onAppInit(@Nullable Context context) {
        // The default of true keeps validation on until the preference is stored as false; code
        // that reads the flag before this runs sees its earlier value.
        AppSettings.isJsValidateEnabled = AppPrefs.getPrefBoolean(KEY_CHECK_JS_URL, true);
    }

    @Override
    public int getIcon() {
        return R.mipmap.logz_ic_launcher_round;
    }

    @Override
    public int getName() {
        return R.string.debug_setting_js_bridge;
    }

    @Override
    public int getCategory() {
        return 0;
    }

    public static final class Marker {
        public Marker() {
        }

        /**
         * Ignores its marker argument and delegates to the no-argument constructor.
         */
        public Marker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
