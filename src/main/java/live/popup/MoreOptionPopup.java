/*
 * Shows an options panel in a PopupWindow over a dimming mask that is added to the activity's
 * content FrameLayout. The constructor inflates the layout, wraps the item listener, and wires the
 * cancel button and the back key to dismiss. show attaches the mask and clears the click flag; the
 * dismiss listener reports that flag to the SelectionCallback and removes the mask. The height is
 * kept by hand: the volume seekbar, option count and info text methods each add or subtract fixed
 * dp amounts from the current popup height, so their effects build up across calls.
 */
package live.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.audioWidgets.views.MoreOptionRalativeLayout;

import app.sdk.ClickTracker;
import util.log.Logger2;
import common.util.StringUtils;
import base.utils.display.DensityUtils;
import share.ui.ShareOptionsPopup;

import java.util.List;

public class MoreOptionPopup implements View.OnKeyListener {

    public View maskView;
    public MoreOptionRalativeLayout optionsLayout;
    /**
     * Set once updateOptions has taken 107dp off for a short list, so later calls never subtract
     * it a second time.
     */
    private boolean optionsHeightReduced;
    public SelectionCallback callback;
    public PopupWindow popupWindow;
    /**
     * True once an item was clicked during the current showing; show clears it and the dismiss
     * listener hands it to callback.
     */
    public boolean itemClicked;
    public BaseActivity activity;

