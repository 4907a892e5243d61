/*
 * Positions and shows anchored pop-up menus. calculatePopupPosition measures a content view and
 * returns screen coordinates that place it flush right, below the target view, or above it when
 * there is not enough room below. The two showListPopup methods build a modal ListPopupWindow over
 * a string array. They cap its height to the item count, convert all sizes from dp, and send item
 * clicks through click tracking to the caller's listener after dismissing the popup.
 */
package app.util;

import base.utils.display.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import androidx.annotation.NonNull;

import app.sdk.ClickTracker;
import ui.dialog.adapter.PopupArrayAdapter;
import lib.base.common.sdk.utils.ScreenUtils;
import base.utils.display.DensityUtils;

public class PopupUtils {
    /**
     * Returns {x, y} in screen pixels; x is always the screen width minus the popup width, and y
     * depends on the room left below the view. Example: view top 1500, height 100, screen height
     * 1920, popup height 400. The space below is 320, which is less than 400, so y = 1500 - 400 =
     * 1100.
     */
    public static int[] calculatePopupPosition(View view, View contentView, Context context) {
        int position[] = null;
        position = new int[2];
        //view框的左上角坐标x,y
        int[] location_target = new int[2];
        view.getLocationOnScreen(location_target);
        int yOff = location_target[1] + view.getHeight();

        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);

        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the measured
        // size is the content's own natural size.
        contentView.measure(0, 0);
        int mPopWindowHeight =  contentView.getMeasuredHeight();
        int mPopWindowWidth =  contentView.getMeasuredWidth();
        // position[1] is still 0 here, so this only compares the space between the view's bottom
        // and the screen's bottom with the popup height.
        boolean isNeedReverseDraw = screenHeight - yOff - position[1] < mPopWindowHeight;

        if (isNeedReverseDraw){
            position[0] = screenWidth - mPopWindowWidth;
            position[1] = location_target[1] - mPopWindowHeight;
        }else{
            position[0] = screenWidth - mPopWindowWidth;
            position[1] = location_target[1] + view.getHeight();
        }

        return position;
    }

    public static void showListPopup(@NonNull final Context context,
                                     @NonNull String[] dataSource,
                                     @NonNull final AdapterView.OnItemClickListener listener,
                                     int width,
                                     int height,
                                     @NonNull View anchorView,
                                     int left,
                                     int top) {

        // Height is capped at the item count times 50 plus 8 of padding at top and bottom, in dp
        // like the height argument. For example, 3 items give 3*50+16 = 166, so a requested height
        // of 300 becomes 166 while 120 stays 120.
        int itemHeight = 50;
        int itemPadding = 8;
        int maxHeight = dataSource.length * itemHeight + itemPadding * 2;
        if (maxHeight < height) {
            height = maxHeight;
        }


        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_popup_window_selector));
        popup.setDropDownGravity(Gravity.CENTER);
        PopupArrayAdapter adapter = new PopupArrayAdapter(context, dataSource);
        popup.setAdapter(adapter);
        // Dismisses the popup before calling the caller's listener; the ClickTracker enter and
        // exit calls bracket that listener call.
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickTracker.trackItemClickEnter(view, position, this);
                popup.dismiss();
                listener.onItemClick(adapterView, view, position, id);
                ClickTracker.trackItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        // width, height, left and top are taken in dp and converted to pixels here.
        popup.setWidth(DensityUtils.dpToPx(context, width));
        popup.setHeight(DensityUtils.dpToPx(context, height));
        popup.setAnchorView(anchorView);
        popup.setModal(true);
        popup.setVerticalOffset(DensityUtils.dpToPx(context, top));
        popup.setHorizontalOffset(DensityUtils.dpToPx(context, left));
        // This later call replaces the CENTER gravity set above, so the popup opens with START
        // gravity.
        popup.setDropDownGravity(Gravity.START);
        popup.show();
    }

    /**
     * Same as showListPopup, except the caller chooses the drop-down gravity and no CENTER gravity
     * is set beforehand.
     */
    public static void showListPopupWithGravity(@NonNull final Context context,
                                     @NonNull String[] dataSource,
                                     @NonNull final AdapterView.OnItemClickListener listener,
                                     int width,
                                     int height,
                                     @NonNull View anchorView,
                                     int left,
                                     int top, int gravity) {

        int itemHeight = 50;
        int itemPadding = 8;
        int maxHeight = dataSource.length * itemHeight + itemPadding * 2;
        if (maxHeight < height) {
            height = maxHeight;
        }


        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_popup_window_selector));
        PopupArrayAdapter adapter = new PopupArrayAdapter(context, dataSource);
        popup.setAdapter(adapter);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickTracker.trackItemClickEnter(view, position, this);
                popup.dismiss();
                listener.onItemClick(adapterView, view, position, id);
                ClickTracker.trackItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        popup.setWidth(DensityUtils.dpToPx(context, width));
        popup.setHeight(DensityUtils.dpToPx(context, height));
        popup.setAnchorView(anchorView);
        popup.setModal(true);
        popup.setVerticalOffset(DensityUtils.dpToPx(context, top));
        popup.setHorizontalOffset(DensityUtils.dpToPx(context, left));
        popup.setDropDownGravity(gravity);
        popup.show();
    }

}
