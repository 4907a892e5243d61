/*
 * Image span that shows a bundled flower icon first and swaps in the image downloaded from
 * imageUrl once it is available. Until the swap, each getDrawable call starts a download. On
 * success, the bitmap is scaled to 1.3 times the text size in height and stored into the span
 * through reflection on framework fields. The text view is then given its text again, so it lays
 * out and draws with the new image.
 */
package app.live.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.NonNull;

import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;

import java.lang.reflect.Field;

public class FlowerImageSpan extends ImageSpan {
    public String imageUrl;
    public TextView textView;
    /**
     * Set only after the drawable swap succeeds; until then every getDrawable call starts another
     * download.
     */
    public boolean loaded;
    /**
     * Pixels the drawable bounds are inset from the left.
     */
    public int leftOffset = 5;

    public FlowerImageSpan(Context context, String imageUrl, TextView textView) {
        super(context, R.drawable.flower_message_icon, 2);
        this.imageUrl = imageUrl;
        this.textView = textView;
    }

    public static TextView getTextView(FlowerImageSpan span) {
        return span.textView;
    }

    public static int getLeftOffset(FlowerImageSpan span) {
        return span.leftOffset;
    }

    public static boolean setLoaded(FlowerImageSpan span, boolean loaded) {
        span.loaded = loaded;
        return loaded;
    }

    /**
     * Scales both axes by fitHeight / height, which keeps the aspect: a 100×200 bitmap fit to 52
     * uses 0.26 and becomes 26×52.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int fitHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = fitHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public Drawable getDrawable() {
        if (!loaded) {
            ImageLoaderDelegate.getInstance().download(imageUrl, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
                    Resources res = textView.getContext().getResources();
                    // The cast happens before the multiply: a text size of 40.7 becomes 40, then
                    // 40 * 13 / 10 = 52.
                    int height = (int) (textView.getTextSize()) * 13 / 10;
                    Bitmap bitmap = scaleBitmap(loadedImage, height);
                    BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
                    drawable.setBounds(leftOffset, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // Replace the span's cached drawable so the text view redraws with the downloaded image
                    try {
                        // ImageSpan returns mDrawable when it is set, and DynamicDrawableSpan
                        // caches the last drawable in mDrawableRef. Clearing that cache makes the
                        // next draw fetch the new drawable.
                        Field mDrawableField = ImageSpan.class.getDeclaredField("mDrawable");
                        mDrawableField.setAccessible(true);
                        mDrawableField.set(FlowerImageSpan.this, drawable);
                        final Field drawableRefField = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        drawableRefField.setAccessible(true);
                        drawableRefField.set(FlowerImageSpan.this, null);
                        loaded = true;
                        // Setting the same text again makes the TextView re-measure and redraw its
                        // spans.
                        textView.setText(textView.getText());
                    } catch (IllegalAccessException ie) {
                        Logz.logException(ie);
                    } catch (NoSuchFieldException ie) {
                        Logz.logException(ie);
                    }
                }

                @Override
                public void onLoadFailed(String imageUri, View view, Exception e) {

                }
            });
        }
        // Returns the flower placeholder until the swap, and the downloaded drawable after it.
        return super.getDrawable();
    }
}
