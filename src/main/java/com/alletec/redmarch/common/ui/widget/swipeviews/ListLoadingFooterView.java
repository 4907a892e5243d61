/*
 * Builds a list footer from a layout resource, with a loading spinner and text, a tappable hint,
 * and a bottom spacer view, and holds references to those child views. The constructor inflates
 * the layout and then binds the children, so every public method assumes that binding has already
 * run. Tapping the hint calls the registered LoadMoreListener, while showLoading swaps that hint
 * for the spinner. The overridden setVisibility acts on the inner container and indicator, not on
 * the footer root.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.widget.loading.AVLoadingIndicatorView;

public class ListLoadingFooterView extends LinearLayout {

    /**
     * Callback fired when the user taps the hint text; it is not called from showLoading or
     * startLoading.
     */
    public interface LoadMoreListener {
        void onLoadMore2();
    }

    public FrameLayout footerLayout;
    public LinearLayout loadingLayout;
    public AVLoadingIndicatorView loadingIndicator;
    public TextView loadingText;
    public TextView hintNormalText;

    public View bottomView;
    public LoadMoreListener listener;

    public ListLoadingFooterView(Context context) {
        this(context, null);
    }

    public ListLoadingFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation attaches the layout's children to this view, so bindViews can find them by id;
        // calling any public method before this would hit null child views.
        LinearLayout.inflate(context, R.layout.common_view_list_footer_loading, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        bindViews();
    }

    private void bindViews() {
        footerLayout = (FrameLayout) findViewById(R.id.list_footer_layout);
        loadingText = (TextView) findViewById(R.id.list_footer_loading_text);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.list_footer_loading_view);
        loadingLayout = (LinearLayout) findViewById(R.id.list_footer_loading_layout);
        hintNormalText = (TextView) findViewById(R.id.list_footer_hint_normal);
        bottomView = findViewById(R.id.list_footer_bottom_view);

        // The listener is read at click time, so one set later through setListFooterListener still
        // takes effect, and a tap with no listener does nothing.
        hintNormalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore2();
                }
            }
        });
    }

    /**
     * Only the VISIBLE to GONE change is made; an INVISIBLE bottom view stays INVISIBLE, and
     * showBottomView likewise only restores it from GONE.
     */
    public void hideBottomView() {
        if (bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setVisibility(View.GONE);
        }
    }

    public void showBottomView() {
        if (bottomView.getVisibility() == View.GONE) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void startLoading() {
        showLoading();
    }

    /**
     * The hint is set to GONE while the loading row and indicator are shown, so only one of the
     * two is visible at a time.
     */
    public void showLoading() {
        footerLayout.setVisibility(View.VISIBLE);

        hintNormalText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void setListFooterListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the loading text and leaves the spinner's visibility as it is.
     */
    public void setTextVisibility(int visible) {
        loadingText.setVisibility(visible);
    }

    /**
     * Visibility goes to the inner container and the indicator only, so the root layout keeps its
     * own visibility and still takes space in its parent.
     */
    @Override
    public void setVisibility(int visible) {
        footerLayout.setVisibility(visible);
        loadingIndicator.setVisibility(visible);
    }
}
