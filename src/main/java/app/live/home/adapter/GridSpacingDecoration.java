/*
 * Works out margins for each item in a two-column grid list, where the given span lookup marks
 * which items fill a whole row (span 2). Each item starts with a wide 16dp left and narrow 6dp
 * right margin, 6dp top and 10dp bottom. Items judged to be in the right column get the left and
 * right margins swapped. The column is picked from the parity of the earlier items once full-row
 * items are taken out. Any exception is logged and swallowed, so the item keeps whatever margins
 * were already set.
 */
package app.live.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.ui.view.ViewUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public GridSpacingDecoration(@NonNull GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * Counts the items before the given position that take a whole row (span size 2).
     */
    private int countFullSpanItems(int position) {
        int count = 0;
        // Scans every earlier position on each call, so the cost grows with the item's position.
        for (int i = 0; i < position; i++) {
            if (spanSizeLookup.getSpanSize(i) == 2) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            final int smallSpace = ViewUtils.dpToPx(6);
            final int mediumSpace = ViewUtils.dpToPx(10);
            final int bigSpace = ViewUtils.dpToPx(16);
            final int position = parent.getChildAdapterPosition(view);

            // A negative position means the view has no adapter position, so its margins are left
            // unchanged.
            if (position < 0) {
                return;
            }

            int startSpace = smallSpace;
            int endSpace = bigSpace;
            outRect.left = endSpace; // item padding start
            outRect.right = startSpace; // item padding end
            outRect.bottom = mediumSpace; //item padding bottom
            outRect.top = smallSpace; //item padding top

            //兼容 横条item
            int oneLineCount = countFullSpanItems(position);
            // Example: position 5 with one full-row item before it gives 4, which is even, so the
            // item keeps the left-column margins; position 4 would give 3, which is odd, and is
            // treated as a right-column item.
            int sameLineCount = position - oneLineCount;
            Logz.tag("test_follow").debug("position: %d, oneLineCount: %d", position, oneLineCount);
            if (sameLineCount % 2 > 0) { //右边的item
                outRect.left = smallSpace; // view padding start
                outRect.right = bigSpace; // view padding end
            }

        } catch (Exception e) {
            Logz.tag("LiveHome").info(e);
        }

    }
}
