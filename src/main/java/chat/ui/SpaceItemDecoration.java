/*
 * Spaces RecyclerView items evenly: each item gets spacing below it and the first also gets it
 * above, so the gap before the first item matches those between items.
 */
package chat.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // The base call zeroes outRect, so left and right stay 0.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = this.spacing;
        // The first item also gets spacing above it
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = this.spacing;
        }

    }
}
