/*
 * Stand-in for the sticker-store SDK's text field (Valnezo store, not served): a plain EditText.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DTStoreEditView extends AppCompatEditText {
    public DTStoreEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
