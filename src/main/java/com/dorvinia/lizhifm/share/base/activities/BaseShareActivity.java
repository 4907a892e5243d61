package com.dorvinia.lizhifm.share.base.activities;

import android.app.Activity;

/** Base of the share module's screens (edit page, WeChat callback). */
public class BaseShareActivity extends Activity {
}
