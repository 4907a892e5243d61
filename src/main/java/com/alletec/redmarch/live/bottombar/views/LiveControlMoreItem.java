/*
 * A grid cell that renders one ControlMoreItem in one of two forms: a loaded image with a title
 * for function and emotion entries, or an IconTextView with fixed strings for the management
 * entries. bindItem stores the item and picks the form by its type. The whole cell is its own
 * click listener and hands the stored item to the OnItemClickListener set by its owner.
 */
package com.alletec.redmarch.live.bottombar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import androidx.annotation.NonNull;

import app.image.loader.ImageLoaderDelegate;
import app.live.emotions.model.ControlMoreItem;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;

@Keep2
public class LiveControlMoreItem extends LinearLayout implements View.OnClickListener
{
    public LinearLayout container;
    public ImageView mIcon;
    public TextView mName;

    public IconTextView iconTextView;

    /**
     * Last item passed to bindItem; onClick reports this item, so a click before any bind reports
     * nothing.
     */
    public ControlMoreItem item;

    public LiveControlMoreItem.OnItemClickListener listener;


    public LiveControlMoreItem(@NonNull Context context)
    {
        this(context, null);
    }

    public LiveControlMoreItem(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.view_live_control_more_item, this);
        container = findViewById(R.id.live_control_more_ll);
        mIcon = findViewById(R.id.live_control_more_img);
        mName = findViewById(R.id.live_control_more_name);
        iconTextView = findViewById(R.id.live_control_more_icon_view);
        setOrientation(VERTICAL);
        setOnClickListener(this);
    }

    /**
     * Each handled case shows exactly one of container and iconTextView and hides the other, so
     * rebinding a cell from one kind of item to the other switches what is visible.
     */
    public void bindItem(ControlMoreItem item)
    {
        // A null item is ignored and the previous binding, including the item onClick reports,
        // stays in place.
        if (item == null)
        {
            return;
        }
        this.item = item;
        switch (item.type)
        {
            case 0: // function entry
            {
                container.setVisibility(VISIBLE);
                iconTextView.setVisibility(GONE);
                mName.setText(item.title);
                // The remote icon is centre-cropped and clipped to a circle, with a fallback
                // drawable set in the options.
                ImageLoaderOptions options = new ImageLoaderOptions.Builder().fallbackResId(R.drawable.live_ic_default_radio_cover_shape).centerCrop().circleCrop().build();
                // Type 0 reads its icon from the function entry, so item.function must be non-null
                // for this type.
                ImageLoaderDelegate.getInstance().loadWithOptions(item.function.iconUrl, mIcon, options);
            }
            break;
            case 1: // emotion entry
            {
                container.setVisibility(VISIBLE);
                iconTextView.setVisibility(GONE);
                mName.setText(item.title);
                ImageLoaderOptions options = new ImageLoaderOptions.Builder().fallbackResId(R.drawable.live_ic_default_radio_cover_shape).centerCrop().circleCrop().build();
                // Type 1 takes its image from the emotion entry instead, so item.emotion must be
                // non-null for this type.
                ImageLoaderDelegate.getInstance().loadWithOptions(item.emotion.image, mIcon, options);
            }
            break;
            case 13: // ban list
            {
                container.setVisibility(GONE);
                iconTextView.setVisibility(VISIBLE);
                // Management entries use fixed icon and label resources; the item's own title is
                // not shown.
                iconTextView.setIcon(R.string.ic_live_ban_list);
                iconTextView.setText(R.string.live_control_ban_userlist);
            }
            break;
            case 14: // channel admin
            {
                container.setVisibility(GONE);
                iconTextView.setVisibility(VISIBLE);
                iconTextView.setIcon(R.string.ic_live_fchannel_admin);
                iconTextView.setText(R.string.live_control_fchannel_admin);
            }
            break;
            case 15: // fans notify
            {
                container.setVisibility(GONE);
                iconTextView.setVisibility(VISIBLE);
                iconTextView.setIcon(R.string.ic_live_control_noityfans);
                iconTextView.setText(R.string.live_control_send_fans);
            }
            break;
            case 16: // channel info edit
            {
                container.setVisibility(GONE);
                iconTextView.setVisibility(VISIBLE);
                iconTextView.setIcon(R.string.ic_live_fchannel_info_edit);
                iconTextView.setText(R.string.live_control_fchannel_info_edit);
            }
            break;
            // Any other type, such as 2, changes nothing, so visibility and text from an earlier
            // binding remain.
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // The enter and exit calls bracket the listener dispatch, and the auto-track call is made
        // after exit.
        ClickTracker.enter(v, this);
        // Nothing is dispatched until both a listener is set and an item has been bound.
        if (listener != null && item != null)
        {
            listener.onItemClick(v, item);
        }
        ClickTracker.exit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View v, ControlMoreItem item);
    }

}
