/*
 * Sets a TTF typeface from the app's iconfont assets on a TextView. The font name comes either
 * directly from the caller or from the gift_st_font styled attribute.
 */
package gift.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alletec.redmarch.gift.R;

import util.log.Logger2;

public final class IconFontHelper {

    /**
     * 设置icon 字体
     */
    public static void applyFontAttrs(Context context, TextView textView, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gift_font);
        String fontName = typedArray.getString(R.styleable.gift_font_gift_st_font);
        loadIconFont(context, textView, fontName);
        // Recycled only after loading, since fontName has already been read out.
        typedArray.recycle();
    }


    public static boolean loadIconFont(Context context, TextView textView, String stFont) {
        if (TextUtils.isEmpty(stFont)) return false;

        try {
            // Font name x loads iconfont/x.ttf from assets. A missing or unreadable file throws,
            // is logged, and makes the method return false.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "iconfont/" + stFont + ".ttf");
            textView.setTypeface(tf);
            return true;
        }catch (Exception e){
            Logger2.logException(e);
        }

        return false;
    }

}
