/*
 * Positions and shows list popups anchored to a view. calculatePopupPosition computes a screen
 * position that puts the popup flush with the screen's right edge, below the anchor when it fits
 * and above it otherwise. The two show methods build a modal ListPopupWindow whose size and
 * offsets are given in dp and cap its height to the menu content. They dismiss the popup before
 * forwarding item clicks to the caller's listener.
 */
package app.authentication.prompt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import androidx.appcompat.widget.ListPopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import androidx.annotation.NonNull;

import app.sdk.ClickTracker;

import ui.dialog.adapter.PopupArrayAdapter;

import lib.base.common.sdk.utils.ScreenUtils;
import base.utils.display.DensityUtils;

public class PopupMenus {

  public static int[] calculatePopupPosition(
      final View anchorView, final View popupView,Context context) {
    int windowPos[] = new int[2];
    final int[] anchorLoc = new int[2];
    // 获取锚点View在屏幕上的左上角坐标位置
    anchorView.getLocationOnScreen(anchorLoc);
    final int anchorHeight = anchorView.getHeight();
    // 获取屏幕的高宽
    final int screenHeight = ScreenUtils.getScreenHeight(context);
    final int screenWidth = ScreenUtils.getScreenWidth(context);
    // Passing UNSPECIFIED as the whole measure spec lets the popup measure at its natural size,
    // which both the up-or-down choice and the x position need.
    popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    // 计算contentView的高宽
    final int windowHeight = popupView.getMeasuredHeight();
    final int windowWidth = popupView.getMeasuredWidth();
    // 判断需要向上弹出还是向下弹出显示
    final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
    if (isNeedShowUp) {
      windowPos[0] = screenWidth - windowWidth;
      windowPos[1] = anchorLoc[1] - windowHeight;

    } else {
      windowPos[0] = screenWidth - windowWidth;
      windowPos[1] = anchorLoc[1] + anchorHeight;
    }
    return windowPos;
  }

  public static void showPopupMenu(
      @NonNull Context context,
      @NonNull String[] menus,
      @NonNull final OnItemClickListener listener,
      int popupWidth,
      int popupHeight,
      @NonNull final View textView,
      int offsetHorizontal,
      int offsetVertical) {
    final int delt = 16;
    // Each item counts as 50 dp, plus 16; with 3 items the content is 166 dp, so a requested
    // popupHeight of 300 shrinks to 166, while a smaller request is kept.
    int menuHeight = (int) ( menus.length * 50 + delt);
    if (menuHeight < popupHeight) {
      popupHeight = menuHeight;
    }
    final ListPopupWindow popup = new ListPopupWindow(context);

    popup.setBackgroundDrawable(
        context.getResources().getDrawable(R.drawable.component_authentication_popup_window_selector));
    popup.setDropDownGravity(Gravity.CENTER);
    popup.setAdapter(new PopupArrayAdapter(context, menus));
    popup.setOnItemClickListener(
        new OnItemClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onItemClick(
              final AdapterView<?> parent, final View view, final int position, final long id) {
            // The popup is dismissed before the click is forwarded, and the tracker calls bracket
            // the listener.
            ClickTracker.beginClick(view, position, this);
            popup.dismiss();
            listener.onItemClick(parent, view, position, id);
            ClickTracker.endClick();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
          }
        });
    // Width, height and both offsets are given in dp and converted to pixels here.
    popup.setWidth(DensityUtils.dp2px(context, popupWidth));
    popup.setHeight(DensityUtils.dp2px(context, popupHeight));
    popup.setAnchorView(textView);
    popup.setModal(true);
    popup.setVerticalOffset(DensityUtils.dp2px(context, offsetVertical));
    popup.setHorizontalOffset(DensityUtils.dp2px(context, offsetHorizontal));
    // This later call replaces the CENTER gravity set above, so START is the gravity in force when
    // the popup shows.
    popup.setDropDownGravity(Gravity.START);
    popup.show();
  }

  public static void showPopupMenuWithGravity(
      @NonNull Context context,
      @NonNull String[] menus,
      @NonNull final OnItemClickListener listener,
      int popupWidth,
      int popupHeight,
      @NonNull final View textView,
      int offsetHorizontal,
      int offsetVertical,
      int gravity) {
    final int delt = 16;
    int menuHeight = (int) ( menus.length * 50 + delt);
    if (menuHeight < popupHeight) {
      popupHeight = menuHeight;
    }
    final ListPopupWindow popup = new ListPopupWindow(context);

    popup.setBackgroundDrawable(
        context.getResources().getDrawable(R.drawable.component_authentication_popup_window_selector));
    popup.setAdapter(new PopupArrayAdapter(context, menus));
    popup.setOnItemClickListener(
        new OnItemClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onItemClick(
              final AdapterView<?> parent, final View view, final int position, final long id) {
            ClickTracker.beginClick(view, position, this);
            popup.dismiss();
            listener.onItemClick(parent, view, position, id);
            ClickTracker.endClick();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
          }
        });
    popup.setWidth(DensityUtils.dp2px(context, popupWidth));
    popup.setHeight(DensityUtils.dp2px(context, popupHeight));
    popup.setAnchorView(textView);
    popup.setModal(true);
    popup.setVerticalOffset(DensityUtils.dp2px(context, offsetVertical));
    popup.setHorizontalOffset(DensityUtils.dp2px(context, offsetHorizontal));
    // Same as showPopupMenu, except that the caller supplies the drop-down gravity, which is set
    // once just before showing.
    popup.setDropDownGravity(gravity);
    popup.show();
  }
}
