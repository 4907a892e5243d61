/*
 * Draws a speech bubble, a rounded body with a triangular arrow on one side, filled with a solid
 * colour, a horizontal gradient or a scaled bitmap. Builder gathers geometry, colours and fill
 * type, and build() rejects missing bounds before the constructor copies its values. Each draw
 * prepares the paint for the fill type, resets the shared path, lets buildPath pick the
 * side-specific outline inside bounds, then fills it. With autoCenter on, the path builders
 * overwrite arrowOffset on every draw, so a Builder offset only counts with autoCenter off. The
 * intrinsic size is the bounds size, which sets the gradient length and bitmap scale.
 */
package chat.bubble;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.widget.bubble.ArrowLocation;
import com.dorvinia.lizhifm.kit.base.widget.bubble.BubbleType;

import sdk.platform.AppContext;

public class BubbleDrawable extends Drawable {
    /**
     * The area the whole bubble, arrow included, is traced in; drawing reads only this, and
     * onBoundsChange adds nothing to the parent call.
     */
    public RectF bounds;
    /**
     * Side of the square boxes the corner arcs are drawn in, so the visible corner radius is half
     * of it; the default 36 gives corners of 18.
     */
    public float radius;
    /**
     * For LEFT and RIGHT arrows arrowWidth is how far the tip sticks out and arrowHeight the
     * length of its base along the side; TOP and BOTTOM swap these roles.
     */
    public float arrowHeight;
    public float arrowWidth;
    /**
     * Start of the arrow's base along its side: an x distance from bounds.left for TOP and BOTTOM,
     * but used directly as a y coordinate for LEFT and RIGHT.
     */
    public float arrowOffset;
    public int solidColor;
    public int gradientStart;
    public int gradientEnd;
    public Bitmap bitmap;
    public ArrowLocation arrowLocation;
    public BubbleType bubbleType;
    public boolean autoCenter;
    public Paint paint;
    /**
     * Reused across draws and reset before each rebuild, since the path builders only append to
     * it.
     */
    public Path path;
    /**
     * Built once from bitmap on the first BITMAP draw and reused after that.
     */
    public BitmapShader shader;

    /**
     * Traces clockwise from just right of the top-left corner: top edge, top-right arc, right
     * edge, bottom-right arc, bottom edge, bottom-left arc, up the left side through the arrow,
     * then the top-left arc. The body's left edge sits at left + arrowWidth, leaving room for the
     * tip at rectF.left.
     */
    private void buildLeftPath(RectF rectF, Path path) {
        if (this.autoCenter) {
            // Centres the arrow's base along the side. For a height of 100 and arrowHeight 27,
            // offset = 50 - 13.5 = 36.5.
            this.arrowOffset = (rectF.bottom - rectF.top) / (float) 2 - this.arrowHeight / (float) 2;
        }

        path.moveTo(this.arrowWidth + rectF.left + this.radius, rectF.top);
        path.lineTo(rectF.width() - this.radius, rectF.top);
        RectF rectF2 = new RectF(rectF.right - this.radius, rectF.top, rectF.right, rectF.top + this.radius);
        // Android arc angles start at 3 o'clock and grow clockwise, so 270 sweeping 90 runs from
        // the top to the right side of this corner box.
        path.arcTo(rectF2, 270.0F, 90.0F);
        path.lineTo(rectF.right, rectF.bottom - this.radius);
        rectF2 = new RectF(rectF.right - this.radius, rectF.bottom - this.radius, rectF.right, rectF.bottom);
        path.arcTo(rectF2, 0.0F, 90.0F);
        path.lineTo(rectF.left + this.arrowWidth + this.radius, rectF.bottom);
        rectF2 = new RectF(rectF.left + this.arrowWidth, rectF.bottom - this.radius, rectF.left + this.arrowWidth + this.radius, rectF.bottom);
        path.arcTo(rectF2, 90.0F, 90.0F);
        // With the defaults arrowWidth 18, arrowHeight 27 and offset 50, the base runs from y 77
        // up to y 50 and the tip sits at (left, 63.5).
        path.lineTo(rectF.left + this.arrowWidth, this.arrowHeight + this.arrowOffset);
        path.lineTo(rectF.left, this.arrowOffset + this.arrowHeight / (float) 2);
        path.lineTo(rectF.left + this.arrowWidth, this.arrowOffset);
        path.lineTo(rectF.left + this.arrowWidth, rectF.top + this.radius);
        rectF2 = new RectF(rectF.left + this.arrowWidth, rectF.top, rectF.left + this.arrowWidth + this.radius, rectF.top + this.radius);
        path.arcTo(rectF2, 180.0F, 90.0F);
        path.close();
    }

