/*
 * Builds one list row: the constructor inflates the layout from setItemLayoutRes into parent,
 * without attaching it. It wraps that view in a holder whose setData forwards to this model's
 * setData. Subclasses bind data through the chainable setters, which look views up by id on that
 * holder and return it. A layout id of 0 skips inflation, so the holder must then be supplied
 * through onCreateViewHolder(View) before any other call. Child click and long-click registration
 * records the id on the holder and routes events to the adapter's child listeners with a
 * header-adjusted position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.ui.recyclerview.adapter.BaseLzViewHolder;

import app.sdk.ClickTracker;
import androidx.annotation.LayoutRes;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import app.ui.ItemViewHolder;

public abstract class ItemModel<T> {

    /**
     * View type given at construction; stored as is and not read anywhere else in this class.
     */
    public final int mViewType;

    /**
     * Set by either onCreateViewHolder overload; every helper below dereferences it, so it must be
     * set before any of them runs.
     */
    public BaseLzViewHolder<T> mViewHolder;

    /**
     * Free slot for any caller object; this class only stores it and returns it through the
     * accessors at the end.
     */
    public Object associatedObject;

    /**
     * setItemLayoutRes is called here, before the subclass constructor body and field initializers
     * have run, so that method must not depend on subclass fields and should return a constant
     * layout id.
     */
    public ItemModel(ViewGroup parent, int viewType) {
        this.mViewType = viewType;
        onCreateViewHolder(setItemLayoutRes(), parent);
    }

    /**
     * Layout to inflate for this row; returning 0 makes the constructor skip inflation and leave
     * mViewHolder null.
     */
    @LayoutRes
    public abstract int setItemLayoutRes();

    /**
     * Binds one item; reached through the holder's setData, which forwards here.
     */
    public abstract void setData(T item);

    private void onCreateViewHolder(@LayoutRes int res, ViewGroup parent) {
        // No layout to inflate: the caller is then expected to hand in a built view through
        // onCreateViewHolder(View).
        if (res == 0) {
            return;
        }
        View itemView = onCreateItemView(res, parent);
        // The anonymous holder closes over this model, so binding calls on the holder land in the
        // subclass's setData.
        mViewHolder = new BaseLzViewHolder<T>(itemView) {
            @Override
            public void setData(T item) {
                ItemModel.this.setData(item);
            }
        };
    }

    /**
     * Route for the 0-layout case: wraps a view that is already built; calling it after
     * construction replaces the holder made from the inflated layout.
     */
    public void onCreateViewHolder(View itemView) {
        mViewHolder = new BaseLzViewHolder<T>(itemView) {
            @Override
            public void setData(T item) {
                ItemModel.this.setData(item);
            }
        };
    }


    private View onCreateItemView(@LayoutRes int res, ViewGroup parent) {
        // attachToRoot is false: parent only supplies layout params for inflation, and the view is
        // returned unattached.
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    public Context getContext() {
        return mViewHolder.itemView.getContext();
    }

    public BaseLzViewHolder<T> getViewHolder(){
        return mViewHolder;
    }

    public void addOnViewAttachStateListener(ItemViewHolder.ViewAttachStateListener listener) {
        mViewHolder.addOnViewAttachStateListener(listener);
    }

    /**
     * Records the id on the holder even when the view is not found, then makes the view clickable
     * and sets a listener that routes clicks to the adapter's child-click listener; calling it
     * again replaces that listener.
     */
    public ItemViewHolder addOnClickListener(@IdRes final int childViewId) {
        mViewHolder.getChildClickViewIds().add(childViewId);
        View view = mViewHolder.getView(childViewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tracking start and end bracket the adapter callback, and both run even when
                    // no child-click listener is set.
                    ClickTracker.trackClick(v, this);
                    // The adapter and its listener are read at click time, not at registration;
                    // with no listener the click is only tracked.
                    if (mViewHolder.getAdapter().getOnItemChildClickListener() != null) {
                        mViewHolder.getAdapter().getOnItemChildClickListener()
                                .onItemChildClick(mViewHolder.getAdapter(), v, getClickPosition());
                    }
                    ClickTracker.endClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return mViewHolder;
    }

    /**
     * Long-click counterpart of addOnClickListener; the view returns the adapter listener's
     * answer, which is false when no listener is set, so the event is then not consumed.
     */
    public ItemViewHolder addOnLongClickListener(@IdRes final int childViewId) {
        mViewHolder.getItemChildLongClickViewIds().add(childViewId);
        View view = mViewHolder.getView(childViewId);
        if (view != null) {
            if (!view.isLongClickable()) {
                view.setLongClickable(true);
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClickTracker.trackLongClick(v, this);
                    boolean result = false;
                    if (mViewHolder.getAdapter().getOnItemChildLongClickListener() != null) {
                        result = mViewHolder.getAdapter().getOnItemChildLongClickListener()
                                .onItemChildLongClick(mViewHolder.getAdapter(), v, getClickPosition());
                    }
                    ClickTracker.endLongClick();
                    return result;
                }
            });
        }
        return mViewHolder;
    }

    /**
     * 点击的位置，去掉header
     */
    private int getClickPosition() {
        int position = 0;
        // Turns layout position into data position by subtracting the header count: with 2
        // headers, layout position 5 gives 3, while positions inside the header range, such as 1,
        // give 0 rather than a negative index.
        if (mViewHolder.getLayoutPosition() >= mViewHolder.getAdapter().getHeaderLayoutCount()) {
            position =
                (mViewHolder.getLayoutPosition() - mViewHolder.getAdapter().getHeaderLayoutCount());
        }
        return position;
    }

    /**
     * @deprecated see {@link #addOnClickListener(int)}
     */
    @Deprecated
    public ItemViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // Sets the listener straight on the view, bypassing the adapter routing and click tracking
        // of addOnClickListener, and with no check that the view was found.
        mViewHolder.getView(viewId).setOnClickListener(listener);
        return mViewHolder;
    }

    /**
     * @deprecated see {@link #addOnLongClickListener(int)}
     */
    @Deprecated
    public ItemViewHolder setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        mViewHolder.getView(viewId).setOnLongClickListener(listener);
        return mViewHolder;
    }

    /**
     * This and the next two setters cast the found view to AdapterView, so any other view type
     * throws ClassCastException.
     */
    @Deprecated
    public ItemViewHolder setOnItemClickListener(@IdRes int viewId, AdapterView.OnItemClickListener listener) {
        ((AdapterView) mViewHolder.getView(viewId)).setOnItemClickListener(listener);
        return mViewHolder;
    }

    public ItemViewHolder setOnItemLongClickListener(@IdRes int viewId,
        AdapterView.OnItemLongClickListener listener) {
        ((AdapterView) mViewHolder.getView(viewId)).setOnItemLongClickListener(listener);
        return mViewHolder;
    }

    public ItemViewHolder setOnItemSelectedClickListener(@IdRes int viewId,
        AdapterView.OnItemSelectedListener listener) {
        ((AdapterView) mViewHolder.getView(viewId)).setOnItemSelectedListener(listener);
        return mViewHolder;
    }

    /**
     * @deprecated see {@link #addOnClickListener(int)} and {@link #addOnLongClickListener(int)}
     */
    @Deprecated
    public ItemViewHolder setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        mViewHolder.getView(viewId).setOnTouchListener(listener);
        return mViewHolder;
    }

    /**
     * The three image setters cast to ImageView; the id must name an ImageView or a subclass of
     * it.
     */
    public ItemViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ((ImageView) mViewHolder.getView(viewId)).setImageDrawable(drawable);
        return mViewHolder;
    }

    public ItemViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ((ImageView) mViewHolder.getView(viewId)).setImageBitmap(bitmap);
        return mViewHolder;
    }

    public ItemViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ((ImageView) mViewHolder.getView(viewId)).setImageResource(imageResId);
        return mViewHolder;
    }

    public ItemViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = mViewHolder.getView(viewId);
        view.setBackgroundColor(color);
        return mViewHolder;
    }

    public ItemViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = mViewHolder.getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return mViewHolder;
    }

    public ItemViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        view.setText(text);
        return mViewHolder;
    }

    public ItemViewHolder setText(@IdRes int viewId, @StringRes int strId) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        view.setText(strId);
        return mViewHolder;
    }

    /**
     * Formats through the view's own context, so the string resource resolves against that
     * context's resources.
     */
    public ItemViewHolder setText(@IdRes int viewId, @StringRes int strId, Object... formatArgs) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        view.setText(view.getContext().getString(strId, formatArgs));
        return mViewHolder;
    }

    public ItemViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        view.setTextColor(textColor);
        return mViewHolder;
    }

    /**
     * Applies the same typeface to every listed id, and an empty list changes nothing; the
     * subpixel flag is ORed in, so flags already set on the view are kept.
     */
    public ItemViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = (TextView) mViewHolder.getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return mViewHolder;
    }

    public ItemViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        view.setTypeface(typeface);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return mViewHolder;
    }


    /**
     * Linkifies the text of a TextView using Linkify.ALL.
     *
     * @param viewId the view id
     * @return The view holder for chaining.
     */
    public ItemViewHolder linkify(@IdRes int viewId) {
        TextView view = (TextView) mViewHolder.getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return mViewHolder;
    }

    public ItemViewHolder setProgress(@IdRes int viewId, int progress) {
        ProgressBar view = (ProgressBar) mViewHolder.getView(viewId);
        view.setProgress(progress);
        return mViewHolder;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max:
     * setProgress(id, 150, 200) on a bar whose max is 100 would otherwise end at 100.
     */
    public ItemViewHolder setProgress(@IdRes int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) mViewHolder.getView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return mViewHolder;
    }

    public ItemViewHolder setMax(@IdRes int viewId, int max) {
        ProgressBar view = (ProgressBar) mViewHolder.getView(viewId);
        view.setMax(max);
        return mViewHolder;
    }

    public ItemViewHolder setRating(@IdRes int viewId, float rating) {
        RatingBar view = (RatingBar) mViewHolder.getView(viewId);
        view.setRating(rating);
        return mViewHolder;
    }

    /**
     * Same order as setProgress: the rating is turned into progress using the current max, so the
     * max must be set first.
     */
    public ItemViewHolder setRating(@IdRes int viewId, float rating, int max) {
        RatingBar view = (RatingBar) mViewHolder.getView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return mViewHolder;
    }

    public ItemViewHolder setTag(@IdRes int viewId, Object tag) {
        View view = mViewHolder.getView(viewId);
        view.setTag(tag);
        return mViewHolder;
    }

    /**
     * Keyed tag; View.setTag(int, Object) requires the key to be an id resource and throws
     * otherwise.
     */
    public ItemViewHolder setTag(@IdRes int viewId, int key, Object tag) {
        View view = mViewHolder.getView(viewId);
        view.setTag(key, tag);
        return mViewHolder;
    }

    public ItemViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = mViewHolder.getView(viewId);
        // Views that are not Checkable are left unchanged, without error.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return mViewHolder;
    }

    /**
     * Set the alpha of the view of this holder.
     *
     * @param viewId the view id.
     * @param value  the alpha value.
     * @return The view holder for chaining.
     */
    public ItemViewHolder setAlpha(@IdRes int viewId, float value) {
        // From Honeycomb on, the view's own alpha property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mViewHolder.getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            // Zero duration plus fillAfter makes the animation apply its single alpha at once and
            // keep it after it ends.
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            mViewHolder.getView(viewId).startAnimation(alpha);
        }
        return mViewHolder;
    }

    /**
     * Sets the visibility of the view.
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for INVISIBLE.
     * @return The view holder for chaining.
     */
    public ItemViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = mViewHolder.getView(viewId);
        // INVISIBLE keeps the view's space in the layout; setGone removes it instead.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return mViewHolder;
    }

    public ItemViewHolder setGone(@IdRes int viewId, boolean goneIf) {
        View view = mViewHolder.getView(viewId);
        // Inverse sense of setVisible: true hides with GONE, which also frees the layout space.
        view.setVisibility(goneIf ? View.GONE : View.VISIBLE);
        return mViewHolder;
    }

    /**
     * T here is this method's own type parameter, unrelated to the item type, and the cast is
     * unchecked, so a wrong target type fails with ClassCastException where the result is
     * assigned. Hits come from the holder's view map; a miss runs findViewById and stores the
     * result, and a null result reads back as a miss, so the search repeats on later calls.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViewHolder.getViews().get(viewId);
        if (view == null) {
            view = mViewHolder.itemView.findViewById(viewId);
            mViewHolder.getViews().put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Registers the id for both child click and long-click routing, and also records it in the
     * holder's nest-view list.
     */
    public ItemViewHolder setNestView(@IdRes int viewId) {
        addOnClickListener(viewId);
        addOnLongClickListener(viewId);
        mViewHolder.getNestViews().add(viewId);
        return mViewHolder;
    }

    public ItemViewHolder setOnCheckedChangeListener(@IdRes int viewId,
        CompoundButton.OnCheckedChangeListener listener) {
        // The view must be a CompoundButton, such as a CheckBox or Switch; other views throw on
        // the cast.
        CompoundButton view = (CompoundButton) mViewHolder.getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return mViewHolder;
    }


    public void setAssociatedObject(Object associatedObject) {
        this.associatedObject = associatedObject;
    }

    public Object getAssociatedObject() {
        return associatedObject;
    }
}
