package platform.svga.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Shows a parsed SVGA animation in an ImageView, sized to the animation's view box. The SVGA
 * player in use keeps no sprites, so there is nothing to paint.
 */
public class SvgaEntityDrawable extends Drawable {
    private final SVGAVideoEntity videoItem;

    public SvgaEntityDrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    public int getIntrinsicWidth() {
        return videoItem.getVideoSize() == null ? -1 : (int) videoItem.getVideoSize().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return videoItem.getVideoSize() == null ? -1 : (int) videoItem.getVideoSize().getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