    /**
     * Arrow on the top edge pointing up: the body starts arrowHeight below top, and the outline
     * runs clockwise from the left end of the body's top edge through the arrow, then the right,
     * bottom and left sides.
     */
    private void buildTopPath(RectF rectF, Path path) {
        if (this.autoCenter) {
            // For bounds 200 wide and arrowWidth 18 this gives 100 - 9 = 91.
            this.arrowOffset = (rectF.right - rectF.left) / (float) 2 - this.arrowWidth / (float) 2;
        }

        // Starting at min(arrowOffset, radius) keeps the start from passing the arrow's base when
        // the arrow sits near the corner; offset 10 with radius 36 starts at left + 10, exactly
        // where the base begins.
        path.moveTo(rectF.left + Math.min(this.arrowOffset, this.radius), rectF.top + this.arrowHeight);
        path.lineTo(rectF.left + this.arrowOffset, rectF.top + this.arrowHeight);
        path.lineTo(rectF.left + this.arrowWidth / (float) 2 + this.arrowOffset, rectF.top);
        path.lineTo(rectF.left + this.arrowWidth + this.arrowOffset, rectF.top + this.arrowHeight);
        path.lineTo(rectF.right - this.radius, rectF.top + this.arrowHeight);
        RectF rectF2 = new RectF(rectF.right - this.radius, rectF.top + this.arrowHeight, rectF.right, rectF.top + this.arrowHeight + this.radius);
        path.arcTo(rectF2, 270.0F, 90.0F);
        path.lineTo(rectF.right, rectF.bottom - this.radius);
        rectF2 = new RectF(rectF.right - this.radius, rectF.bottom - this.radius, rectF.right, rectF.bottom);
        path.arcTo(rectF2, 0.0F, 90.0F);
        path.lineTo(rectF.left + this.radius, rectF.bottom);
        rectF2 = new RectF(rectF.left, rectF.bottom - this.radius, rectF.left + this.radius, rectF.bottom);
        path.arcTo(rectF2, 90.0F, 90.0F);
        path.lineTo(rectF.left, rectF.top + this.arrowHeight + this.radius);
        rectF2 = new RectF(rectF.left, rectF.top + this.arrowHeight, rectF.left + this.radius, rectF.top + this.arrowHeight + this.radius);
        path.arcTo(rectF2, 180.0F, 90.0F);
        path.close();
    }

    /**
     * Appends the outline for the arrow's side; any other value leaves the path empty so nothing
     * is filled, and a null location throws NullPointerException at the switch.
     */
    private void buildPath(ArrowLocation arrowLocation, Path path) {
        switch (arrowLocation) {
            case LEFT:
                this.buildLeftPath(this.bounds, path);
                break;
            case TOP:
                this.buildTopPath(this.bounds, path);
                break;
            case RIGHT:
                this.buildRightPath(this.bounds, path);
                break;
            case BOTTOM:
                this.buildBottomPath(this.bounds, path);
                break;
            default:
                break;
        }

    }

    /**
     * Mirror of the top case with the arrow on the bottom edge pointing down: the body ends
     * arrowHeight above bottom, and its bottom edge is traced right to left through the base and
     * the tip at bottom.
     */
    private void buildBottomPath(RectF rectF, Path path) {
        if (this.autoCenter) {
            this.arrowOffset = (rectF.right - rectF.left) / (float) 2 - this.arrowWidth / (float) 2;
        }

        path.moveTo(rectF.left + this.radius, rectF.top);
        path.lineTo(rectF.width() - this.radius, rectF.top);
        RectF rectF2 = new RectF(rectF.right - this.radius, rectF.top, rectF.right, rectF.top + this.radius);
        path.arcTo(rectF2, 270.0F, 90.0F);
        path.lineTo(rectF.right, rectF.bottom - this.arrowHeight - this.radius);
        rectF2 = new RectF(rectF.right - this.radius, rectF.bottom - this.radius - this.arrowHeight, rectF.right, rectF.bottom - this.arrowHeight);
        path.arcTo(rectF2, 0.0F, 90.0F);
        path.lineTo(rectF.left + this.arrowWidth + this.arrowOffset, rectF.bottom - this.arrowHeight);
        path.lineTo(rectF.left + this.arrowOffset + this.arrowWidth / (float) 2, rectF.bottom);
        path.lineTo(rectF.left + this.arrowOffset, rectF.bottom - this.arrowHeight);
        // As in the top case, min(radius, arrowOffset) keeps this point from crossing the arrow
        // when it sits near the left corner.
        path.lineTo(rectF.left + Math.min(this.radius, this.arrowOffset), rectF.bottom - this.arrowHeight);
        rectF2 = new RectF(rectF.left, rectF.bottom - this.radius - this.arrowHeight, rectF.left + this.radius, rectF.bottom - this.arrowHeight);
        path.arcTo(rectF2, 90.0F, 90.0F);
        path.lineTo(rectF.left, rectF.top + this.radius);
        rectF2 = new RectF(rectF.left, rectF.top, rectF.left + this.radius, rectF.top + this.radius);
        path.arcTo(rectF2, 180.0F, 90.0F);
        path.close();
    }

