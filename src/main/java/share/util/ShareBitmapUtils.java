/*
 * Bitmap helpers for sharing. They turn drawables and resources into bitmaps, scale images to fit
 * a box, keep encoded JPEG bytes under a limit, and write bitmaps to files. compressScaledBitmap
 * chains the main path. scaleBitmap fits the image into the box by encoding and decoding it again.
 * compressBitmap then lowers JPEG quality step by step and, if the result is still too big, hands
 * off to compressToSize, which shrinks the pixel size. The class holds no state besides its
 * constants and singleton.
 */
package share.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class ShareBitmapUtils {
    public static final String TAG = "ShareBitmapUtils";
    public static final ShareBitmapUtils instance = new ShareBitmapUtils();

    /**
     * Picks the decode sample factor: the smaller of the two rounded side ratios, raised until the
     * sampled pixel count is at most twice the requested area. For example, 4000x3000 sampled for
     * 1000x750 gives ratios 4 and 4, and 12,000,000/16 = 750,000 is within the cap of 1,500,000,
     * so the result is 4.
     */
    private final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        float totalPixels = (float) width * (float) height;
        float totalReqPixelsCap = (float) (reqWidth * reqHeight) * 2.0F;
        while ((float) (totalPixels / (float) (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
            ++inSampleSize;
        }

        return inSampleSize;
    }

    private final Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and createBitmap throws for a width or
        // height below 1.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // -1 is PixelFormat.OPAQUE, so only opaque drawables get the alpha-free RGB_565 config;
        // all others keep alpha in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the JPEG bytes and scales the bitmap down by 20 more pixels off the longer side on
     * each pass. It stops once the in-memory byte count, not the encoded size, is at most maxSize,
     * then encodes again at quality 100. Each pass works from the original dimensions. For
     * example, a 1000x800 image first becomes 980x784, then 960x768.
     */
    private final byte[] compressToSize(ByteArrayOutputStream outputStream, int maxSize) {
        byte[] inputData = outputStream.toByteArray();
        int inputLength = outputStream.toByteArray().length;
        int shrinkStep = 0;
        Bitmap bitmap = BitmapDecoder.decodeByteArray(inputData, 0, inputLength);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        int maxDimension = Math.max(originalWidth, originalHeight);
        while (bitmap.getByteCount() > maxSize) {
            shrinkStep += 20;
            float scale = (float) (maxDimension - shrinkStep) / (float) maxDimension;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (originalWidth * scale), (int) (scale * originalHeight), true);
        }

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressed);
        return compressed.toByteArray();
    }

    /**
     * 根据resId获取bitmap
     */
    @NotNull
    public final Bitmap drawResourceToBitmap(@NotNull Resources res, int resId, int width, int height) {
        Drawable drawable = res.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the requested width and height, whatever its own aspect
        // ratio.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 根据资源id获取bitmap，进行内存优化
     */
    @Nullable
    public final Bitmap decodeResource(@Nullable Context context, int resId) {
        try {
            if (context == null) {
                ShareLog.infoFormatTagged(TAG, "context is null");
                return null;
            }

            Bitmap bmp = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            TypedValue value = new TypedValue();
            // Opening the raw resource fills value with the density of the chosen resource bucket;
            // the stream is closed at once because only that density is used.
            context.getResources().openRawResource(resId, value).close();
            // Setting the target density to the source density and turning off inScaled decodes at
            // the file's own pixel size, with no scaling to screen density.
            opts.inTargetDensity = value.density;
            opts.inScaled = false;

            bmp = BitmapDecoder.decodeResourceWithOptions(context.getResources(), resId, opts);
            // A null decode is what vector drawables give, so they are drawn onto a canvas at
            // their intrinsic size; Context.getDrawable(int) needs API 21.
            if (bmp == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable vectorDrawable = context.getDrawable(resId);
                bmp = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                        vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                vectorDrawable.draw(canvas);
            }

            return bmp;
        } catch (Exception e) {
            ShareLog.warnTagged(TAG, e);
            return null;
        }
    }

    /**
     * drawable转bitmap
     */
    @NotNull
    public final Bitmap resourceToBitmap(@NotNull Resources res, int resId) {
        Drawable drawable = res.getDrawable(resId);
        return drawableToBitmap(drawable);
    }

    /**
     * 创建一个bitmap解码配置对象
     *
     * @param bitmapSize    bitmap的所需生成的尺寸大小
     * @param bitmapMaxSize Bitmap生成的阈值，当高于此值时，将会进行压缩
     * @return bitmap options，用于生成指定尺寸的Bitmap
     */
    @NotNull
    public final BitmapFactory.Options createDecodeOptions(int bitmapSize, int bitmapMaxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, a bitmapSize of 3,000,000 with a max of 1,000,000 exceeds 2097152 but not
        // 5242880, so inSampleSize is 4 and each side is decoded at a quarter.
        if (bitmapSize > bitmapMaxSize) {
            if (bitmapSize > 10485760) {
                options.inSampleSize = 16; //图像在宽/高方向上每隔16个像素取一个像素
            } else if (bitmapSize > 5242880) {
                options.inSampleSize = 8;
            } else if (bitmapSize > 2097152) {
                options.inSampleSize = 4;
            } else {
                options.inSampleSize = 2;
            }
        } else {
            options.inSampleSize = 1;
        }

        return options;
    }

    /**
     * 按照宽高，进行等比例压缩
     */
    @NotNull
    public final Bitmap scaleBitmap(@Nullable Bitmap bitmap, float maxWidth, float maxHeight) {

        // The input is encoded as JPEG at quality 100 so the bounds-then-decode pattern can run on
        // bytes; a null bitmap leaves data empty.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] data = baos.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapDecoder.decodeByteArrayWithOptions(data, 0, data.length, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // Fits the image inside maxWidth by maxHeight while keeping its aspect ratio. For example,
        // 2000x1000 into 800x800 has ratio 2 > 1, so the width becomes 800 and the height 1000 ×
        // 0.4 = 400.
        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = maxWidth / maxHeight;
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / (float) actualHeight;
                actualWidth = (int) (imgRatio * (float) actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / (float) actualWidth;
                actualHeight = (int) (imgRatio * (float) actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualWidth = (int) maxWidth;
                actualHeight = (int) maxHeight;
            }
        }

        // outWidth and outHeight still hold the original size here, so the sample factor compares
        // the original with the target. createScaledBitmap then sets the exact dimensions.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        // These two flags have no effect from API 21 on; inTempStorage gives the decoder a
        // 16384-byte scratch buffer.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];

        bitmap = BitmapDecoder.decodeByteArrayWithOptions(data, 0, data.length, options);
        bitmap = Bitmap.createScaledBitmap(bitmap, actualWidth, actualHeight, true);
        return bitmap;
    }

    /**
     * bitmap压缩成指定的大小
     */
    @NotNull
    public final byte[] compressBitmap(@NotNull Bitmap bitmap, int maxSize) {
        byte[] compressedData;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

        int quality;
        quality = 80;
        // maxSize here is the encoded byte length. The first pass encodes at 80 again, then
        // quality drops by 5 per pass, so the lowest quality tried is 20.
        while (outputStream.toByteArray().length > maxSize && quality >= 20) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            quality -= 5;
        }

        // Only when quality 20 is still too large does it fall back to shrinking the pixel
        // dimensions.
        if (outputStream.toByteArray().length > maxSize) {
            compressedData = compressToSize(outputStream, maxSize);
        } else {
            compressedData = outputStream.toByteArray();
        }

        return compressedData;
    }

    /**
     * 根据宽高和大小，进行等比例压缩
     *
     * @param maxSize   最大内存
     * @param maxWidth  bitmap最大宽
     * @param maxHeight bitmap最大高
     */
    @NotNull
    public final byte[] compressScaledBitmap(@Nullable Bitmap bitmap, int maxSize, int maxWidth, int maxHeight) {
        return compressBitmap(scaleBitmap(bitmap, maxWidth, maxHeight), maxSize);
    }

    /**
     * 将Bitmap缓存到磁盘
     */
    @Nullable
    public final String saveBitmap(@Nullable Bitmap bitmap, @Nullable String outPutFile) throws IOException {
        // Returns null for an empty path, a null bitmap or when writing throws. Otherwise it
        // returns the path.
        if (TextUtils.isEmpty(outPutFile)) {
            ShareLog.infoFormatTagged(TAG, "saveBitmap error outPutFile=null");
            return null;
        } else if (bitmap == null) {
            ShareLog.infoFormatTagged(TAG, "saveBitmap error bitmap == null");
            return null;
        } else {
            FileOutputStream fos = null;

            try {
                File file = new File(outPutFile);
                fos = new FileOutputStream(file);
                // The match is case-sensitive, so a path ending ".JPG" or ".png" is written as
                // PNG.
                Boolean isJpg = outPutFile != null ? StringsKt.endsWith(outPutFile, ".jpg", false) : null;

                if (isJpg) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else{
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            }catch (Exception e) {
                ShareLog.warnTagged(TAG, e);
                return null;
            } finally {
                // finally flushes and closes the stream even after the catch has returned null. An
                // IOException thrown here reaches the caller, which is why the method declares it.
                if (fos != null) {
                    fos.flush();
                }
                if (fos != null) {
                    fos.close();
                }

            }
            return outPutFile;
        }
    }


}
