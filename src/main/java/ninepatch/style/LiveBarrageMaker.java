/*
 * Builds a live-barrage chunk with a single stretchable column at a fixed dp offset and only
 * horizontal padding; none of these values depend on the bitmap's size.
 */
package ninepatch.style;

import android.graphics.Bitmap;

import com.alletec.redmarch.common.utils.nineParsers.NinePathSupport;

import app.ui.view.ViewUtils;
import ninepatch.NinePatchChunk;

public class LiveBarrageMaker extends BaseNinePatchMaker {
    @Override
    public NinePathSupport.TYPE getType() {
        return NinePathSupport.TYPE.LIVE_BARRAGE;
    }

    @Override
    public NinePatchChunk buildChunk(Bitmap bit, NinePatchChunk.Builder builder) {
        int imageWidth = bit.getWidth();
        int imageHeight = bit.getHeight();
        int CAPEX = ViewUtils.dpToPx(64.0F);
        int LEFTPAD = ViewUtils.dpToPx(40.0F);
        int RIGHTPAD = ViewUtils.dpToPx(30.0F);
        NinePatchChunk.Span xSpan = new NinePatchChunk.Span(CAPEX, CAPEX + 1);
        NinePatchChunk.Padding padding = new NinePatchChunk.Padding(LEFTPAD, RIGHTPAD, 0, 0);
        // No y interval is set, so build falls back to Span(0, 1) and only the first row stretches
        // vertically; top and bottom padding are zero.
        NinePatchChunk chunk = builder.setXIntervals(xSpan).setPadding(padding).build();
        return chunk;
    }
}
