package com.alletec.redmarch.common.utils.nineParsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a downloaded nine-patch image into a stretchable drawable (a chat bubble background). An
 * image with a compiled chunk is used as it is; a raw .9.png keeps its one-pixel border, whose
 * black pixels on the top row and the left column mark the stretchable ranges: the border is cut
 * off and the chunk is built from those ranges. Anything else gives null.
 */
public final class NineDrawableTool {

    /** a chunk region whose colour is not one solid colour */
    private static final int NO_COLOR = 0x00000001;

    public interface LoadNineImagetListener {
        void onLoaded(NinePatchDrawable drawable);
    }

    private NineDrawableTool() {
    }

    public static void loadNinePatch(Context context, Bitmap bitmap, LoadNineImagetListener listener) {
        listener.onLoaded(bitmap == null ? null : toDrawable(context, bitmap));
    }

    static NinePatchDrawable toDrawable(Context context, Bitmap bitmap) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        if (bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return null;
        }
        List<Integer> xDivs = new ArrayList<>();
        List<Integer> yDivs = new ArrayList<>();
        for (int x = 1; x < bitmap.getWidth() - 1; x++) {
            mark(xDivs, bitmap.getPixel(x, 0), x - 1);
        }
        for (int y = 1; y < bitmap.getHeight() - 1; y++) {
            mark(yDivs, bitmap.getPixel(0, y), y - 1);
        }
        close(xDivs, bitmap.getWidth() - 2);
        close(yDivs, bitmap.getHeight() - 2);
        if (xDivs.isEmpty() || yDivs.isEmpty()) {
            return null;
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
        byte[] built = buildChunk(xDivs, yDivs);
        return new NinePatchDrawable(context.getResources(), content, built, new Rect(), null);
    }

    /** a black marker pixel opens a range at index; a non-black one closes an open range there */
    private static void mark(List<Integer> divs, int pixel, int index) {
        boolean black = pixel == Color.BLACK;
        boolean open = divs.size() % 2 == 1;
        if (black != open) {
            divs.add(index);
        }
    }

    private static void close(List<Integer> divs, int end) {
        if (divs.size() % 2 == 1) {
            divs.add(end);
        }
    }

    /** the serialized Res_png_9patch that NinePatch reads */
    private static byte[] buildChunk(List<Integer> xDivs, List<Integer> yDivs) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        // padding: left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
