/*
 * Builds a row of boxes for a fixed-length code, each a RelativeLayout with a centred TextView, a
 * blinking cursor view and an optional underline. One transparent, cursor-less EditText lies over
 * the row and takes all keyboard input. Each change to that field is moved into the codes list and
 * the field is emptied. refreshText then copies codes into the boxes, moves the cursor, underline
 * and focus background to the next empty box, and tells the listener whether the code is complete.
 * Delete key presses pop the last entry. Box width comes from the screen width at construction,
 * and onMeasure reapplies each box's margins.
 */
package com.alletec.redmarch.login.views.widgets;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletec.redmarch.login.R;

import h.d0.a.m.j.password.DotPasswordTransformation;
import app.im.util.KeyboardUtils;
import base.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VCodeInputView extends RelativeLayout {

    /**
     * Horizontal row of boxes; the EditText is aligned to its top and bottom so taps on any box
     * land on the field.
     */
    public LinearLayout container;

    public EditText editText;
    /**
     * Only one animator is kept; updateCursorState cancels it before a new one starts on the next
     * empty box.
     */
    public ValueAnimator cursorAnimator;

    /** 真实存在的输入***/
    public List<String> codes = new ArrayList<>();

    /** 输入位数 **/
    public int count;

    public int itemWidth;
    public int itemHeight;
    public int textColor;
    public float textSize;
    /**
     * Holds either a drawable resource id or a color, which setItemBackground tells apart by sign.
     */
    public int itemBackground;
    public int focusBackground;
    /**
     * True only when the focus background attribute is present; without it boxes are never
     * repainted when focus moves.
     */
    public boolean hasFocusBackground;
    public int spacing;
    /**
     * Amount taken off the screen width before the rest is shared among the boxes.
     */
    public int screenSpacing;
    public int cursorWidth;
    public int cursorHeight;
    public int cursorColor;
    public int underlineDefaultColor;
    public int underlineFocusColor;
    public int underlineHeight;
    public boolean showUnderline;

    public RelativeLayout[] itemLayouts; // 外层layout
    public TextView[] textViews;
    public View[] cursors;
    public View[] underlines;

    public Context context;
    public OnInputListener listener;
    // 默认输入数字
    public VCInputType inputType;


    /**
     * The XML integer is used as an index into values(), so the declaration order must match the
     * attribute's values.
     */
    public enum VCInputType {
        /** 数字输入 */
        NUMBER,
        /** 数字密码 */
        NUMBERPASSWORD,
        /** 文本输入 */
        TEXT,
        /** 文本密码 */
        TEXTPASSWORD
    }

    public VCodeInputView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 设置输入样式
     */
    private void setInputType(TextView textView) {
        // Applied to both the hidden EditText, which sets the keyboard kind, and each box
        // TextView; the password variants also attach DotPasswordTransformation.
        switch (inputType) {
            case NUMBER:
                textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case NUMBERPASSWORD:
                textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                textView.setTransformationMethod(new DotPasswordTransformation());
                break;
            case TEXTPASSWORD:
                textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                textView.setTransformationMethod(new DotPasswordTransformation());
                break;
            case TEXT:
                textView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    /**
     * 清除输入数据
     */
    public void clearCode() {
        // Refreshing afterwards blanks every box, puts the cursor back on the first box and
        // reports onIncomplete to any listener.
        codes.clear();
        refreshText();
    }

    /**
     * Joins the boxes' characters in order; empty when nothing has been entered.
     */
    public String getCode() {
        StringBuilder builder = new StringBuilder();
        for (String o : codes) {
            builder.append(o);
        }
        return builder.toString();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Casts the context to Activity, so the view must be created with an Activity context.
        KeyboardUtils.INSTANCE.hideKeyboard((Activity) getContext());
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateItemLayouts();
    }

    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.INSTANCE.showKeyboard((Activity) getContext());
    }

    /**
     * First and middle boxes get spacing as right margin and the last gets none, so with two or
     * more boxes the row is count × itemWidth + (count − 1) × spacing wide.
     */
    private LinearLayout.LayoutParams createItemParams(int position) {
        LinearLayout.LayoutParams itemParament = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        if (position == 0) {
            itemParament.leftMargin = 0;
            itemParament.rightMargin = spacing;
        } else if (position == count - 1) {
            itemParament.rightMargin = 0;
        } else {
            itemParament.rightMargin = spacing;
        }
        return itemParament;
    }

    private int getThisWidth() {
        return DensityUtils.getScreenWidth(getContext()) - screenSpacing;
    }

    /**
     * 解析自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoginVCodeInputView);
        // Four boxes unless the XML says otherwise.
        count = array.getInteger(R.styleable.LoginVCodeInputView_login_et_number, 4);
        int inputTypeOrdinal = array.getInt(R.styleable.LoginVCodeInputView_login_et_inputType, VCInputType.NUMBER.ordinal());
        // An integer outside the enum's range makes this array lookup throw.
        inputType = VCInputType.values()[inputTypeOrdinal];

        itemWidth = array.getDimensionPixelSize(R.styleable.LoginVCodeInputView_login_et_width, DensityUtils.dpToPx(context, 48.0F));
        itemHeight = array.getDimensionPixelSize(R.styleable.LoginVCodeInputView_login_et_height, DensityUtils.dpToPx(context, 48.0F));
        textColor = array.getColor(R.styleable.LoginVCodeInputView_login_et_text_color, Color.BLACK);
        textSize = array.getDimensionPixelSize(R.styleable.LoginVCodeInputView_login_et_text_size, DensityUtils.spToPx(context, 14.0F));

        // A reference attribute yields a positive resource id; otherwise the -1 result leads to
        // reading the attribute as a color, white when absent.
        itemBackground = array.getResourceId(R.styleable.LoginVCodeInputView_login_et_background, -1);
        if (itemBackground < 0) {
            itemBackground = array.getColor(R.styleable.LoginVCodeInputView_login_et_background, Color.WHITE);
        }

        hasFocusBackground = array.hasValue(R.styleable.LoginVCodeInputView_login_et_foucs_background);

        focusBackground = array.getResourceId(R.styleable.LoginVCodeInputView_login_et_foucs_background, -1);
        if (focusBackground < 0) {
            focusBackground = array.getColor(R.styleable.LoginVCodeInputView_login_et_foucs_background, Color.WHITE);
        }

        spacing = array.getDimensionPixelSize(R.styleable.LoginVCodeInputView_login_et_spacing, 1);

        // 光标边线
        cursorWidth = array.getDimensionPixelOffset(R.styleable.LoginVCodeInputView_login_et_cursor_width, DensityUtils.dpToPx(context, 2.0F));
        cursorHeight = array.getDimensionPixelOffset(R.styleable.LoginVCodeInputView_login_et_cursor_height, DensityUtils.dpToPx(context, 30.0F));
        cursorColor = array.getColor(R.styleable.LoginVCodeInputView_login_et_cursor_color, Color.TRANSPARENT);

        // 下划线
        underlineHeight = array.getDimensionPixelOffset(R.styleable.LoginVCodeInputView_login_et_underline_height, DensityUtils.dpToPx(context, 1.0F));
        // 默认没有输入的背景颜色.
        underlineDefaultColor = array.getColor(R.styleable.LoginVCodeInputView_login_et_underline_default_color, Color.TRANSPARENT);
        // 默认第一个没有输入数据的背景颜色
        underlineFocusColor = array.getColor(R.styleable.LoginVCodeInputView_login_et_underline_focus_color, Color.TRANSPARENT);
        showUnderline = array.getBoolean(R.styleable.LoginVCodeInputView_login_et_underline_show, false);
        screenSpacing = array.getDimensionPixelOffset(R.styleable.LoginVCodeInputView_login_et_spacing_screen, 0);

        // Replaces the XML width with an equal share of the screen; e.g. a 1080 px screen, 80 px
        // screenSpacing, 4 boxes and 20 px spacing give (1000 − 60) / 4 = 235 px each. Integer
        // division drops any remainder, and itemHeight keeps its XML value.
        itemWidth = (getThisWidth() - (count - 1) * spacing) / count;

        // buildItems reads the fields set above, so it must come after all of them.
        buildItems();
        array.recycle();
    }

    private void layoutCursor(View cursor) {
        LayoutParams cursorParams = new LayoutParams(cursorWidth, cursorHeight);
        cursorParams.addRule(CENTER_IN_PARENT);
        cursor.setLayoutParams(cursorParams);
    }

    private void setupEditText(EditText editText) {
        // Full width plus top and bottom alignment to the container make the field cover the whole
        // row.
        LayoutParams editTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editTextParams.addRule(ALIGN_TOP, container.getId());
        editTextParams.addRule(ALIGN_BOTTOM, container.getId());
        editText.setLayoutParams(editTextParams);
        setInputType(editText);
        // Transparent background and text plus a hidden cursor keep the field out of sight while
        // it still holds focus and takes keyboard input.
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        // 不显示对应的光标
        editText.setCursorVisible(false);
        // 监听文字变化
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empties the field before handing its text to setCode, so each keystroke arrives
                // alone; the nested afterTextChanged from setText("") sees length zero and does
                // nothing.
                if (s != null && s.length() > 0) {
                    VCodeInputView.this.editText.setText("");
                    setCode(s.toString());
                }
            }
        });
        // 处理删除事件
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down of delete while boxes hold characters and then consumes
                // the event; with codes empty it returns false and lets the field handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        refreshText();
                        return true;
                    }
                }
                return false;
            }
        });

        // Takes focus and asks for the keyboard at construction time.
        focusEditText(editText);
    }

    private void setupTextView(TextView textView) {
        LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewParams);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        // textSize is already in pixels, so the unit is given explicitly as PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setInputType(textView);
        textView.setPadding(0, 0, 0, 0);
    }

    private void setupUnderline(View underline) {
        LayoutParams underlineParams = new LayoutParams(LayoutParams.MATCH_PARENT, underlineHeight);
        underlineParams.addRule(ALIGN_PARENT_BOTTOM);
        underline.setLayoutParams(underlineParams);
        underline.setBackgroundColor(underlineDefaultColor);
    }

    /**
     * Creates every box's views and keeps them in parallel arrays indexed by box position;
     * underlines stays full of nulls when showUnderline is false, which is why each use checks
     * that flag. The EditText is added after the container so it sits above it.
     */
    private void buildItems() {
        itemLayouts = new RelativeLayout[count];
        textViews = new TextView[count];
        underlines = new View[count];
        cursors = new View[count];
        LayoutParams layoutParams;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        for (int i = 0; i < count; i++) {
            RelativeLayout itemLayout = new RelativeLayout(context);
            itemLayout.setLayoutParams(createItemParams(i));
            setItemBackground(itemLayout, itemBackground);
            itemLayouts[i] = itemLayout;
            // add TextView
            TextView textView = new TextView(context);
            setupTextView(textView);
            itemLayout.addView(textView);
            textViews[i] = textView;
            // add cursor
            View cursor = new View(context);
            layoutCursor(cursor);
            itemLayout.addView(cursor);
            cursors[i] = cursor;
            // add underline
            if (showUnderline) {
                View underline = new View(context);
                setupUnderline(underline);
                itemLayout.addView(underline);
                underlines[i] = underline;
            }
            container.addView(itemLayout);
        }
        addView(container);
        // 插入
        editText = new EditText(context);
        setupEditText(editText);
        addView(editText);
        // codes is still empty here, so the cursor goes to the first box.
        updateCursorState();
    }

    private void notifyInput() {
        if (listener == null) return;
        // Complete only when every box is filled; any smaller size, including zero, gives
        // onIncomplete.
        if (codes.size() == count) {
            listener.onComplete(getCode());
        } else {
            listener.onIncomplete();
        }
    }

    /**
     * 刷新光标状态
     */
    private void updateCursorState() {
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        // 刷新所有item的背景颜色
        for (int i = 0; i < count; i++) {
            cursors[i].setBackgroundColor(Color.TRANSPARENT);
            if (showUnderline) {
                underlines[i].setBackgroundColor(underlineDefaultColor);
            }
            if (hasFocusBackground) {
                setItemBackground(itemLayouts[i], itemBackground);
            }
        }

        // 刷新当前待输入item的背景颜色
        if (codes.size() < count) {
            setCursorView(cursors[codes.size()]);
            if (showUnderline) {
                underlines[codes.size()].setBackgroundColor(underlineFocusColor);
            }
            if (hasFocusBackground) {
                setItemBackground(itemLayouts[codes.size()], focusBackground);
            }
        }
    }

    /**
     * 支持颜色和资源
     */
    private void setItemBackground(RelativeLayout itemLayout, int background) {
        // Resource ids are positive; opaque colors such as the white default are negative ints and
        // transparent is zero, so both take the setBackgroundColor path.
        if (background > 0) {
            itemLayout.setBackgroundResource(background);
        } else {
            itemLayout.setBackgroundColor(background);
        }
    }

    /**
     * 文字刷新
     */
    private void refreshText() {
        for (int i = 0; i < count; i++) {
            TextView textView = textViews[i];
            // Boxes past the entered characters are blanked, which is how a deletion shows up.
            if (codes.size() > i) {
                textView.setText(codes.get(i));
            } else {
                textView.setText("");
            }
        }
        // Cursor state is updated before the listener is told, so a listener sees the boxes
        // already refreshed.
        updateCursorState();
        notifyInput();
    }

    private void updateItemLayouts() {
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            child.setLayoutParams(createItemParams(i));
        }
    }

    /**
     * 抽取数据,依次填充
     */
    private void setCode(String code) {
        // Spreads the string over the remaining boxes one character each and drops what doesn't
        // fit; e.g. with two of four boxes filled, "789" adds "7" and "8" and drops "9". A pasted
        // full code thus fills every box at once.
        if (TextUtils.isEmpty(code)) return;
        for (int i = 0; i < code.length(); i++) {
            if (codes.size() < count) {
                codes.add(String.valueOf(code.charAt(i)));
            }
        }
        refreshText();
    }

    /**
     * 将当前位置的光标view设置相应的背景颜色.
     */
    private void setCursorView(View targetView) {
        // Animates the cursor view's backgroundColor from cursorColor to transparent in 1.5 s
        // cycles, repeating until cancelled.
        cursorAnimator = ObjectAnimator.ofInt(targetView, "backgroundColor", new int[]{cursorColor, Color.TRANSPARENT});
        cursorAnimator.setDuration(1500);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
        cursorAnimator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Step evaluator: the cursor shows full cursorColor for the first 750 ms of each
                // cycle and is transparent for the rest, so it blinks on and off instead of
                // fading.
                if (fraction <= 0.5f) {
                    return startValue;
                } else {
                    return endValue;
                }
            }
        });
        cursorAnimator.start();
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every refresh, so onIncomplete arrives on each change while boxes are empty,
     * and onComplete comes once the last box fills.
     */
    public interface OnInputListener {
        /**
         * 输入完成.
         */
        void onComplete(String code);

        /**
         * 未完成.
         */
        void onIncomplete();
    }
}
