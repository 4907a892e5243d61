/*
 * Wraps a PopupWindow that shows a grid of share options over a dimming overlay view added to the
 * host activity's content layout. The constructor inflates the panel and wires key and dismiss
 * handling. Focus, animation and the onPopupSetup hook run only once a non-empty item list
 * arrives, either in the constructor or later through setOptionList. Showing adds the overlay and
 * clears suppressDismiss, and an item click sets it; the window's dismiss listener passes it to
 * dismissListener and removes the overlay again. Several methods change the height relative to its
 * current value.
 */
package share.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinia.lizhifm.share.base.R;
import com.dorvinia.lizhifm.share.base.views.ShareMoreOptionRalativeLayout;

import app.share.util.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareOptionsPopup implements View.OnKeyListener {
    public ShareMoreOptionRalativeLayout optionsLayout;
    public PopupWindow popupWindow;
    /**
     * The activity is held weakly, and the shown uses of get() sit inside try blocks, so a
     * collected activity ends in a printed exception rather than a crash.
     */
    public WeakReference<Activity> activityRef;
    /**
     * The application context is kept for resources and dp conversion, not the activity.
     */
    public Context context;
    /**
     * 是否显示标题
     */
    public boolean showTitle;
    public View overlayView;
    public DismissListener dismissListener;
    /**
     * 是否因点击选项而关闭，dismiss 时回传给 dismissListener
     */
    public boolean suppressDismiss;

    public ShareOptionsPopup(Activity activity, List<ShareItem> itemList, ItemClickListener listener, boolean showTitle) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.share_view_more_options_popwindow, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the panel spans the width and wraps its
        // content until a height is set.
        popupWindow = new PopupWindow(popupView, -1, -2);
        activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.showTitle = showTitle;
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupView.setOnKeyListener(this);
        popupWindow.setContentView(popupView);
        this.optionsLayout = (ShareMoreOptionRalativeLayout) popupView.findViewById(R.id.more_options_layout);
        setItemClickListener(listener);
        if (itemList != null && itemList.size() > 0) {
            // When a list is given here, onPopupSetup runs during construction, before any
            // subclass constructor has assigned its fields.
            setupPopup();
            this.optionsLayout.setMoreOptionList(itemList);
        }
        overlayView = new View(activity);
        overlayView.setBackgroundColor(activity.getResources().getColor(R.color.color_bb000000));
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                try {
                    // dismissListener learns whether the close came from an item click, and the
                    // overlay is removed in the same step.
                    if (dismissListener != null) {
                        dismissListener.onDismiss2(suppressDismiss);
                    }
                    ((FrameLayout) activityRef.get().findViewById(android.R.id.content)).removeView(overlayView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupPopup() {
        // A focusable popup receives key events, such as the back key handled in onKey.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.share_popup_window_animation);
        onPopupSetup();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public void onPopupSetup() {
    }

    public int getPopupHeight() {
        return popupWindow != null ? popupWindow.getHeight() : 0;
    }

    public int getPopupWidth() {
        return popupWindow != null ? popupWindow.getWidth() : 0;
    }

    /**
     * The 56 dp shrink happens only when the bar was
     * visible, so repeated calls shrink once.
     */
    public void hideVolumeBar() {
        View volume_bar = getContentView().findViewById(R.id.volumn_seekbar);
        if (volume_bar.getVisibility() != View.GONE) {
            volume_bar.setVisibility(View.GONE);
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.GONE);
            setPopupHeight(getPopupHeight() - ShareUtils.dpToPx(context, 56.0F));
        }

    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; it closes the popup and consumes the event, while other keys
        // pass through.
        if (keyCode == 4) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void setItemClickListener(final ItemClickListener listener) {
        optionsLayout.setOnMoreOptionItemClickListener(new ItemClickListener() {
            public void onItemClick(Context context, ShareItem item) {
                if (listener != null) {
                    // The flag is raised before delegating, so when the listener dismisses the
                    // popup the dismiss callback reports true; showAtLocation clears it for the
                    // next showing.
                    suppressDismiss = true;
                    listener.onItemClick(context, item);
                }
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setPopupHeight(int height) {
        if (popupWindow != null) {
            popupWindow.setHeight(height);
        }
    }

    public void setMaxOptionSize(int size) {
        optionsLayout.setMoreOptionMaxSize(size);
    }

    public void setOptionList(List<ShareItem> itemList) {
        if (itemList != null && itemList.size() > 0) {
            setupPopup();
            optionsLayout.setMoreOptionList(itemList);
            // With four or fewer items 107 dp are taken off the current height, and the cut
            // repeats on every such call.
            if (itemList.size() <= 4) {
                setPopupHeight(getPopupHeight() - ShareUtils.dpToPx(context, 107.0F));
            }
        }

    }

    public void setPopupWidth(int width) {
        if (popupWindow != null) {
            popupWindow.setWidth(width);
        }
    }

    /**
     * Visibility is first taken from showTitle, and because an empty title is replaced with the
     * default string, the else branch is reached only when showTitle is false.
     */
    public void setTitle(String title) {
        getContentView().findViewById(R.id.more_options_popwindow_text_linear).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        boolean showTitleState = getContentView().findViewById(R.id.more_options_popwindow_text_linear).getVisibility() == View.VISIBLE;
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.default_title);
        }
        if (!TextUtils.isEmpty(title) && showTitleState) {
            getContentView().findViewById(R.id.more_options_popwindow_text_linear).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                ((TextView) getContentView().findViewById(R.id.more_options_popwindow_text_program_info)).setText(title);
            }
            if (!showTitleState) {
                setPopupHeight(getPopupHeight() + ShareUtils.dpToPx(context, 0));
            }
        } else {
            getContentView().findViewById(R.id.more_options_popwindow_text_linear).setVisibility(View.GONE);
            if (!showTitleState) {
                // When the title row is hidden, its current height plus 24 dp is removed from the
                // popup height on every call.
                setPopupHeight(getPopupHeight() - getContentView().findViewById(R.id.more_options_popwindow_text_linear).getHeight() - ShareUtils.dpToPx(context, 24.0F));
            }
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            FrameLayout parentLayout = (FrameLayout) this.activityRef.get().findViewById(android.R.id.content);
            // Adding a view that already has a parent throws, so the overlay is added only when
            // detached.
            if (this.overlayView.getParent() == null) {
                parentLayout.addView(this.overlayView);
            }
            this.suppressDismiss = false;
            try {
                this.popupWindow.showAtLocation(parent, gravity, x, y);
            } catch (Exception e) {
                // If the window fails to show, the overlay is removed so the page is not left
                // dimmed.
                parentLayout.removeView(this.overlayView);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showVolumeBar() {
        View volume_bar = getContentView().findViewById(R.id.volumn_seekbar);
        if (volume_bar.getVisibility() != View.VISIBLE) {
            volume_bar.setVisibility(View.VISIBLE);
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.VISIBLE);
            // The height grows by 56 dp only when the bar was hidden, matching hideVolumeBar; if
            // the bar is already visible, only the divider is hidden.
            setPopupHeight(getPopupHeight() + ShareUtils.dpToPx(context, 56.0F));
        } else {
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.GONE);
        }

    }

    /**
     * Option model: resourceId stays -1 unless the six-argument constructor supplies one, and
     * scale starts at 1.
     */
    public static class ShareItem {
        public int sortOrder;
        public int resourceId;
        public float scale;
        public int itemId;
        public String title;
        public String subtitle;
        public int color;
        public int iconResId;

        public ShareItem(int itemId, String title, String subtitle) {
            this(itemId, title, subtitle, 0, 0);
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public ShareItem(int itemId, String title, String subtitle, int color, int iconResId) {
            this.resourceId = -1;
            this.scale = 1.0F;
            this.itemId = itemId;
            this.title = title;
            this.subtitle = subtitle;
            this.color = color;
            this.iconResId = iconResId;
        }

        public ShareItem(int resourceId, int itemId, String title, String subtitle, int color, int iconResId) {
            this.resourceId = -1;
            this.scale = 1.0F;
            this.resourceId = resourceId;
            this.itemId = itemId;
            this.title = title;
            this.subtitle = subtitle;
            this.color = color;
            this.iconResId = iconResId;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality needs the exact ShareItem class and compares only itemId, so items with the
            // same itemId but different titles are equal.
            return obj == null ? false : (obj != null && obj.getClass() == ShareItem.class ? ((ShareItem) obj).itemId == this.itemId : false);
        }
    }

    public interface ItemClickListener {
        void onItemClick(Context context, ShareItem item);
    }

    public interface DismissListener {
        void onDismiss2(boolean b);
    }
}