    public MoreOptionPopup(BaseActivity activity, List<ShareOptionsPopup.ShareItem> optionsItems, MoreOptionItemListener listener) {
        // Inflated without a parent, so the root's layout_ attributes are dropped and the
        // PopupWindow sets full width and wrap-content height.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.live_view_more_options_popwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        // The background is fully transparent, so only the inflated layout shows over the mask.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Key events on the content view go to onKey, where the back key dismisses.
        contentView.setOnKeyListener(this);
        popupWindow.setContentView(contentView);

        optionsLayout = (MoreOptionRalativeLayout) contentView.findViewById(R.id.more_options_layout);
        setOnItemClickListener(listener);

        // With an empty or null list the popup stays unfocusable and unanimated until
        // updateOptions receives a non-empty list.
        if (optionsItems != null && optionsItems.size() > 0) {
            setupPopup();
            optionsLayout.setMoreOptionList(optionsItems);
        }

        // Built here but attached only in show and detached in the dismiss listener.
        maskView = new View(activity);
        maskView.setBackgroundColor(activity.getResources().getColor(R.color.color_bb000000));
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v, this);
                dismiss();
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs on every dismissal, whether from cancel, the back key or a direct dismiss call, so
        // removing the mask belongs here rather than in dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismiss(itemClicked);
                }
                FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
                container.removeView(maskView);
            }
        });
    }

    private void setupPopup() {
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.share_popup_window_animation);

        afterSetup();
    }

    /**
     * Empty hook at the end of setupPopup, which runs in the constructor for a non-empty list and
     * on each updateOptions call with items; subclasses can override it.
     */
    public void afterSetup() {

    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public View getContentView() {
        return popupWindow.getContentView();
    }

    public int getPopupHeight() {
        if (popupWindow != null)
            return popupWindow.getHeight();
        return 0;
    }

    public int getPopupWidth() {
        if (popupWindow != null)
            return popupWindow.getWidth();
        return 0;
    }

    /**
     * Undoes showVolumeSeekbar: only when the bar is not already gone are bar and divider hidden
     * and 56dp taken off, so repeated calls never shrink twice.
     */
    public void hideVolumeSeekbar() {
        View volumnSeekbar = getContentView().findViewById(R.id.volumn_seekbar);
        if (volumnSeekbar.getVisibility() != View.GONE) {
            volumnSeekbar.setVisibility(View.GONE);
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.GONE);
            setPopupHeight(getPopupHeight() - DensityUtils.dpToPx(activity, 56));
        }
    }

    public boolean isShowing() {
        if (popupWindow != null)
            return popupWindow.isShowing();
        return false;
    }

    public void setPopupHeight(int height) {
        if (popupWindow != null)
            popupWindow.setHeight(height);
    }

    public void setMaxOptionSize(int optionSize) {
        optionsLayout.setMoreOptionMaxSize(optionSize);
    }

    public void updateOptions(List<ShareOptionsPopup.ShareItem> shareItems) {
        if (null != shareItems && shareItems.size() > 0) {
            // Runs again on each non-empty update, which reruns afterSetup as well.
            setupPopup();
            //重新更新高度
            optionsLayout.setMoreOptionList(shareItems);


            // Four or fewer items subtract 107dp, only once. At density 2.0 that is
            // 214px.
            if (shareItems.size() <= 4 && !optionsHeightReduced) {
                optionsHeightReduced = true;
                setPopupHeight(getPopupHeight() - DensityUtils.dpToPx(activity, 107));
            }
        }
    }

    /**
     * needUpdate records whether the info block was visible before this call, which decides
     * whether the height is changed.
     */
    public void updateInfoText(String programInfo, String info) {
        boolean needUpdate = false;
        if (getContentView().findViewById(R.id.more_options_popwindow_text_linear).getVisibility() == View.VISIBLE) {
            needUpdate = true;
        }

        if (StringUtils.isEmpty(programInfo) && StringUtils.isEmpty(info)) {
            if (needUpdate) {
                // Shrinks by the block's measured height plus 24dp; before the block has been laid
                // out its getHeight is 0, so only the 24dp comes off.
                setPopupHeight(getPopupHeight() - getContentView().findViewById(R.id.more_options_popwindow_text_linear).getHeight() - DensityUtils.dpToPx(activity, 24));
            }
            getContentView().findViewById(R.id.more_options_popwindow_text_linear).setVisibility(View.GONE);
        } else {
            getContentView().findViewById(R.id.more_options_popwindow_text_linear).setVisibility(View.VISIBLE);
            // 24dp base, plus 22dp for program info and 26dp for info; with both texts that is
            // 72dp, or 144px at density 2.0.
            int adder = 24;
            if (!StringUtils.isEmpty(programInfo)) {
                TextView textProgramInfo = (TextView) getContentView().findViewById(R.id.more_options_popwindow_text_program_info);
                textProgramInfo.setText(programInfo);
                adder += 22;
            }
            if (!StringUtils.isEmpty(info)) {
                TextView textInfo = (TextView) getContentView().findViewById(R.id.more_options_popwindow_text_info);
                textInfo.setText(info);
                adder += 26;
            }
            // The height grows only when the block was hidden before; if it was already visible
            // the height stays as it is, whatever texts are now set.
            if (!needUpdate) {
                setPopupHeight(getPopupHeight() + DensityUtils.dpToPx(activity, adder));
            }
        }
    }

    public void setOnItemClickListener(MoreOptionItemListener listener) {
        // The wrapper sets itemClicked before forwarding. A null listener ignores clicks and never
        // sets the flag. The constructor installs its listener through here too.
        optionsLayout.setOnMoreOptionItemClickListener(new MoreOptionItemListener() {
            @Override
            public void onItemClick(Context context, ShareOptionsPopup.ShareItem item) {
                if (listener != null) {
                    itemClicked = true;
                    listener.onItemClick(context, item);
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void setPopupWidth(int width) {
        if (popupWindow != null)
            popupWindow.setWidth(width);
    }

    public void show(View parent, int gravity, int x, int y) {
        //所有的设置全部完成后再显示
        FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
        // The parent check keeps a second show from adding the mask twice.
        if (maskView.getParent() == null) {
            container.addView(maskView);
        }

        // Cleared for each showing so the dismiss callback only reports clicks from this showing.
        itemClicked = false;
        try {
            popupWindow.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            // If showing fails, the mask added above is taken off again and the error is logged,
            // not rethrown.
            container.removeView(maskView);
            Logger2.error(e);
        }
    }

    /**
     * When the bar is already visible only the divider is hidden and the height is unchanged;
     * otherwise bar and divider appear and 56dp is added, matching hideVolumeSeekbar.
     */
    public void showVolumeSeekbar() {
        View volumnSeekbar = getContentView().findViewById(R.id.volumn_seekbar);
        if (volumnSeekbar.getVisibility() != View.VISIBLE) {
            volumnSeekbar.setVisibility(View.VISIBLE);
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.VISIBLE);
            setPopupHeight(getPopupHeight() + DensityUtils.dpToPx(activity, 56));
        } else {
            getContentView().findViewById(R.id.more_options_divider1).setVisibility(View.GONE);
        }
    }

    public interface MoreOptionItemListener {
        void onItemClick(Context context, ShareOptionsPopup.ShareItem item);
    }

    public interface SelectionCallback {
        /**
         * Receives whether an item was clicked while the popup was showing.
         */
        void onDismiss(boolean itemClicked);
    }


}
