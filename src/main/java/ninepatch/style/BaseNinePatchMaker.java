/*
 * Produces a NinePatchDrawable for a bitmap, reusing a nine-patch chunk the bitmap already carries
 * or else having a subclass build one. createNinePatch picks the path: a bitmap with a valid chunk
 * goes to buildFromChunk, which reads the padding back out of that chunk. Any other bitmap gets a
 * fresh Builder passed to the subclass's buildChunk, and the resulting NinePatchChunk is
 * serialized with toByteArray.
 */
package ninepatch.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.alletec.redmarch.common.utils.nineParsers.NinePathSupport;

import ninepatch.NinePatchChunk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseNinePatchMaker {

    /**
     * Names the NinePathSupport style that a subclass serves.
     */
    public abstract NinePathSupport.TYPE getType();

    /**
     * Subclasses fill the given builder from the bitmap and return its build result; a null return
     * makes createNinePatch return null.
     */
    public abstract NinePatchChunk buildChunk(Bitmap bitmap, NinePatchChunk.Builder builder);

    public NinePatchDrawable createNinePatch(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        // isNinePatchChunk screens out a chunk array that exists but is not in nine-patch form,
        // which then takes the generated-chunk path instead.
        if (ninePatchChunk != null && NinePatch.isNinePatchChunk(ninePatchChunk)) {
            NinePatchDrawable ninePatchDrawable = buildFromChunk(context, bitmap);
            return ninePatchDrawable;
        } else {
            NinePatchChunk.Builder builder = new NinePatchChunk.Builder();
            NinePatchChunk chunk = buildChunk(bitmap, builder);
            if (chunk != null) {
                return buildFromChunkData(context, bitmap, chunk);
            }
        }
        return null;
    }

    private NinePatchDrawable buildFromChunk(Context context, Bitmap bitmap) {
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        return new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk, parseChunkPadding(ninePatchChunk), null);
    }

    private NinePatchDrawable buildFromChunkData(Context context, Bitmap bitmap, NinePatchChunk chunk) {
        return chunk != null ? new NinePatchDrawable(context.getResources(), bitmap, chunk.toByteArray(), chunk.getPaddingRect(), null) : null;
    }


    /**
     * Reads the same layout toByteArray writes: one skipped byte, three count bytes, two skipped
     * ints, the four padding ints, one skipped int, then the divs and colors, which are read but
     * not returned.
     */
    private Rect parseChunkPadding(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        buffer.get();

        int[] xDivs = new int[buffer.get()];
        int[] yDivs = new int[buffer.get()];
        int[] colors = new int[buffer.get()];

        checkValid(xDivs.length);
        checkValid(yDivs.length);

        buffer.getInt();
        buffer.getInt();

        Rect padding = new Rect();

        padding.left = buffer.getInt();
        padding.right = buffer.getInt();
        padding.top = buffer.getInt();
        padding.bottom = buffer.getInt();

        buffer.getInt();

        readInts(xDivs, buffer);
        readInts(yDivs, buffer);
        readInts(colors, buffer);

        return padding;
    }

    private void readInts(int[] out, ByteBuffer buffer) {
        for (int i = 0, length = out.length; i < length; i++) {
            out[i] = buffer.getInt();
        }
    }

    private void checkValid(int count) {
        // Divs come in start/end pairs, so a count of 0 or an odd count such as 3 throws
        // IllegalStateException before any padding is read.
        if (count == 0 || (count & 0x01) != 0) {
            throw new IllegalStateException("invalid nine-patch: " + count);
        }
    }

}
