package app.share.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import sdk.platform.AppContext;

/** Small view helpers of the share module. */
public class ShareUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The drawable name of a platform's logo, selected or not (e.g. "weixin_logo_selected"). */
    public static String getIconName(String platformName, boolean selected) {
        return platformName + (selected ? "_logo_selected" : "_logo");
    }

    /** A panel item: the platform's icon above its title, under the given view id. */
    public static View createPopupItem(int iconRes, int id, String title) {
        TextView item = new TextView(AppContext.getContext());
        item.setId(id);
        item.setGravity(Gravity.CENTER);
        item.setText(title);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        return item;
    }
}
