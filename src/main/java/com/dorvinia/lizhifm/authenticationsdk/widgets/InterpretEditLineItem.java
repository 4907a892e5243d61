package com.dorvinia.lizhifm.authenticationsdk.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One form row of the identity page: a title, an input with a hint and a divider line under it
 * whose colour marks a wrong entry.
 */
public class InterpretEditLineItem extends LinearLayout {
    private final TextView title;
    private final EditText edit;
    private final View divider;

    public InterpretEditLineItem(Context context) {
        this(context, null);
    }

    public InterpretEditLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad / 2, pad, 0);
        title = new TextView(context);
        addView(title);
        edit = new EditText(context);
        edit.setBackground(null);
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#CCC7C0"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 2));
    }

    public void setTitle(int stringId) {
        title.setText(stringId);
    }

    public void setDescriptionHint(int stringId) {
        edit.setHint(stringId);
    }

    public void setDescriptionHint(String hint) {
        edit.setHint(hint);
    }

    public void setTextWatcher(TextWatcher watcher) {
        edit.addTextChangedListener(watcher);
    }

    public String getEditString() {
        return edit.getText().toString();
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }
}
