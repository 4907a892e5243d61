/*
 * A settings row whose look is picked at runtime by SettingsBtnType: setContentView inflates the
 * matching layout, plus an optional divider, into this vertical LinearLayout. Each setter finds
 * its child by id and does nothing when the current layout lacks that child, so one setter can
 * serve several row types. Clicks from the content row, the button1 icon and the switch all route
 * through onClick, which forwards them to contentClickListener or buttonClickListener.
 * setContentView must run before the listener setters, because they bind to the inflated children
 * and inflating again drops those bindings.
 */
package com.alletec.redmarch.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.loader.ImageLoaderDelegate;
import app.sdk.util.Keep2;
import app.sdk.ClickTracker;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import sdk.platform.AppContext;
import common.util.StringUtils;
import base.utils.display.DensityUtils;

/**
 * 某项设置按钮
 *
 */
@Keep2
public class SettingsButton extends LinearLayout implements View.OnClickListener {

    /**
     * Receives clicks on the settings_btn content row; it is set through the overridden
     * setOnClickListener and not on this layout itself.
     */
    public View.OnClickListener contentClickListener;
    public OnButtonClickListener buttonClickListener;

    public enum SettingsBtnType {
        NORMAL,
        NORMAL_TEXT,
        NORMAL_TEXT_PLUS,
        NORMAL_NUM,
        NORMAL_NEW,
        NORMAL_SUBTEXT, //带标题和子标题的按钮
        NORMAL_CONTAINER,  //带ContentView的一行
        NORMAL_BUTTON,
        NORMAL_PHOTO,
        NORMAL_SELECTOR,
        NORMAL_SWITCH,
        NORMAL_SWITCH_NEW
    }


    public interface OnButtonClickListener {

        void onButtonClick(SettingsButton settingsButton, IconFontTextView button);

    }

    // 为 true 时不回调内容点击
    public boolean mClickLocked = false;

    /**
     * Read from the show_divider attribute, default true, and used only when setContentView
     * inflates; changing it later has no effect until the next setContentView, so use
     * setShowDivider for an inflated row.
     */
    public boolean showDivider = true;

