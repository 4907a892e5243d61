/*
 * Shows a popup list of gift counts above an anchor view and reports which row the user taps.
 * showAt stores the gift id and anchor, shows the loading view, then fills the list. The list
 * comes from JSON cached in AppPrefs, or failing that from the bound GiftPanelViewModel, whose
 * LiveData answer returns through bindViewModel's observer. showGifts rebuilds the adapter, widens
 * popupWidth to fit the widest subtitle, and opens the window sized from item height. A tap passes
 * the GiftCount to the listener and dismisses the window, which fires onPopupDismissed.
 */
package gift.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.sdk.ClickTracker;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.loading.AVLoadingIndicatorView;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.viewmodel.GiftPanelViewModel;

import util.log.Logger2;
import lib.base.common.sdk.utils.ScreenUtils;
import app.ui.view.ViewUtils;
import live.gift.data.GiftCount;
import app.util.AppPrefs;
import app.util.TextWidthCalculator;
import app.ui.fragment.BaseFragment;
import app.gift.model.GiftCountList;

import java.util.LinkedList;
import java.util.List;

@Keep2
public class MultipleGiftPopup implements PopupWindow.OnDismissListener {

    /**
     * Fallback row height in dp when measuring the inflated item layout fails or yields zero.
     */
    public static final int ITEM_HEIGHT_DP = 39;
    /**
     * Per-category widths in dp that measureTextWidth uses to estimate a subtitle's width when
     * real text bounds are unavailable.
     */
    public static final int TITLE_CHAR_WEIGHT = 13;
    public static final int SPACE_CHAR_WEIGHT = 5;
    public static final int DIGIT_CHAR_WEIGHT = 6;
    public static final int ICON_CHAR_WEIGHT = 8;
    public static final int SYMBOL_CHAR_WEIGHT = 8;
    public static final int MIN_POPUP_WIDTH_DP = 130;
    public static final String COUNT_LIST_KEY = "LIVE_GIFT_COUNT_LIST_JSON_STRING_KEY";
    public Context context;
    public RecyclerView recyclerView;
    public PopupWindow popupWindow;
    public View contentView;
    public View anchorView;
    public AVLoadingIndicatorView loadingView;
    /**
     * Set by markLoaded after the cached list is shown, so the observer skips redrawing the
     * refresh result that follows. The observer clears it after each GiftCountList result.
     */
    public boolean loaded;
    public long giftId;
    public GiftListAdapter adapter;
    /**
     * Measured once in measureItemWidth; while it is 0, showPopup uses 39dp instead.
     */
    public int itemHeight;
    /**
     * Widest row width in px over the current list; showGifts resets it to 0 and updatePopupWidth
     * only grows it.
     */
    public int popupWidth;
    public MultipleGiftListener listener;
    /**
     * Paint of the item's subtitle TextView, created lazily; while null, the item layout has not
     * been measured yet.
     */
    public TextPaint textPaint;
    public GiftPanelViewModel viewModel;

    public MultipleGiftPopup(Context context, MultipleGiftListener multipleGiftListener) {

        this.context = context;
        listener = multipleGiftListener;
        initView();

    }

    /**
     * Must run before showAt for fetching to work, since requestGifts does nothing while viewModel
     * is null. A null viewModel is stored and no observer is registered.
     */
    public void bindViewModel(BaseFragment fragment, GiftPanelViewModel viewModel) {
        this.viewModel = viewModel;

        if (viewModel == null) {
            return;
        }
        viewModel.getLiveGiftCountListLiveData().observe(fragment, listRepository -> {
            if (listRepository.getResultData() != null) {
                if (listRepository.getResultData() instanceof GiftCountList) {
                    // When the cached list is already on screen, the refresh result is not
                    // redrawn. loaded is then cleared so the next result will be shown.
                    if (!loaded) {
                        showGifts((List<GiftCount>) ((GiftCountList) listRepository.getResultData()).counts);
                    }
                    loaded = false;
                }
            }
        });
    }

    public void showAt(View v, long giftId) {
        this.giftId = giftId;

        // popupWindow is set in initView from the constructor.
        if (popupWindow != null) {
            anchorView = v;
            showLoading(true);
            loadGifts();
        }

    }

