/*
 * Turns a plain bitmap into a comment-bubble NinePatchDrawable off the main thread. The bitmap is
 * first rescaled against the measured height of a sample text, then passed to NinePathSupport with
 * the COMMENT_BUBBLE type, and the result goes to the Callback on the Android main thread.
 */
package ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.alletec.redmarch.common.utils.nineParsers.NinePathSupport;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class NinePatchLoader {
    public interface Callback {
        void onLoaded(NinePatchDrawable ninePatchDrawable);
    }

    /**
     * bit must not be null, since RxJava's Observable.just rejects null. An exception while
     * scaling or building ends the stream in the empty onError, so the callback is never called;
     * in RxJava 2 a null returned from map also arrives as an error.
     */
    public static void loadNinePatch(Context context, Bitmap bit, Callback callback) {
        Observable.just(bit).map(new Function<Bitmap, NinePatchDrawable>() {
            @Override
            public NinePatchDrawable apply(Bitmap bitmap) throws Exception {
                bitmap = scaleBitmap(bitmap, bitmap);
                return NinePathSupport.getNinePatch(NinePathSupport.TYPE.COMMENT_BUBBLE, context, bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NinePatchDrawable>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(NinePatchDrawable drawable) {
                if (drawable != null) {
                    callback.onLoaded(drawable);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Scales the bitmap so its height becomes 11 times the height of the sample text measured with
     * a default Paint, keeping the aspect ratio. If the text bounds are 10 px high, a 100 by 50
     * bitmap gets newHeight 110 and newWidth 220, so both scale factors are 2.2.
     */
    private static Bitmap scaleBitmap(Bitmap srcBitmap, Bitmap bitmap) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        String sampleText = "荔枝";
        paint.getTextBounds(sampleText, 0, sampleText.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();

        float bitMapWidth = srcBitmap.getWidth();
        float bitMapHeight = srcBitmap.getHeight();

        bitMapWidth = bitMapWidth * 1.0f;
        bitMapHeight = bitMapHeight * 1.0f;
        // 设置想要的大小
        int newWidth = (int) ((bitMapWidth / bitMapHeight) * (double) (textHeight * 11));
        int newHeight = textHeight * 11;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / bitMapWidth;
        float scaleHeight = ((float) newHeight) / bitMapHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, (int) bitMapWidth, (int) bitMapHeight, matrix, true);
        return bitmap;
    }

}
