/*
 * Combines an inflated layout into one login input: an optional country-code label and divider, a
 * text field, a password show/hide icon and a clear icon. initView reads the LoginEdit XML
 * attributes into fields and then applies them in order. First come country-code visibility and
 * the field's input type, hint, focus and text watcher, then background and padding, then the
 * password icon state and the two click handlers. The watcher inserts spaces into phone numbers as
 * they are typed, forwards each change to an optional listener and shows the clear icon while the
 * last change inserted characters. getText strips those spaces again.
 */
package com.alletec.redmarch.login.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.login.R;

import androidx.annotation.Nullable;

import base.utils.display.DensityUtils;
import app.sdk.ClickTracker;

public class LoginEditView extends RelativeLayout {

    // 文本输入框
    public AppCompatEditText editText;
    // 国家代码栏
    public TextView countryCodeText;
    public View divider;
    public IconFontTextView seeIcon;
    public IconFontTextView clearIcon;

    // 属性
    public int backgroundRes = 0;
    /**
     * Holds a View visibility constant taken straight from XML; GONE when the attribute is absent.
     */
    public int countryCodeVisibility = 0;// 是否展示国家代码
    /**
     * Initial input type for the field; updateSeeState replaces it with a password variant when
     * seeRight is on.
     */
    public int inputType = 0;
    public boolean phoneFormat = false; // 是不是手机号格式

    public String hintText = "";//hint文字

    public boolean seeRight = false;//右侧小眼睛
    // 默认密码不可见.
    public boolean passwordVisible = false;//是不是查看状态

    public boolean focusOnStart = false;
    public boolean rightIconEnabled = false;//是否显示叉的图标

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PHONE = 1;
    /**
     * Becomes TYPE_PHONE when login_phone_344 is true; it switches on both space insertion while
     * typing and space removal in getText.
     */
    public int phoneMode = TYPE_DEFAULT;
    /**
     * Text lengths at which a space goes in before the last typed digit, grouping 11 digits as
     * 3-4-4: typing the 4th character of "1381" gives "138 1", and the 9th of "138 12345" gives
     * "138 1234 5".
     */
    public static final int PHONE_GROUP_FIRST_SPLIT = 4;
    public static final int PHONE_GROUP_SECOND_SPLIT = 9;

    /**
     * Receives the same arguments as the field's TextWatcher.onTextChanged, including calls caused
     * by the widget's own space insertion.
     */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public OnTextChangedListener textChangedListener;

    public LoginEditView(Context context) {
        super(context);
        initView(context, null);
    }

    public LoginEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoginEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaches the layout to this view, so the findViewById lookups below search it.
        View view = inflate(context, R.layout.login_intput_edit, this);