    public SettingsButton(Context context) {
        this(context, null);
    }

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsButton);
        showDivider = typedArray.getBoolean(R.styleable.SettingsButton_show_divider, true);
        typedArray.recycle();
    }

    /**
     * The found view must be a SettingsButton, or the cast throws; setContentView replaces any
     * children it already had.
     */
    public static SettingsButton fromActivity(Activity activity, int resId, SettingsButton.SettingsBtnType type) {
        SettingsButton settingsButton = (SettingsButton) activity.findViewById(resId);
        settingsButton.setContentView(type);
        return settingsButton;
    }

    public static SettingsButton create(Activity activity, SettingsButton.SettingsBtnType type) {
        SettingsButton setting = new SettingsButton(activity);
        setting.setContentView(type);
        return setting;
    }

    /**
     * Adds to the part container only when the inflated layout has one; otherwise the view is
     * dropped without error.
     */
    public void addPart(View view, LinearLayout.LayoutParams layoutParamsLP) {
        LinearLayout partLay = (LinearLayout) findViewById(R.id.settings_btn_part_container);
        if (partLay != null) {
            partLay.addView(view, layoutParamsLP);
        }
    }

    public static SettingsButton fromView(View parent, int resId, SettingsButton.SettingsBtnType type) {

        SettingsButton settingsButton = (SettingsButton) parent.findViewById(resId);
        settingsButton.setContentView(type);
        return settingsButton;

    }

    /**
     * Maps each type to its layout resource; every enum value has a case, and a null type throws
     * NullPointerException from the switch.
     */
    public int getLayoutRes(SettingsButton.SettingsBtnType type) {
        switch (type) {
            case NORMAL:
                return R.layout.inc_settings_btn_simple;

            case NORMAL_TEXT:
                return R.layout.inc_settings_btn_text;
            case NORMAL_TEXT_PLUS:
                return R.layout.inc_settings_btn_text_plus;
            case NORMAL_NUM:
                return R.layout.inc_settings_btn_num;
            case NORMAL_NEW:
                return R.layout.inc_settings_btn_new;
            case NORMAL_SUBTEXT:
                return R.layout.inc_settings_btn_subtext;//带标题和子标题的按钮
            case NORMAL_CONTAINER:
                return R.layout.inc_settings_btn_container;  //带ContentView的一行
            case NORMAL_BUTTON:
                return R.layout.inc_settings_btn_button;
            case NORMAL_PHOTO:
                return R.layout.inc_settings_btn_photo;
            case NORMAL_SELECTOR:
                return R.layout.inc_settings_btn_selector;
            case NORMAL_SWITCH:
                return R.layout.inc_settings_btn_switch;
            case NORMAL_SWITCH_NEW:
                return R.layout.inc_settings_btn_switch_new;
            default:
                return R.layout.inc_settings_btn_simple;
        }
    }

    /**
     * Reports the inverse of isChecked, and true when the current layout has no switch.
     */
    public boolean isSwitchOff() {
        SwitchButton switchButton = (SwitchButton) findViewById(R.id.settings_switch);
        if (switchButton != null) {
            return !switchButton.isChecked();
        } else {
            return true;
        }
    }

    /**
     * size is in dp, converted to pixels and used for both width and height; color is a color
     * resource id, not a color value. Layout params of any other class leave the size unchanged.
     */
    public void setIconText(int iconTextResId, int size, int color) {
        IconFontTextView iconText = (IconFontTextView) findViewById(R.id.settings_btn_icon_text);
        if (iconText != null) {
            iconText.setText(iconTextResId);
            iconText.setTextColor(getResources().getColor(color));
            iconText.setVisibility(View.VISIBLE);
            if (iconText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconText.getLayoutParams();
                lp.width = DensityUtils.dpToPx(AppContext.getContext(), size);
                lp.height = DensityUtils.dpToPx(AppContext.getContext(), size);
                iconText.setLayoutParams(lp);
            } else if (iconText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconText.getLayoutParams();
                lp.width = DensityUtils.dpToPx(AppContext.getContext(), size);
                lp.height = DensityUtils.dpToPx(AppContext.getContext(), size);
                iconText.setLayoutParams(lp);
            }
        }
    }

    public LinearLayout getContainer() {
        return (LinearLayout) findViewById(R.id.settings_btn_part_container);
    }

    public View getSwitchView() {
        return findViewById(R.id.settings_switch);
    }

    public TextView getText1() {
        return (TextView) findViewById(android.R.id.text1);
    }

    /**
     * Sets the title on text1 and the status on text2 through the String setters, so an empty
     * status hides text2. iconTextResId is a string resource and color a color resource id.
     */
    public void setButtonInfo(int iconTextResId, String buttonText, String statusText, int color) {
        setButtonTitle(buttonText);
        setButtonText(statusText);
        IconFontTextView iconText = (IconFontTextView) findViewById(R.id.settings_btn_icon_text);
        if (iconText != null) {
            iconText.setText(getResources().getString(iconTextResId));
            iconText.setTextColor(getResources().getColor(color));
            iconText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // The click-tracking begin and end calls bracket the listener dispatch, so every click is
        // tracked even when neither listener is set.
        ClickTracker.beginClick(view, this);
        int id = view.getId();
        // Content clicks are dropped while mClickLocked is true.
        if (id == R.id.settings_btn) {
            if (contentClickListener != null && !mClickLocked) {
                contentClickListener.onClick(view);
            }
        } else if (id == android.R.id.button1 || id == R.id.settings_switch) {
            if (buttonClickListener != null) {
                // Switch clicks pass null here, since only the button1 icon is an
                // IconFontTextView.
                buttonClickListener.onButtonClick(this, view instanceof IconFontTextView ? (IconFontTextView) view : null);
            }
        }
        ClickTracker.endClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public void setButtonEnabled(boolean check) {
        IconFontTextView button = (IconFontTextView) findViewById(android.R.id.button1);
        if (button != null) {
            button.setEnabled(check);
        }

        SwitchButton switchBtn = (SwitchButton) findViewById(R.id.settings_switch);
        if (switchBtn != null) {
            switchBtn.setEnabled(check);
        }

    }

    /**
     * 设置复选框样式
     */
    public void setButtonStyles(boolean checked) {
        IconFontTextView button = (IconFontTextView) findViewById(android.R.id.button1);
        if (button != null) {
            if (checked) {
                button.setText(getResources().getString(R.string.ic_select_check_box));
                button.setTextColor(getResources().getColor(R.color.color_fe5353));

            } else {
                button.setText(getResources().getString(R.string.ic_unselected_check_box));
                button.setTextColor(getResources().getColor(R.color.color_8066625b));
            }
        }
    }

    public void setButtonText(int textResId) {
        setButtonText(getContext().getString(textResId));
    }

    public void setButtonText2(int textResId) {
        setButtonText2(getContext().getString(textResId));
    }

    /**
     * color is a color value, unlike setIconText and setButtonInfo, which take resource ids.
     */
    public void setButtonText2Color(int color) {
        View text2 = findViewById(android.R.id.text2);
        if (text2 != null) {
            ((TextView) text2).setTextColor(color);
        }
    }

    /**
     * A positive resId sets it as background and shows text2; a negative one sets the text to "0"
     * and removes text2 from layout; zero hides text2 but keeps its space.
     */
    public void setButtonTextBackground(int resId) {
        View text2 = findViewById(android.R.id.text2);
        if (text2 != null) {
            if (resId > 0) {
                ((TextView) text2).setBackgroundResource(resId);
                text2.setVisibility(VISIBLE);
            } else if (resId < 0) {
                ((TextView) text2).setText("0");
                text2.setVisibility(GONE);
            } else {
                text2.setVisibility(INVISIBLE);
            }
        }
    }

    public void setButtonTitle(int resId) {
        setButtonTitle(getContext().getString(resId));
    }

    public void setButtonTitleColor(int color) {
        View title = findViewById(android.R.id.text1);
        if (title != null) {
            ((TextView) title).setTextColor(color);
        }
    }

    // 设置标题字号大小
    public void setButtonTitleTextSize(int size) {
        // size is taken in sp, so it scales with the user's font setting.
        View title = findViewById(android.R.id.text1);
        if (title != null) {
            ((TextView) title).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Applies the same visibility to both the button1 icon and the switch, whichever exist in the
     * current layout.
     */
    public void setButtonVisibilty(int visibilty) {
        IconFontTextView button = (IconFontTextView) findViewById(android.R.id.button1);
        if (button != null) {
            button.setVisibility(visibilty);
        }

        SwitchButton switchBtn = (SwitchButton) findViewById(R.id.settings_switch);
        if (switchBtn != null) {
            switchBtn.setVisibility(visibilty);
        }

    }

    public void setContentView(SettingsButton.SettingsBtnType type) {

        // Removing the previous children lets the row change type; listeners bound to the old
        // children go with them.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        //inflate
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(getLayoutRes(type), this);
        if (showDivider) {
            // Inflated after the content, so in the vertical layout the divider sits below the
            // row.
            inflater.inflate(R.layout.inc_settings_btn_part_divider, this);
        }
    }

    public void setDivederColor(int color) {
        View divider = findViewById(R.id.settings_btn_divider);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    /**
     * 设置 divider_new 的背景色
     *
     * @param color
     */
    public void setDividerNewColor(int color) {
        View divider = findViewById(R.id.divider_new);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the content row changes state, not this layout or its switch; the current layout
        // must contain settings_btn.
        View view = findViewById(R.id.settings_btn);
        view.setEnabled(enabled);
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        // Sets the minimum height of the first child, the inflated content row; before
        // setContentView there is no child and nothing changes.
        if (this.getChildCount() > 0) {
            this.getChildAt(0).setMinimumHeight(minHeight);
        }
    }

    public void setNewBadgeVisivility(boolean visible) {
        View view = findViewById(R.id.settings_btn_part_new);
        if (view != null) {
            // INVISIBLE keeps the badge's space, so the row does not shift when the badge toggles.
            int visibility = visible ? View.VISIBLE : INVISIBLE;
            view.setVisibility(visibility);
        }
    }

    /**
     * The listener is stored even if neither the icon nor the switch exists; those views report
     * their clicks to this class, which then calls the listener.
     */
    public void setOnButtonClickListener(SettingsButton.OnButtonClickListener lis) {
        buttonClickListener = lis;
        IconFontTextView button = (IconFontTextView) findViewById(android.R.id.button1);
        if (button != null) {
            button.setOnClickListener(this);
        }

        SwitchButton switchBtn = (SwitchButton) findViewById(R.id.settings_switch);
        if (switchBtn != null) {
            switchBtn.setOnClickListener(this);
        }

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        contentClickListener = listener;

        // A non-null listener routes content clicks through onClick; null unbinds them and makes
        // the content row non-clickable.
        if (contentClickListener != null) {
            findViewById(R.id.settings_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.settings_btn).setOnClickListener(null);
            findViewById(R.id.settings_btn).setClickable(false);
        }
    }

    public void setPhoto(Bitmap bm) {
        // The current layout must contain the photo view, or the call below throws.
        ImageView headView = (ImageView) findViewById(R.id.inc_setting_part_photo);
        headView.setImageBitmap(bm);
    }

    public void setPhoto(String photoLink) {
        ImageView headView = (ImageView) findViewById(R.id.inc_setting_part_photo);
        ImageLoaderDelegate.getInstance().displayCached(photoLink, headView);
    }

    /**
     * 设置按钮背景
     *
     * @param background
     */
    public void setSettingBtnBackgroundDrawable(Drawable background) {
        View settingBtn = findViewById(R.id.settings_btn);
        if (settingBtn != null) {
            settingBtn.setBackground(background);
        }
    }

    public void setShowDivider(boolean bolShowDivider) {
        // When the row was inflated without a divider, turning it on inflates one now, appended
        // after the existing children.
        View vDivider = findViewById(R.id.settings_btn_divider);
        if (bolShowDivider) {
            if (vDivider == null) {
                inflate(getContext(), R.layout.inc_settings_btn_part_divider, this);
                vDivider = findViewById(R.id.settings_btn_divider);
            }
            vDivider.setVisibility(VISIBLE);
        } else if (vDivider != null) {
            vDivider.setVisibility(GONE);
        }
    }

    public void setSubText(String subText) {
        setButtonText(subText);

        View vLineSubText = findViewById(R.id.sub_content);
        View vLineSubTextNew = findViewById(R.id.sub_line);
        // Both sub-text lines show only for non-empty text, in step with text2 as set by
        // setButtonText.
        boolean bolvisibility = !StringUtils.isEmpty(subText);
        if (vLineSubText != null) {
            vLineSubText.setVisibility(bolvisibility ? VISIBLE : GONE);
        }
        if (vLineSubTextNew != null) {
            vLineSubTextNew.setVisibility(bolvisibility ? VISIBLE : GONE);
        }
    }

    public void setSwitchStyles(boolean checked) {
        SwitchButton sw = (SwitchButton) findViewById(R.id.settings_switch);
        if (sw != null) {
            sw.setChecked(!checked);
        }

    }

    public void setButtonText(String text) {
        View vgText = findViewById(android.R.id.text2);
        if (vgText != null) {
            if (!StringUtils.isEmpty(text)) {
                vgText.setVisibility(View.VISIBLE);
                ((TextView) vgText).setText(text);
                ((TextView) vgText).setSingleLine(true);
                ((TextView) vgText).setEllipsize(TextUtils.TruncateAt.START);
            } else {
                vgText.setVisibility(View.GONE);

            }
        }

    }

    public void setButtonText2(String text2) {
        // Writes the same text2 view as setButtonText but does not change its line or ellipsize
        // settings, so earlier settings stay.
        View vgText = findViewById(android.R.id.text2);
        if (vgText != null) {
            if (!StringUtils.isEmpty(text2)) {
                vgText.setVisibility(View.VISIBLE);
                ((TextView) vgText).setText(text2);
            } else {
                vgText.setVisibility(View.GONE);
            }
        }

    }

    public void setButtonTitle(String s) {
        View title = findViewById(android.R.id.text1);
        if (title != null) {
            ((TextView) title).setText(s);
            // content 的宽度取除去标题和图标后剩余的宽度
            View titleAnchor = findViewById(android.R.id.content);
            if (titleAnchor != null && getWidth() > 0) {
                // Widths are 0 until the first layout pass, so until then content keeps its own
                // width. Example: width 360, padding 16 each side, title 100, icon 40 gives
                // 360-32-100-40 = 188 px for content.
                int all = getWidth() - getPaddingLeft() - getPaddingRight();
                // This is the title width from the last layout pass, measured before the new text.
                int titleWidth = title.getWidth();
                int iconTextWidth = 0;
                // When the layout has no icon view its width counts as 0.
                if (findViewById(R.id.settings_btn_icon_text) != null) {
                    iconTextWidth = findViewById(R.id.settings_btn_icon_text).getWidth();
                }
                int width = all - titleWidth - iconTextWidth;
                ViewGroup.LayoutParams lp = titleAnchor.getLayoutParams();
                lp.width = width;
            }
        }
    }
}
