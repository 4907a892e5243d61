/*
 * Stand-in for the sticker-store SDK's send button (Valnezo store, not served): a button that
 * hands its clicks to the listeners added to it.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;
import java.util.List;

public class DTStoreSendButton extends AppCompatButton {
    private final List<View.OnClickListener> listeners = new ArrayList<>();

    public DTStoreSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            for (View.OnClickListener listener : new ArrayList<>(listeners)) {
                listener.onClick(v);
            }
        });
    }

    public void addOnClickListener(View.OnClickListener listener) {
        listeners.add(listener);
    }
}