    private void initRecyclerView() {
        adapter = new  GiftListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        GiftDividerDecoration dividerItemDecoration = new GiftDividerDecoration(context);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds to popupWidth rather than returning a value. Uses the subtitle's real text bounds from
     * the item TextPaint. Falls back to measureTextWidth when the bounds have no width, or when
     * anything throws; in that case itemHeight is also reset to 39dp.
     */
    private void measureItemWidth(Rect rect, GiftCount giftCount) {

        if (giftCount != null) {
            try {
                if (textPaint == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_live_multiple_gift, null);
                    // UNSPECIFIED specs let the detached view report its natural height.
                    view.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                    itemHeight = view.getMeasuredHeight();
                    if (itemHeight <= 0) {
                        itemHeight = dpToPx(ITEM_HEIGHT_DP);
                    }
                    TextView textView = view.findViewById(R.id.txtSubtitle);
                    textPaint = textView.getPaint();

                }
                // The shared Rect is overwritten for each item, so nothing carries over between
                // subtitles.
                textPaint.getTextBounds(giftCount.subtitle, 0, giftCount.subtitle.length(), rect);
                int textWidth = rect.width();

                if (textWidth <= 0) {

                    textWidth = measureTextWidth(giftCount);
                }

                updatePopupWidth(textWidth);
            } catch (Exception e) {
                Logger2.logError(e);
                itemHeight = dpToPx(ITEM_HEIGHT_DP);
                updatePopupWidth(measureTextWidth(giftCount));
            }
        }

    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to nearest: 39dp at density 2.75 gives 107.25 + 0.5
        // = 107.75, so 107px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showPopup() {
        if (anchorView == null) {
            return;
        }
        try {
            // Height fits every row, so 5 items at 117px give 585px. It is capped at two thirds of
            // twice the screen width: a 1080px-wide screen caps it at 2160 / 3 = 720px.
            int shouldHeight = ((itemHeight == 0 ? dpToPx(ITEM_HEIGHT_DP) : itemHeight) * adapter.items.size());
            int maxHeight = ScreenUtils.getScreenWidth(context) * 2;

            if (shouldHeight > maxHeight / 3) {
                shouldHeight = maxHeight / 3;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(popupWidth, shouldHeight);
            contentView.setLayoutParams(layoutParams);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(shouldHeight);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Aligns the popup's right edge with the anchor's right edge and puts its bottom 10dp
            // above the anchor's top.
            int xAxis = location[0] - popupWidth + anchorView.getWidth();
            int yAxis = location[1] - shouldHeight - dpToPx(10);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xAxis, yAxis);
        } catch (Exception e) {
            Logger2.logError(e);
        }


    }

    /**
     * Estimates width in dp from TextWidthCalculator's per-category character counts, then
     * converts to px. For example, 2 title chars and 3 digits give 2*13 + 3*6 = 44dp. reset runs
     * first to clear counts from an earlier call.
     */
    private int measureTextWidth(GiftCount giftCount) {
        TextWidthCalculator.reset();
        TextWidthCalculator.addText(giftCount.subtitle);
        int textWidth = (TextWidthCalculator.getTitleCharCount() * TITLE_CHAR_WEIGHT + TextWidthCalculator.getDigitCharCount() * DIGIT_CHAR_WEIGHT + TextWidthCalculator.getIconCharCount() * ICON_CHAR_WEIGHT + TextWidthCalculator.getSpaceCharCount() * SPACE_CHAR_WEIGHT + TextWidthCalculator.getSymbolCharCount() * SYMBOL_CHAR_WEIGHT);
        return dpToPx(textWidth);

    }

    private void loadGifts() {
        String giftCountListJson = AppPrefs.getPrefString(COUNT_LIST_KEY);

        // A missing or empty cache, or JSON that fails to parse into a list, falls back to a
        // request through the view model.
        if (giftCountListJson != null && !giftCountListJson.isEmpty()) {
            Gson gson = new Gson();
            List<GiftCount> countList = null;
            try {
                countList = (List<GiftCount>) JsonUtils.fromJson(gson, giftCountListJson, new TypeToken<List<GiftCount>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (countList == null) {
                requestGifts();
            } else {
                showGifts(countList);
                // Even after showing cached data, a fresh list is still requested; loaded keeps
                // that response from redrawing the popup.
                markLoaded();
            }
        } else {
            requestGifts();
        }
    }


    /**
     * contentView must be inflated before the lookups, and recyclerView must be found before
     * initRecyclerView attaches the adapter. The background drawable together with
     * outside-touchable lets a tap outside dismiss the window.
     */
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.gift_layout_live_multiple_gift, null, false);
        popupWindow = new PopupWindow(context);
        recyclerView = contentView.findViewById(R.id.MulRecycleView);
        loadingView = contentView.findViewById(R.id.MulLoadingView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_animTranslate);
        popupWindow.setOnDismissListener(this);
        initRecyclerView();
    }

