/*
 * Base for overlay buttons drawn in a system-level window: each wraps an Android Button, sizes it
 * from dp, and places it at an offset from a screen position that all instances share through
 * static fields. FloatManager supplies the list of sibling buttons whose visibility showOthers and
 * hideOthers switch, and isExcluded lets subclasses skip some of them. A button must be added with
 * addToWindow before updateLayout or removeFromWindow act on it in the window; setPosition alone
 * only changes the stored layout parameters.
 */
package com.networkbench.agent.impl.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import vendor.agent.core.impl.floating.FloatHelper;
import vendor.agent.core.impl.floating.FloatManager;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;

public abstract class FloatButton extends FrameLayout {
    public final Logger2 logger = LoggerFactory.getLogger();
    public FloatHelper floatHelper;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Static, so every construction resets both bounds for all buttons, and a drag in
     * WindowFloatButton moves them for all.
     */
    public static int boundWidth;
    public static int boundHeight;
    public static final float defaultSize = 46; // dp
    public Activity activity;
    public FloatManager floatManager;
    public Button button;
    public boolean expanded;
    public boolean initialized;
    public String text;
    public String imagePath;

    @TargetApi(16)
    public FloatButton(Activity activity, FloatManager floatManager) {
        super(activity);
        // activity must be set before getMetrics and createLayoutParams run below, since both read
        // its resources.
        this.activity = activity;
        // Starting bounds in pixels; a 1080 x 1920 screen gives 880 x 1620.
        boundWidth = getMetrics().widthPixels - 200;
        boundHeight = getMetrics().heightPixels - 300;
        button = new Button(activity);
        button.setBackground(createBackground(0xff516fef, new OvalShape()));
        floatHelper = FloatHelper.getInstance(activity);
        // createLayoutParams calls the overridable getButtonSize while the subclass constructor
        // has not yet run, so an override must not depend on fields that constructor sets.
        layoutParams = createLayoutParams();
        expanded = false;
        this.floatManager = floatManager;
        this.initialized = false;
        this.text = "";
    }

    private ShapeDrawable createColoredShape(int color, Shape shape) {
        final ShapeDrawable oval = new ShapeDrawable(shape);
        final Paint paint = oval.getPaint();
        paint.setColor(color);
        return oval;
    }

    public LayerDrawable createBackground(int color, Shape shape) {
        final ShapeDrawable coloredShape = createColoredShape(color, shape);
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{coloredShape});
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        return layerDrawable;
    }

    public void setButtonVisibility(int visibility) {
        this.button.setVisibility(visibility);
    }

    public void setPosition(int x, int y) {
        // Only the stored parameters change; the window sees them on the next addView or
        // updateView through floatHelper.
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getBoundWidth() {
        return boundWidth;
    }

    public int getBoundHeight() {
        return boundHeight;
    }

    public boolean isExcluded(FloatButton floatButton) {
        return false;
    }

    public void showOthers() {
        for (FloatButton floatButton : floatManager.getButtons()) {
            // The base isExcluded returns false, so every listed button is shown, including this
            // one if FloatManager lists it.
            if (isExcluded(floatButton)) {
                continue;
            }
            floatButton.setButtonVisibility(View.VISIBLE);
        }
    }

    public void toggleExpanded() {
        if (expanded) {
            expanded = false;
        } else {
            expanded = true;
        }
    }

    @TargetApi(16)
    public void loadImage() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        try {
            // decodeFile gives null for a missing or undecodable file; the button then shows its
            // text label, and whatever background it had, the blue oval or an older image, is
            // kept.
            Bitmap image = BitmapFactory.decodeFile(imagePath);
            if (image != null) {
                button.setText("");
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(),
                        image);
                button.setBackground(bitmapDrawable);
            } else {
                button.setText(text);
            }
            button.invalidate();
        } catch (Throwable throwable) {
            logger.error("set view image error", throwable);
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public abstract void onClick();

    public abstract void onTouchMove(MotionEvent event, int top, int left);

    public boolean canMove() {
        return true;
    }

    public void hideOthers() {
        for (FloatButton floatButton : floatManager.getButtons()) {
            if (isExcluded(floatButton)) {
                continue;
            }
            floatButton.setButtonVisibility(View.INVISIBLE);
        }
    }

    public void addToWindow() {
        loadImage();
        setPosition(getBoundWidth(), getBoundHeight());
        // The inner button, not this FrameLayout, is the view placed in the window.
        floatHelper.addView(button, layoutParams);
        // Only the first add hides the button, unless a subclass marked it initialized beforehand;
        // later adds keep its current visibility.
        if (!initialized) {
            setButtonVisibility(View.INVISIBLE);
        }
        initialized = true;
    }

    public void removeFromWindow() {
        floatHelper.removeView(button);
    }

    public void onDetach() {
    }

    /**
     * Overrides the View method so the listener goes to the inner button, the view actually shown
     * in the window.
     */
    public void setOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        button.setOnTouchListener(listener);
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams window = new WindowManager.LayoutParams();
        window.gravity = Gravity.LEFT | Gravity.TOP;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older versions use the
        // system-alert type.
        if (Build.VERSION.SDK_INT >= 26) {
            window.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            window.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        window.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the button still reach
        // the app underneath; gravity LEFT|TOP makes x and y offsets from the top-left corner.
        window.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        window.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        window.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        float density = getMetrics().density;
        float buttonSize = getButtonSize();
        // dp times density, truncated: 46 dp at density 2.75 gives 126 px.
        window.width = (int) (buttonSize * density);
        window.height = (int) (buttonSize * density);
        return window;
    }

    public float getButtonSize() {
        return defaultSize;
    }

    public DisplayMetrics getMetrics() {
        return activity.getResources().getDisplayMetrics();
    }

    public void updateLayout() {
        // Repositions from the current shared bounds, which a drag may have changed, and pushes
        // the parameters to the window.
        setPosition(getBoundWidth(), getBoundHeight());
        floatHelper.updateView(button, layoutParams);
    }
}
