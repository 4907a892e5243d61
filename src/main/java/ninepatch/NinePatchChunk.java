/*
 * Describes a nine-patch layout, meaning the stretchable column and row ranges plus content
 * padding, and writes it in the binary chunk form NinePatchDrawable accepts. Builder collects Span
 * intervals and a Padding, fills defaults for anything unset, flattens each span list into a
 * start/end int array and stores the results through the static setters. toByteArray then writes a
 * 32-byte header, the divs and nine color slots, and BaseNinePatchMaker passes that array with
 * getPaddingRect's result to NinePatchDrawable. A chunk from the bare constructor has null divs
 * and padding, so those two methods need a chunk made by build.
 */
package ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {

    public final int colorCount;
    public final int version;

    /**
     * Flattened pairs: even indices hold span starts and odd indices span ends.
     */
    public int[] xDivs;
    public int[] yDivs;

    public int flags;
    public Padding padding;

    public NinePatchChunk() {
        colorCount = 9;
        version = 1;
        flags = 1;
    }

    /**
     * These static setters assign the field and return the value assigned; build is their only
     * caller here.
     */
    public static NinePatchChunk.Padding setPadding(NinePatchChunk chunk, Padding padding){
        chunk.padding = padding;
        return padding;
    }

    public static int[] setXDivs(NinePatchChunk chunk, int[] xDivs){
        chunk.xDivs = xDivs;
        return xDivs;
    }

    public static int[] setYDivs(NinePatchChunk chunk, int[] yDivs){
        chunk.yDivs = yDivs;
        return yDivs;
    }

    public static int setFlags(NinePatchChunk chunk, int flags){
        chunk.flags = flags;
        return flags;
    }

    public Rect getPaddingRect(){
        Rect rect = new Rect();
        rect.left = padding.left;
        rect.right = padding.right;
        rect.bottom = padding.bottom;
        rect.top = padding.top;
        return rect;
    }


    /**
     * 将复杂对象的构建与它的表示分离，使同样的构建过程可以创建不同的表示
     */
    public static class Builder {
        /**
         * Left null until set; build replaces a null span list with a single Span(0, 1) and a null
         * padding with all zeros.
         */
        public Span[] xIntervals;
        public Span[] yIntervals;
        public Padding padding;
        public int flags;

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setXIntervals(Span... xIntervals) {
            this.xIntervals = xIntervals;
            return this;
        }

        public Builder setYIntervals(Span... yIntervals) {
            this.yIntervals = yIntervals;
            return this;
        }

        public Builder setPadding(Padding padding) {
            this.padding = padding;
            return this;
        }

        public NinePatchChunk build() {
            NinePatchChunk chunk = new NinePatchChunk();

            // Defaults are written back into the builder's fields, so a later build on the same
            // builder reuses them.
            if (xIntervals == null) {
                xIntervals = new Span[1];
                xIntervals[0] = new Span();
            }

            if (yIntervals == null) {
                yIntervals = new Span[1];
                yIntervals[0] = new Span();
            }

            if (padding == null) {
                padding = new Padding();
            }
            NinePatchChunk.setPadding(chunk,padding);

            // Each span becomes two entries: spans (10, 11) and (30, 31) give xDivs {10, 11, 30,
            // 31}.
            int[] xDivs = new int[xIntervals.length * 2];
            for (int i = 0; i < xIntervals.length; i++) {
                xDivs[i*2] = xIntervals[i].start;
                xDivs[i*2 + 1] = xIntervals[i].end;
            }
            NinePatchChunk.setXDivs(chunk, xDivs);

            int[] yDivs = new int[yIntervals.length * 2];
            for (int i = 0; i < yIntervals.length; i++) {
                yDivs[i*2] = yIntervals[i].start;
                yDivs[i*2 + 1] = yIntervals[i].end;
            }
            NinePatchChunk.setYDivs(chunk, yDivs);
            NinePatchChunk.setFlags(chunk,flags);

            return chunk;
        }
    }

    public static class Span {
        public int start;
        public int end;

        /**
         * Defaults to the range 0 to 1, the same one-unit width the makers give with (n, n + 1).
         */
        public Span() {
            this(0, 1);
        }

        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static class Padding {

        public int left;
        public int right;
        public int top;
        public int bottom;

        public Padding() {
            this(0, 0, 0, 0);
        }

        /**
         * Argument order is left, right, top, bottom, which differs from Rect's constructor order
         * of left, top, right, bottom.
         */
        public Padding(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    /**
     * 将当前Chunk写入byte数组中
     *
     * @return 二进制byte数组
     */
    public byte[] toByteArray() {
        // A 32-byte header (four count bytes, two ints, four padding ints, one more int), then 4
        // bytes per div and 36 for nine color ints; one x span and one y span give 32 + 8 + 8 + 36
        // = 84 bytes.
        int size = 32 + xDivs.length * 4 + yDivs.length * 4 + 4 * 9;
        // Native byte order matches what parseChunkPadding in BaseNinePatchMaker assumes when it
        // reads a chunk back.
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        // Each count takes one byte, so the div arrays must stay small enough for their length to
        // fit in it.
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);

        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);

        buffer.putInt(0); // skip 4 bytes

        for (int i = 0; i < xDivs.length; i++) {
            buffer.putInt(xDivs[i]);
        }

        for (int i = 0; i < yDivs.length; i++) {
            buffer.putInt(yDivs[i]);
        }

        // write colors;
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }

        // The backing array's length is exactly size, since the puts above fill every byte.
        return buffer.array();
    }
}