    private int pxToDp(float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void requestGifts() {

        if (viewModel != null) {
            viewModel.requestGiftCountList(giftId);
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onPopupDismissed();
        }
    }

    private void updatePopupWidth(int textWidth) {
        // A row's width is 90dp of fixed space (15 + 50 + 10 + 15) plus the text. At density 2
        // with 100px of text, that is 30 + 100 + 20 + 100 + 30 = 280px, which beats the 260px
        // floor.
        int popupWidthPx = dpToPx(15) + dpToPx(50) + dpToPx(10) + textWidth + dpToPx(15);
        if (popupWidthPx > popupWidth) {
            popupWidth = popupWidthPx;
        }

        if (popupWidth < dpToPx(MIN_POPUP_WIDTH_DP)) {
            popupWidth = dpToPx(MIN_POPUP_WIDTH_DP);
        }
    }


    /**
     * A null or empty list returns early, leaving the earlier items and the loading view as they
     * were.
     */
    private void showGifts(List<GiftCount> giftCountList) {
        if (giftCountList == null || giftCountList.isEmpty()) {
            return;
        }

        adapter.clearItems();
        // Reset so the width reflects only this list, not a wider earlier one.
        popupWidth = 0;
        Rect textRect = new Rect();
        for (GiftCount count : giftCountList) {
            adapter.items.add(count);
            measureItemWidth(textRect, count);
        }

        List<GiftCount> list = adapter.items;
        if (list != null && !list.isEmpty()) {
            showLoading(false);
        }
        adapter.notifyDataSetChanged();
        showPopup();
    }


    public void markLoaded() {
        loaded = true;
        requestGifts();
    }


    private void showLoading(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftItemViewHolder> {
        public List<GiftCount> items = new LinkedList<>();
        public RelativeLayout.LayoutParams itemLayoutParams;

        public GiftListAdapter() {
        }


        @Override
        public GiftItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_live_multiple_gift, null);
            return new GiftItemViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(GiftItemViewHolder holder, int position) {
            GiftCount count = items.get(position);
            holder.titleView.setText(count.title);
            // Built once per adapter and shared by every subtitle view, so it keeps the popupWidth
            // current at the first bind.
            if (itemLayoutParams == null) {
                itemLayoutParams = new RelativeLayout.LayoutParams(popupWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                itemLayoutParams.addRule(RelativeLayout.RIGHT_OF, holder.titleView.getId());
                itemLayoutParams.setMargins(dpToPx(5), 0, 0, 0);
            }
            holder.subtitleView.setLayoutParams(itemLayoutParams);
            holder.subtitleView.setText(count.subtitle);
            // onClick reads this tagged GiftCount back to report the selection.
            holder.rootView.setTag(count);
        }


        public void clearItems() {
            items.clear();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Keep2
        public class GiftItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public View rootView;
            public TextView titleView;
            public TextView subtitleView;

            public GiftItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = itemView.findViewById(R.id.txtTitle);
                subtitleView = itemView.findViewById(R.id.txtSubtitle);
                itemView.setOnClickListener(this);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                ClickTracker.onClickEnter(view, this);

                // Selection is reported before dismiss, so listeners get onGiftSelected before
                // onPopupDismissed arrives through onDismiss.
                if (listener != null) {
                    GiftCount giftCount = (GiftCount) view.getTag();
                    listener.onGiftSelected(giftCount);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }


        }

    }


    public interface MultipleGiftListener {
        void onGiftSelected(GiftCount count);

        void onPopupDismissed();
    }

    /**
     * Draws a divider between adjacent visible rows, centred on the bottom edge of each row except
     * the last. It is inset 6dp from the first row's left edge and from the list's right edge.
     */
    public class GiftDividerDecoration extends RecyclerView.ItemDecoration {

        public Drawable divider;

        public final float dividerPadding = ViewUtils.dpToPx(6.0F);
        public Context context;

        public GiftDividerDecoration(Context context) {
            super();
            divider = context.getResources().getDrawable(R.drawable.gift_live_multiple_gift_divider);
            this.context = context;

        }

        private int dpToPx(float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawDividers(c, parent);
        }

        private void drawDividers(Canvas canvas, RecyclerView parent) {
            int childCount = parent.getChildCount();
            View child = parent.getChildAt(0);

            if (child == null) return;

            int dividerHeight = divider.getIntrinsicHeight();
            int dividerLeft = (int) (child.getLeft() + dividerPadding);
            int dividerRight = (int) (parent.getRight() - dividerPadding);

            // Starts at 1 so each pass draws under child i-1 and then advances; with 3 children,
            // dividers go under children 0 and 1 only.
            for (int i = 1; i < childCount; i++) {
                int dividerTop = child.getBottom();
                // Half of the divider's height sits above the row's bottom edge and half below.
                int dividerBottom = dividerTop + dividerHeight / 2;
                divider.setBounds(dividerLeft, dividerTop - dividerHeight / 2, dividerRight, dividerBottom);
                divider.draw(canvas);
                child = parent.getChildAt(i);
            }
        }
    }

}
