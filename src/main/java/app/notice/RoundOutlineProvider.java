/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, anchored at the view's own
 * top-left corner.
 */
package app.notice;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RequiresApi;

import com.dorvinia.lizhifm.lzlogan.Logz;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RoundOutlineProvider extends ViewOutlineProvider {
    public float cornerRadius;
    public int measuredWidth;
    public int measuredHeight;


    public RoundOutlineProvider(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {

        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect);

        measuredWidth = view.getMeasuredWidth();
        measuredHeight = view.getMeasuredHeight();
        int left = 0;
        int top = 0;
        // The measured size wins; a view not yet measured (size 0) falls back to the size of its
        // global visible rect, e.g. a rect from 100 to 400 gives a width of 300.
        int right = measuredWidth > 0 ? measuredWidth : globalVisibleRect.right - globalVisibleRect.left - left;
        int bottom = measuredHeight > 0 ? measuredHeight : globalVisibleRect.bottom - globalVisibleRect.top - top;
        Logz.tag("tab_mod_action").verbose("getOutline left: %d, top: %d, right: %d, bottom: %d", left, top, right, bottom);

        // Coordinates are local to the view, so left and top stay 0.
        Rect rect = new Rect(left, top, right, bottom);
        outline.setRoundRect(rect, cornerRadius);
    }
}
