/*
 * Base activity for the picker screens; each time one is created it first stores a true flag under
 * IMAGE_PICKER_STATE_KEY in the app's private preferences, then runs the normal creation.
 */
package com.dorvinia.lizhifm.plugin.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class BaseActivity extends Activity {
    public static final String IMAGE_PICKER_STATE_KEY = "image_picker_in_state";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is written with apply(), so it is saved in the background, and it is written
        // before super.onCreate.
        getSharedPreferences("com.dorvinia.lizhifm_preferences", Context.MODE_PRIVATE).edit().putBoolean(IMAGE_PICKER_STATE_KEY, true).apply();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
