/*
 * ImageView that shows its image inside a speech-bubble shape built by BubbleDrawable. Any image
 * that is set is stored in drawable, turned into a bitmap and wrapped in a new bubble sized to the
 * view minus its padding. The ImageView holds the bubble, not the source, and onDraw paints only
 * the bubble. The bubble is rebuilt on size changes, on every layout and on every new image. The
 * arrow geometry comes from XML attributes read once at construction.
 */
package com.dorvinia.lizhifm.kit.base.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorvinia.lizhifm.kit.base.R;

import chat.bubble.BubbleDrawable;

public class BubbleImageView extends AppCompatImageView {
    /**
     * Stays null until a rebuild sees a positive width and height after padding; until then
     * nothing is drawn.
     */
    public BubbleDrawable bubbleDrawable = null;

    public ArrowLocation arrowLocation = ArrowLocation.LEFT;
    public float angle;
    public float arrowHeight;
    public float arrowWidth;
    public float arrowPosition;
    public boolean arrowCenter;
    /**
     * Bitmap handed to the bubble: either the one given to setImageBitmap or one rendered from
     * drawable at the view's size.
     */
    public Bitmap bitmap;
    /**
     * Latest source image; adjustSizeToDrawable reads its intrinsic size.
     */
    public Drawable drawable;

