package platform.svga.render;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Shows a parsed SVGA animation in an ImageView: the SVGA player's own drawable, under the name
 * its caller uses.
 */
public class SvgaEntityDrawable extends SVGADrawable {
    public SvgaEntityDrawable(SVGAVideoEntity videoItem) {
        super(videoItem);
    }
}
