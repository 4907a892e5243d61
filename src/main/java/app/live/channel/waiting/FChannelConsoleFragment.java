/*
 * Shows a three-column grid of channel console actions and runs the one tapped. setupRecycler
 * builds the item list and attaches an adapter whose holders size each cell as a square from the
 * RecyclerView's width. It also adds the gap decoration and creates the ConsolePresenter that the
 * clear action later calls. Each cell carries its ConsoleItem as the view tag. A tap reads the tag
 * and, for the clear action, opens a confirm dialog whose confirm button asks the presenter to
 * clear charm for the channel id held by FChannelSession. Lifecycle callbacks report to
 * PageTracker before and after the superclass work.
 */
package app.live.channel.waiting;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;

import androidx.annotation.Nullable;

import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import base.utils.display.DensityUtils;
import app.live.fchannel.mic.ConsolePresenter;
import app.ui.fragment.BaseFragment;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import live.fchannel.FChannelSession;

import java.util.ArrayList;
import java.util.List;

@Keep2
public class FChannelConsoleFragment extends BaseFragment {

    /**
     * Used by the grid layout manager, the spacing decoration and the cell-size formula, so all
     * three stay in step when it changes.
     */
    public static final int COLUMN_COUNT = 3;
    public static final int LAYOUT_MODE = 2;

    public RecyclerView recyclerView;
    /**
     * Gap between cells in pixels, converted from 4dp once when the fragment is constructed; the
     * decoration and the cell-size formula both read it.
     */
    public int spacing = DensityUtils.dpToPx(4.0f);
    /**
     * Created in setupRecycler, so it stays null if no view was ever built; onDestroy and the
     * clear action both check for that.
     */
    public ConsolePresenter presenter;
    public TraceContext trace;

    public static FChannelConsoleFragment newInstance() {
        return new FChannelConsoleFragment();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end calls bracket super.onCreateView and initViews, so the measured span
        // covers both inflation and grid setup.
        PageTracker.onCreateViewBegin(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment", container);
        View _view_ = super.onCreateView(inflater, container, savedInstanceState);
        // initViews expects the view returned by the superclass to contain the RecyclerView with
        // id fchannel_console_recycle_view.
        initViews(_view_);
        PageTracker.onCreateViewEnd(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment");
        return _view_;
    }

    @Override
    public void onDestroy() {
        // Both fields are null-checked because they are only set once the view has been created.
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fragemnt_fchannel_console;
    }

    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fchannel_console_recycle_view);
        setupRecycler();
    }

    private void setupRecycler() {
        // The adapter keeps the RecyclerView so that each holder can read its width and padding
        // when it computes the cell size.
        ConsoleAdapter adapter = new ConsoleAdapter(recyclerView);
        adapter.setItems(buildConsoleItems());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        // includeEdge is false, so gaps go only between cells. This matches the cell-size formula,
        // which subtracts spacing (COLUMN_COUNT - 1) times.
        recyclerView.addItemDecoration(new SpacingDecoration(COLUMN_COUNT, spacing, false));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        presenter = new ConsolePresenter();
    }

