/*
 * Shows one gift product as a full-width, 90dp-tall RecyclerView item with icon, price, name and
 * an optional tag. setGiftProduct links the product and this view in both directions and binds the
 * fields. A click posts a LiveGiftProductClickEvent carrying that product on the default EventBus.
 * Selection is shown on selectedBackground: through its selected state when binding, and through
 * its visibility in setSelectEffect.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.image.loader.ImageLoaderDelegate;
import app.sdk.ClickTracker;
import app.ui.view.ViewUtils;
import gift.live.event.LiveGiftProductClickEvent;
import common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LzGiftItemView extends RelativeLayout {

    public TextView nameView;
    public TextView priceView;
    public TextView tagView;
    public ImageView iconView;
    public View selectedBackground;
    public ConstraintLayout tagLayout;

    /**
     * onSizeChanged keeps these bounds equal to the view's full size.
     */
    public RectF bounds = new RectF();
    public Paint borderPaint = new Paint();
    public boolean isHighlighted;
    public float borderWidth;

    public LiveGiftProduct product;

    public static final int RADIUS_LARGE = ViewUtils.dpToPx(8.0F);
    public static final int RADIUS_SMALL = ViewUtils.dpToPx(7.0F);

    public LzGiftItemView(Context context) {
        this(context, null);
    }

    public LzGiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        // Uses RecyclerView layout params so the view is sized as a list item: parent width by
        // 90dp.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 90.0F)));
        isHighlighted = false;
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.color_fe5353));
        borderWidth = getResources().getDimension(R.dimen.general_border_1dp);
        // The stroke is set from the 1dp dimension before borderWidth is tripled. With a 2px
        // dimension, the paint strokes 2px while borderWidth holds 6.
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
                // The event carries null if no product has been set yet.
                EventBus.getDefault().post(new LiveGiftProductClickEvent(getProduct(LzGiftItemView.this)));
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
        priceView = findViewById(R.id.price);
        nameView = findViewById(R.id.gift_name);
        tagView = findViewById(R.id.gift_tag);
        selectedBackground = findViewById(R.id.bg_selected);
        tagLayout = findViewById(R.id.tag_layout);
    }

    private void bindProduct(LiveGiftProduct product) {
        priceView.setText(String.valueOf(product.price));
        nameView.setText(product.name);
        String tag = product.tag;
        if (StringUtils.isEmpty(tag)) {
            // GONE takes the tag row out of the layout when the product has no tag.
            tagLayout.setVisibility(GONE);
        } else {
            tagView.setText(tag);
            tagLayout.setVisibility(VISIBLE);
        }
        String icon = product.cover;
        if (StringUtils.isEmpty(icon)) {
            iconView.setImageBitmap(null);
        } else {
            // The image is cleared before loading so a reused view does not keep the previous
            // product's icon.
            iconView.setImageBitmap(null);
            ImageLoaderDelegate.getInstance().displayCached(icon, iconView);
        }
        selectedBackground.setSelected(product.isSelected);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = h;
    }

    public void setGiftProduct(LiveGiftProduct p) {
        this.product = p;
        // Back-reference so the product can reach the view that shows it; it is set before
        // binding.
        p.itemView = this;
        bindProduct(p);
    }

    public static LiveGiftProduct getProduct(LzGiftItemView view) {
        return view.product;
    }

    /**
     * Logs the name, the selection and the calling thread, then hides selectedBackground with
     * INVISIBLE, which keeps its space, or shows it.
     */
    public void setSelectEffect(LiveGiftProduct product) {
        Logz.tag("giftPanel-")
                .log("gift item %s setSelectEffect %b， thread %s", product.name, product.isSelected, Thread.currentThread().getName());
        selectedBackground.setVisibility(product.isSelected ? View.VISIBLE : View.INVISIBLE);
    }
}
