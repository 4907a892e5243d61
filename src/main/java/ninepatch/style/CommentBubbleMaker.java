/*
 * Builds a comment-bubble chunk with one stretchable column, one stretchable row and padding, all
 * taken as fractions of the bitmap size.
 */
package ninepatch.style;

import android.graphics.Bitmap;

import com.alletec.redmarch.common.utils.nineParsers.NinePathSupport;

import ninepatch.NinePatchChunk;

public class CommentBubbleMaker extends BaseNinePatchMaker {
    @Override
    public NinePathSupport.TYPE getType() {
        return NinePathSupport.TYPE.COMMENT_BUBBLE;
    }

    @Override
    public NinePatchChunk buildChunk(Bitmap bit, NinePatchChunk.Builder builder) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        // For a 100 by 70 bitmap: CAPEX 40, WIDTH 20, CAPEY 35, HEIGHT 20, giving divs {40, 41}
        // and {35, 36} and padding left 20, right 40, top 20, bottom 20.
        int CAPEX = (int) (width * 2 / 5f);
        int WIDTH = (int) (width / 5f);
        int CAPEY = (int) (height / 2f);
        int HEIGHT = (int) (height * 2 / 7f);

        NinePatchChunk.Span xSpan = new NinePatchChunk.Span(CAPEX, CAPEX + 1);
        NinePatchChunk.Span ySpan = new NinePatchChunk.Span(CAPEY, CAPEY + 1);
        NinePatchChunk.Padding padding = new NinePatchChunk.Padding(WIDTH, CAPEX, HEIGHT, HEIGHT);
        NinePatchChunk chunk = builder.setXIntervals(xSpan).setYIntervals(ySpan).setPadding(padding).build();
        return chunk;
    }
}
