/*
 * Shows one LiveParcelProduct as a full-width, 90dp-tall RecyclerView item with icon, name,
 * remaining time and count, reusing the gift item layout. setParcelProduct links the product and
 * this view in both directions and binds the fields. A click posts a LiveParcelProductClickEvent
 * carrying that product on the default EventBus. Binding always hides selectedBackground;
 * setSelectEffect later shows it or makes it invisible according to product.isSelected.
 */
package com.alletec.redmarch.gift.view.item;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.gift.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.image.loader.ImageLoaderDelegate;
import app.sdk.ClickTracker;
import app.ui.view.ViewUtils;
import gift.live.event.LiveParcelProductClickEvent;
import sdk.platform.AppContext;
import common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LzParcelItemView extends RelativeLayout {

    public ImageView iconView;
    public TextView nameView;
    public TextView timeView;
    public TextView countView;
    public TextView tagView;
    public IconFontTextView descriptionIcon;
    public View selectedBackground;
    public RectF bounds = new RectF();
    public Paint borderPaint = new Paint();
    public boolean isHighlighted;
    public float borderWidth;
    public LiveParcelProduct product;

    public static final int RADIUS_LARGE = ViewUtils.dpToPx(8.0F);
    public static final int RADIUS_SMALL = ViewUtils.dpToPx(7.0F);


    public LzParcelItemView(Context context) {
        this(context, null);
    }

    public LzParcelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzParcelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        // Uses RecyclerView layout params so the view is sized as a list item: parent width by
        // 90dp.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 90.0F)));
        isHighlighted = false;
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.color_fe5353));
        borderWidth = getResources().getDimension(R.dimen.general_border_1dp);
        // The stroke uses the 1dp dimension, and borderWidth is tripled only afterwards, so it
        // holds three times the stroke width.
        borderPaint.setStrokeWidth(borderWidth);
        borderWidth *= 3;
        borderPaint.setStyle(Paint.Style.STROKE);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                /**
                 * 插入代码打点
                 */
                ClickTracker.onClickStart(v,this);
                // The event carries null if setParcelProduct has not run yet.
                EventBus.getDefault().post(new LiveParcelProductClickEvent(getProduct(LzParcelItemView.this)));
                /**
                 * 插入代码打点
                 */
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.gift_view_panel_item, this);
        iconView = findViewById(R.id.gift_icon);
        descriptionIcon = findViewById(R.id.description_icon);
        // In the shared layout, the price view shows the remaining time here.
        timeView = findViewById(R.id.price);
        countView = findViewById(R.id.parcel_number);
        nameView = findViewById(R.id.gift_name);
        tagView = findViewById(R.id.gift_tag);
        selectedBackground = findViewById(R.id.bg_selected);
    }

    private void bindProduct(LiveParcelProduct product) {
        nameView.setText(product.name);
        // An expireTime of 0 or less hides the time and its icon with INVISIBLE, which keeps their
        // space in the layout.
        if (product.expireTime > 0) {
            timeView.setText(formatDuration(product.expireTime));
            descriptionIcon.setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        } else {
            descriptionIcon.setVisibility(INVISIBLE);
            timeView.setVisibility(INVISIBLE);
        }
        // A count of 0 hides the count view completely and clears its text.
        if (product.count == 0) {
            countView.setVisibility(GONE);
            countView.setText("");
        } else {
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(product.count));

        }
        String icon = product.cover;
        if (StringUtils.isEmpty(icon)) {
            iconView.setImageBitmap(null);
        } else {
            // The image is cleared first so a reused view does not keep the previous icon.
            iconView.setImageBitmap(null);
            ImageLoaderDelegate.getInstance().displayCached(icon, iconView);
        }
        // Binding never shows the selection; setSelectEffect has to be called to show it.
        selectedBackground.setVisibility(View.GONE);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;
    }

    public void setParcelProduct(LiveParcelProduct p) {
        this.product = p;
        p.itemView = this;
        bindProduct(p);
    }

    public static LiveParcelProduct getProduct(LzParcelItemView view) {
        return view.product;
    }

    /**
     * Treats duration as seconds (86400 per day) and drops leftover seconds. Days appear only when
     * non-zero, hours always appear, and minutes appear only under a day. For example, 90061 gives
     * 1 day 1 hour, 5400 gives 1 hour 30 minutes, and 600 gives 0 hours 10 minutes.
     */
    private String formatDuration(long duration) {
        // 天数
        final int day = (int)(duration / 86400);
        // 不足一天的 取余 小时 不满1小时 忽略
        final int hour = (int)((duration % 86400) / 3600);
        // 不足1小时的 取余 分钟
        final int minute = (int)(duration % 3600 / 60);
        StringBuilder sb = new StringBuilder("");
        if (day != 0) {
            sb.append(String.valueOf(day)).append(AppContext.getContext().getResources().getString(R.string.gift_live_parcel_item_day));
        }
        sb.append(String.valueOf(hour)).append(AppContext.getContext().getResources().getString(R.string.gift_live_parcel_item_hour));
        if(day == 0){
            sb.append(String.valueOf(minute)).append(AppContext.getContext().getResources().getString(
                R.string.gift_live_parcel_item_minute));
        }
        return sb.toString();
    }

    /**
     * Logs the selection and the calling thread, then switches selectedBackground between VISIBLE
     * and INVISIBLE.
     */
    public void setSelectEffect(LiveParcelProduct product) {
        Logz.tag("giftPanel-")
                .log("parcel item setSelectEffect %b， thread %s", product.isSelected, Thread.currentThread().getName());
        selectedBackground.setVisibility(product.isSelected ? View.VISIBLE : View.INVISIBLE);
    }
}