    public BubbleImageView(Context context) {
        super(context);
        /**初始化默认属性*/
        applyAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**根据布局文件初始化属性*/
        applyAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /**根据布局文件初始化属性*/
        applyAttributes(attrs);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The float result is cut down to an int, so 25 dp at density 1.5 gives 37 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable, int width, int height, int defaultSizeDp) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable returns its own bitmap at its own size; width and height are not
            // applied.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap;
            try {
                // If there is no laid-out size yet, a square of defaultSizeDp is used instead.
                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = Bitmap.createBitmap(dpToPx(context, defaultSizeDp), dpToPx(context, defaultSizeDp), Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError error) {
                return null;
            }
        }
    }

    private Bitmap viewDrawableToBitmap(Drawable drawable) {
        // Renders at the full view size, padding included, or as a 25 dp square while the view has
        // no size.
        return drawableToBitmap(getContext(), drawable, getWidth(), getHeight(), 25);
    }

    /**
     * 加载Drawable资源
     */
    private Drawable loadDrawable(int res) {
        if (res == 0) {
            // A zero id is rejected here rather than passed to the resource lookup.
            throw new IllegalArgumentException("getDrawable res can not be zero");
        }

        return getContext().getResources().getDrawable(res);
    }

    /**
     * 初始化属性
     */
    private void applyAttributes(AttributeSet attrs) {
        // Without attrs every field keeps its default (0, false, the arrow on the left), not the
        // Builder defaults.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            //检索attrs.xml文件里定义的每个属性的各自的值
            arrowWidth = ta.getDimension(R.styleable.BubbleView_arrowWidth, BubbleDrawable.Builder.defaultArrowWidth);
            arrowHeight = ta.getDimension(R.styleable.BubbleView_arrowHeight, BubbleDrawable.Builder.defaultArrowHeight);
            angle = ta.getDimension(R.styleable.BubbleView_angle, BubbleDrawable.Builder.defaultRadius);
            arrowPosition = ta.getDimension(R.styleable.BubbleView_arrowPosition, BubbleDrawable.Builder.defaultArrowOffset);
            arrowLocation = ArrowLocation.mapIntToValue(ta.getInt(R.styleable.BubbleView_arrowLocation, 0));
            arrowCenter = ta.getBoolean(R.styleable.BubbleView_arrowCenter, false);
            //回收资源
            ta.recycle();
        }
    }

    /**
     * 缺少宽或高时按drawable的宽高比推算，再更新气泡
     */
    private void adjustSizeToDrawable() {
        int w = getWidth();
        int h = getHeight();

        // The derived size is used only for the bubble bounds; the view itself is not resized.
        // Example: width 200, height 0 and an intrinsic 400x300 give height 200*300/400 = 150.
        if (w > 0 && h <= 0 && drawable != null && drawable.getIntrinsicWidth() > 0) {
            h = w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        if (h > 0 && w <= 0 && drawable != null && drawable.getIntrinsicHeight() > 0) {
            w = h * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }

        updateBubbleBounds(w, h);
    }

    private void updateBubbleBounds(int w, int h) {
        // Insets by the padding: width 120 with padding 10 on each side gives left 10 and right
        // 110.
        buildBubble(0 + getPaddingLeft(), w - getPaddingRight(), 0 + getPaddingTop(), h - getPaddingBottom());
    }


    /**
     * 用left，right，top，bottom确定的矩形，通过BubbleDrawable的Builder构建当前气泡
     */
    private void buildBubble(int left, int right, int top, int bottom) {
        /**当左边距坐标小于右边边距坐标且上边距坐标小于下边界坐标的时候*/
        if (right > left && bottom > top) {
            // Reached only when the rect has a positive area; otherwise the previous bubble, or
            // null, is kept.
            RectF rect = new RectF(left, top, right, bottom);
            //当前view的src有图片的时候
            if (drawable != null) {
                // The bitmap is rebuilt from the source on every rebuild. If there is no drawable,
                // the bitmap field from an earlier call is reused.
                bitmap = viewDrawableToBitmap(drawable);
            }
            bubbleDrawable = new BubbleDrawable.Builder()
                    .setBounds(rect)
                    .setArrowLocation(arrowLocation)
                    .setRadius(angle)
                    .setArrowHeight(arrowHeight)
                    .setArrowWidth(arrowWidth)
                    .setBubbleType(BubbleType.BITMAP)
                    .setArrowOffset(arrowPosition)
                    .setBitmap(bitmap)
                    .setAutoCenter(arrowCenter)
                    .build();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        /**记录当前画布的保存层数*/
        int count = canvas.save();
        // super.onDraw is not called, so only the bubble is painted; its bounds already include
        // the padding.
        /**绘制气泡*/
        if (bubbleDrawable != null) {
            bubbleDrawable.draw(canvas);
        }
        /**恢复到之前的保存位置*/
        canvas.restoreToCount(count);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass rebuilds the bubble, even when the size has not changed.
        super.onLayout(changed, left, top, right, bottom);
        /**布局后按当前尺寸更新气泡*/
        adjustSizeToDrawable();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // If one side measured to zero, the view becomes a square of the other side: width 0 and
        // height 80 give 80 by 80.
        if (width <= 0 && height > 0) {
            setMeasuredDimension(height, height);
        }
        if (height <= 0 && width > 0) {
            setMeasuredDimension(width, width);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Size changes to zero are skipped, and the last bubble stays.
        if (w > 0 && h > 0) {
            /**根据对应的矩形的位置更新当前气泡*/
            updateBubbleBounds(w, h);
        }
    }

    /**
     * 设置Bitmap为当前View的src
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap is ignored, and the current image stays.
            return;
        }

        this.bitmap = bitmap;
        this.drawable = new BitmapDrawable(getResources(), bitmap);

        adjustSizeToDrawable();
        // Before the first sized rebuild this passes null. onDraw paints bubbleDrawable directly,
        // so bubbles built later by layout still show.
        super.setImageDrawable(bubbleDrawable);
    }

    /**
     * 设置Drawable为ImageView的src
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        this.drawable = drawable;

        adjustSizeToDrawable();
        super.setImageDrawable(bubbleDrawable);
    }

    /**
     * 设置Resource为ImageView的src
     */
    @Override
    public void setImageResource(int res) {
        // Looks up the id and then takes the drawable path; an id of zero throws.
        setImageDrawable(loadDrawable(res));
    }
}