        // With null attrs from the one-argument constructor, every read below returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginEdit);
        countryCodeText = view.findViewById(R.id.login_country_code);
        divider = view.findViewById(R.id.login_line);
        editText = view.findViewById(R.id.login_edit_text);
        seeIcon = view.findViewById(R.id.login_right_icon);
        clearIcon = view.findViewById(R.id.login_right_icon_x);
        backgroundRes = typedArray.getInt(R.styleable.LoginEdit_login_background, 0);
        countryCodeVisibility = typedArray.getInt(R.styleable.LoginEdit_login_country_head_visibility, View.GONE);
        inputType = typedArray.getInt(R.styleable.LoginEdit_login_inputType, InputType.TYPE_CLASS_TEXT);
        phoneFormat = typedArray.getBoolean(R.styleable.LoginEdit_login_phone_344, false);
        focusOnStart = typedArray.getBoolean(R.styleable.LoginEdit_login_focus, false);
        // getString gives null when the attribute is absent, and that null is passed on to
        // setHint.
        hintText = typedArray.getString(R.styleable.LoginEdit_login_hints);
        seeRight = typedArray.getBoolean(R.styleable.LoginEdit_login_see_right, false);
        rightIconEnabled = typedArray.getBoolean(R.styleable.LoginEdit_login_icon_right, false);
        typedArray.recycle();
        if (phoneFormat) {
            phoneMode = TYPE_PHONE;
        }
        setBackgroundResource(backgroundRes);
        setCountryCodeVisibility(countryCodeVisibility);
        // setEdit must run before updateSeeState, which overwrites the input type with a password
        // variant when seeRight is set.
        setEdit(inputType);
        // A zero or absent background attribute falls back to the common rounded black shape.
        setBackgroundResource(backgroundRes != 0 ? backgroundRes : R.drawable.common_shape_black6_radius24);
        setPadding(DensityUtils.dpToPx(16.0F), 0, DensityUtils.dpToPx(16.0F), 0);
        // With seeRight on and passwordVisible starting false, the field starts masked.
        updateSeeState();
        setSeeVisibility(seeRight);
        setupSeeClick();
        setupClearClick();
    }

    /**
     * Switches the field between the visible-password and password text variants with the matching
     * icon glyph, then puts the cursor back at the end of the text after the type change.
     */
    private void updateSeeState() {
        if (!seeRight) {
            return;
        }
        if (passwordVisible) {
            seeIcon.setText(R.string.ic_see);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            seeIcon.setText(R.string.ic_see_gone);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        editText.setSelection(editText.length());
    }

    /**
     * 设置国家代码栏的可见性
     */
    private void setCountryCodeVisibility(int countryCodeVisibility) {
        countryCodeText.setVisibility(countryCodeVisibility);
        divider.setVisibility(countryCodeVisibility);
    }

    private void setEdit(int inputType) {
        editText.setInputType(inputType);
        editText.setEnabled(true);
        // The field takes focus at creation only when login_focus is set.
        if (focusOnStart) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }

        editText.setHint(hintText);
        // Each call adds one more watcher, so this is meant to run once per view, from setEdit.
        setupTextWatcher();
    }

    /**
     * The clear icon shows only when login_icon_right enabled it and the caller passes true;
     * otherwise it stays GONE.
     */
    private void setRightVisibility(boolean visibility) {
        if (!rightIconEnabled) {
            clearIcon.setVisibility(GONE);
            return;
        }
        clearIcon.setText(R.string.ic_X);
        if (visibility) {
            clearIcon.setVisibility(VISIBLE);
        } else {
            clearIcon.setVisibility(GONE);
        }
    }

    public String getText() {
        // Phone mode removes every space, including the grouping ones; other modes only trim
        // leading and trailing whitespace.
        if (phoneMode == TYPE_PHONE) {
            return editText.getText().toString().replaceAll(" ", "");
        }
        return editText.getText().toString().trim();
    }

    public void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only single-character insertions are grouped: the new text is all but the last
                // character, a space, then the last character. Pastes (count above 1) and
                // deletions are left as they are.
                if (phoneMode == TYPE_PHONE && count == 1 && s != null) {
                    StringBuilder addString = new StringBuilder();
                    addString.append(s.subSequence(0, s.length() - 1)).append(" ").append(s.subSequence(s.length() - 1, s.length()));
                    if (s.length() == PHONE_GROUP_FIRST_SPLIT) {
                        // setText re-enters this watcher with count equal to the whole new length,
                        // so the nested call skips grouping; the selection is then put after the
                        // last digit.
                        editText.setText(addString);
                        editText.setSelection(PHONE_GROUP_FIRST_SPLIT + 1);
                    }

                    if (s.length() == PHONE_GROUP_SECOND_SPLIT) {
                        editText.setText(addString);
                        editText.setSelection(PHONE_GROUP_SECOND_SPLIT + 1);
                    }
                }

                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
                // Shows the clear icon when the change inserted characters and hides it on any
                // pure deletion, even when text remains.
                setRightVisibility(count > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Same focus steps that setEdit uses for login_focus, available to callers later.
     */
    public void requestEditFocus() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void setupClearClick() {
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The handler's work sits between ClickTracker.beginClick and endClick and is
                // followed by the SensorsData click report.
                ClickTracker.beginClick(v, this);
                clearIcon.setVisibility(GONE);
                // Setting empty text fires the watcher with count 0, which also keeps the clear
                // icon hidden.
                editText.setText("");
                ClickTracker.endClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setupSeeClick() {
        seeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beginClick(v, this);
                // Flips the stored state and reapplies it; updateSeeState does nothing unless
                // seeRight was set in XML.
                passwordVisible = !passwordVisible;
                updateSeeState();
                ClickTracker.endClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener l) {
        this.textChangedListener = l;
    }

    /**
     * Changes only the icon's visibility; masking still follows the seeRight field read from XML.
     */
    public void setSeeVisibility(boolean seeRight) {
        if (seeRight) {
            seeIcon.setVisibility(VISIBLE);
        } else {
            seeIcon.setVisibility(GONE);
        }
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