    /**
     * Arrow on the right side pointing right: the body's right edge sits at right - arrowWidth,
     * the base spans y = arrowOffset to arrowOffset + arrowHeight, and the tip touches rectF.right
     * halfway between.
     */
    private void buildRightPath(RectF rectF, Path path) {
        if (this.autoCenter) {
            this.arrowOffset = (rectF.bottom - rectF.top) / (float) 2 - this.arrowHeight / (float) 2;
        }

        path.moveTo(rectF.left + this.radius, rectF.top);
        path.lineTo(rectF.width() - this.radius - this.arrowWidth, rectF.top);
        RectF rectF2 = new RectF(rectF.right - this.radius - this.arrowWidth, rectF.top, rectF.right - this.arrowWidth, rectF.top + this.radius);
        path.arcTo(rectF2, 270.0F, 90.0F);
        path.lineTo(rectF.right - this.arrowWidth, this.arrowOffset);
        path.lineTo(rectF.right, this.arrowOffset + this.arrowHeight / (float) 2);
        path.lineTo(rectF.right - this.arrowWidth, this.arrowOffset + this.arrowHeight);
        path.lineTo(rectF.right - this.arrowWidth, rectF.bottom - this.radius);
        rectF2 = new RectF(rectF.right - this.radius - this.arrowWidth, rectF.bottom - this.radius, rectF.right - this.arrowWidth, rectF.bottom);
        path.arcTo(rectF2, 0.0F, 90.0F);
        path.lineTo(rectF.left + this.arrowWidth, rectF.bottom);
        rectF2 = new RectF(rectF.left, rectF.bottom - this.radius, rectF.left + this.radius, rectF.bottom);
        path.arcTo(rectF2, 90.0F, 90.0F);
        // No explicit left edge is drawn here: arcTo joins the previous point to the arc's start
        // with a straight line, which forms it.
        rectF2 = new RectF(rectF.left, rectF.top, rectF.left + this.radius, rectF.top + this.radius);
        path.arcTo(rectF2, 180.0F, 90.0F);
        path.close();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    private void drawFill(Canvas canvas) {
        // COLOR only sets the paint colour; the gradient and bitmap cases install a shader on the
        // paint, which then decides the fill.
        switch (this.bubbleType) {
            case COLOR:
                this.paint.setColor(this.solidColor);
                break;
            case COLOR_GRADIENT:
                // A new gradient is made each draw, running from x 0 to the intrinsic width and
                // repeating outside it; for bounds 200 wide the colours span x 0 to 200 whatever
                // bounds.left is.
                LinearGradient gradient = new LinearGradient(0.0F, 0.0F, (float) this.getIntrinsicWidth(), 0.0F, this.gradientStart, this.gradientEnd, Shader.TileMode.REPEAT);
                this.paint.setShader(gradient);
                break;
            case BITMAP:
                // A BITMAP bubble with no bitmap returns before the path is touched, so nothing at
                // all is drawn.
                if (this.bitmap == null) {
                    return;
                }

                if (this.shader == null) {
                    this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }

                this.paint.setShader(this.shader);
                this.updateShaderMatrix();
                break;
            default:
                break;
        }

        this.path.reset();
        this.buildPath(this.arrowLocation, this.path);
        canvas.drawPath(this.path, this.paint);
    }

    // Scales the bitmap to the bubble's size and moves it to the bubble's origin
    private void updateShaderMatrix() {
        Matrix matrix = new Matrix();
        matrix.set(null);
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        // For a 100x50 bitmap and 200x100 bounds this scales by 2 on each axis; when the two
        // ratios differ the image is stretched unevenly to fill the bubble.
        matrix.postScale((float) this.getIntrinsicWidth() / (float) width, (float) this.getIntrinsicHeight() / (float) height);
        matrix.postTranslate(this.bounds.left, this.bounds.top);
        this.shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawFill(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter both go to the one paint, so they apply to every fill type.
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    // -3 is PixelFormat.TRANSLUCENT
    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncates the float width, so 120.7 becomes 120; this size feeds the gradient length and
        // the bitmap scale.
        return (int) this.bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) this.bounds.height();
    }

    public BubbleDrawable(Builder builder) {
        super();
        this.path = new Path();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, smoothing the arcs and arrow edges.
        this.paint = new Paint(1);
        // bounds and bitmap are the Builder's own objects, not copies, so changing that RectF
        // later moves the drawn bubble.
        this.bounds = Builder.getBounds(builder);
        this.radius = Builder.getRadius(builder);
        this.arrowHeight = Builder.getArrowHeight(builder);
        this.arrowWidth = Builder.getArrowWidth(builder);
        this.arrowOffset = Builder.getArrowOffset(builder);
        this.solidColor = Builder.getSolidColor(builder);
        this.gradientStart = Builder.getGradientStart(builder);
        this.gradientEnd = Builder.getGradientEnd(builder);
        this.bitmap = Builder.getBitmap(builder);
        this.arrowLocation = Builder.getArrowLocation(builder);
        this.bubbleType = Builder.getBubbleType(builder);
        this.autoCenter = Builder.isAutoCenter(builder);
    }

    /**
     * Colour defaults are resolved from resources through AppContext each time a Builder is made,
     * and gradientStart takes the resolved solid colour because its initializer runs after
     * solidColor's.
     */
    public static class Builder {
        /**
         * Shared static defaults read when each Builder is made; changing them affects only
         * Builders created afterwards.
         */
        public static float defaultArrowWidth = 18.0F;
        public static float defaultArrowHeight = 27.0F;
        public static float defaultRadius = 36.0F;
        public static float defaultArrowOffset = 50.0F;
        public static int defaultSolidColor = R.color.color_theme;
        public static int defaultGradientEnd = R.color.color_theme_light;
        public RectF bounds;
        public float arrowWidth = defaultArrowWidth;
        public float radius = defaultRadius;
        public float arrowHeight = defaultArrowHeight;
        public float arrowOffset = defaultArrowOffset;
        public int solidColor = AppContext.getContext().getResources().getColor(defaultSolidColor);
        public int gradientStart = solidColor;
        public int gradientEnd = AppContext.getContext().getResources().getColor(defaultGradientEnd);
        public Bitmap bitmap;
        public BubbleType bubbleType = BubbleType.COLOR_GRADIENT;
        public ArrowLocation arrowLocation = ArrowLocation.LEFT;
        public boolean autoCenter = true;

        public Builder setBounds(RectF bounds) {
            this.bounds = bounds;
            return this;
        }

        // Stored doubled, since the corner arcs are drawn in rects of this size
        public Builder setRadius(float radius) {
            this.radius = radius * (float) 2;
            return this;
        }

        public Builder setArrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder setArrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder setArrowOffset(float arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }

        /**
         * The colour setters also switch bubbleType, so the last one called wins: setBitmap
         * followed by setSolidColor draws a solid colour.
         */
        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            this.setBubbleType(BubbleType.COLOR);
            return this;
        }

        public Builder setGradientColors(int start, int end) {
            this.gradientStart = start;
            this.gradientEnd = end;
            this.setBubbleType(BubbleType.COLOR_GRADIENT);
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.setBubbleType(BubbleType.BITMAP);
            return this;
        }

        public Builder setAutoCenter(boolean autoCenter) {
            this.autoCenter = autoCenter;
            return this;
        }

        public Builder setBubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public Builder setArrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        /**
         * Only bounds is checked; other values, including a null bitmap on a BITMAP bubble, pass
         * through.
         */
        public BubbleDrawable build() {
            if (this.bounds == null) {
                throw new IllegalArgumentException("BubbleDrawable Rect can not be null");
            } else {
                return new BubbleDrawable(this);
            }
        }

        /**
         * Static getters the BubbleDrawable constructor uses to read the Builder's values.
         */
        public static float getRadius(Builder builder) {
            return builder.radius;
        }

        public static float getArrowWidth(Builder builder) {
            return builder.arrowWidth;
        }

        public static float getArrowHeight(Builder builder) {
            return builder.arrowHeight;
        }

        public static float getArrowOffset(Builder builder) {
            return builder.arrowOffset;
        }

        public static int getSolidColor(Builder builder) {
            return builder.solidColor;
        }

        public static int getGradientStart(Builder builder) {
            return builder.gradientStart;
        }

        public static int getGradientEnd(Builder builder) {
            return builder.gradientEnd;
        }

        public static Bitmap getBitmap(Builder builder) {
            return builder.bitmap;
        }

        public static RectF getBounds(Builder builder) {
            return builder.bounds;
        }

        public static ArrowLocation getArrowLocation(Builder builder) {
            return builder.arrowLocation;
        }

        public static BubbleType getBubbleType(Builder builder) {
            return builder.bubbleType;
        }

        public static boolean isAutoCenter(Builder builder) {
            return builder.autoCenter;
        }
    }
}