    private List<ConsoleItem> buildConsoleItems() {
        List<ConsoleItem> items = new ArrayList<>();
        // The action is never set, so it keeps its default 0. That equals ACTION_CLEAR, which
        // routes taps on this cell to the clear-charm dialog.
        ConsoleItem clearCharm = new ConsoleItem();
        // iconRes is a string resource; bind resolves it to text for the IconFontTextView.
        clearCharm.iconRes = R.string.live_console_item_clear_charm_icon;
        // getContext() is used without a check, so this must run while the fragment is attached,
        // as it does from onCreateView.
        clearCharm.title = getContext().getResources().getString(R.string.live_fun_clear_charm);
        items.add(clearCharm);
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the superclass's creation falls inside it;
        // onCreateEnd marks the end after it.
        ActivityTrace.startFragmentTrace(FChannelConsoleFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(FChannelConsoleFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Visibility is reported to the tracker before super.onPause runs.
        PageTracker.getInstance().onPause(FChannelConsoleFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment");
        super.onResume();
        PageTracker.onResumeEnd(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment");
        super.onStart();
        PageTracker.onStartEnd(FChannelConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.fChannel.view.fragment.FChannelConsoleFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.onUserVisibleHint(isVisibleToUser, FChannelConsoleFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Adapter over a replaceable ConsoleItem list; the fragment fills the list once before
     * attaching the adapter.
     */
    public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.ConsoleViewHolder> {

        public List<ConsoleItem> items = new ArrayList<>();
        public RecyclerView recyclerView;

        public ConsoleAdapter(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public ConsoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the view gets no layout params from the root; the
            // holder constructor sets explicit square params instead.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_fchannel_console_item_view, null);
            return new ConsoleViewHolder(recyclerView, itemView);
        }

        @Override
        public void onBindViewHolder(ConsoleViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // setItems accepts any list, including null, and a null list counts as no items.
            return items == null ? 0 : items.size();
        }

        /**
         * Swaps the list reference without notifying the RecyclerView, so the caller must call
         * notifyDataSetChanged, as setupRecycler does. It returns this so calls can be chained.
         */
        public ConsoleAdapter setItems(List<ConsoleItem> items) {
            this.items = items;
            return this;
        }

        public class ConsoleViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            public final IconFontTextView iconView;
            public final TextView nameView;
            public RecyclerView recyclerView;

            public ConsoleViewHolder(RecyclerView recyclerView, View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.recyclerView = recyclerView;
                // square cells filling the grid width minus the gaps between columns
                int size = (int) ((recyclerView.getWidth() - this.recyclerView.getPaddingRight() -
                        this.recyclerView.getPaddingLeft() - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT);
                // The width is read when each holder is created. Example: width 1080, no padding,
                // spacing 12 gives (1080 - 24) / 3 = 352, so each cell is 352 by 352.
                android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(size, size);
                itemView.setLayoutParams(lp);
                this.iconView = (IconFontTextView) itemView.findViewById(R.id.console_item_icon);
                this.nameView = (TextView) itemView.findViewById(R.id.console_item_name);
                itemView.setOnClickListener(v -> {
                    // The tag is set in bind, so a view not yet bound has no item; the click is
                    // still tracked before returning.
                    ConsoleItem item = (ConsoleItem) v.getTag();
                    if (item == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    switch (item.action) {
                        case ConsoleItem.ACTION_CLEAR: {
                            // The confirm lambda runs later, so it re-checks presenter. It also
                            // reads the channel id at that moment, not when the cell was tapped.
                            Dialog dialog = DialogHelper.createRunnableDialog(getContext(),
                                    getResources().getString(R.string.warm_tips),
                                    getResources().getString(R.string.live_channel_clean_charm),
                                    getString(R.string.cancel),
                                    null,
                                    getString(R.string.live_channel_charm_clean),

                                    () -> {
                                        if (presenter != null) {
                                            presenter.clearCharm(FChannelSession.getInstance().getChannelId());
                                        }
                                    });
                            // The cast requires the host context to be a BaseActivity; any other
                            // host throws ClassCastException here.
                            ActivityDialog activityDialog = new ActivityDialog((BaseActivity) getContext(), dialog);
                            activityDialog.show();
                            break;
                        }
                    }
                    // Every tap that gets past the null check reaches this tracking call,
                    // including actions the switch does not match.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }

            /**
             * Runs on every rebind. Storing the item as the tag is what lets the click listener
             * find which action the cell stands for.
             */
            public void bind(ConsoleItem item) {
                itemView.setTag(item);
                iconView.setText(itemView.getContext().getResources().getString(item.iconRes));
                nameView.setText(item.title);
            }

        }
    }

    /**
     * Splits each horizontal gap between the two neighbouring cells so that every column gives up
     * the same width, and adds vertical gaps between rows.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            // Example: position 4 in a three-wide grid is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, spacing 12 over 3 columns gives left/right of 12/4, 8/8 and 4/12, so
                // outer margins and inner gaps are all 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Example with spanCount 3 and spacing 12: columns 0, 1 and 2 get left/right of
                // 0/8, 4/4 and 8/0. Each cell gives up 8, and neighbours end up 12 apart with no
                // outer margin.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top gap, so the first row sits flush with the
                // top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Plain data for one grid cell; action defaults to 0, the same value as ACTION_CLEAR.
     */
    public static class ConsoleItem {
        public static final int ACTION_CLEAR = 0;

        public int iconRes = 0;
        public int action = 0;
        public String title;
    }

}
