/*
 * Turns raw image bytes into upright, resized bitmaps for upload, plus a few small bitmap edits.
 * Both upload paths write the bytes to a temporary file in getUploadDir only so ExifInterface can
 * read the orientation. They then decode the bytes, rotate by that angle, scale to screen width
 * and crop, and they delete the temporary file before returning.
 */
package app.authentication.prompt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;

import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import sdk.platform.AppContext;
import sdk.platform.base.util.common.AppPaths;
import app.base.util.FileUtils;
import app.common.utils.StorageUtils;
import base.utils.display.DensityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Keep2
public class BitmapProcessor {

	public static Bitmap processUploadImage(Context context, byte[] data, boolean compress, int maxHeight) throws IOException {
			
		String uploadDir = getUploadDir();
		String pathTemp = uploadDir + System.currentTimeMillis() + ".jpg";
		File fileTemp = new File(pathTemp);
		try {
			// If this write fails the exception is only printed, and the rotation read from the
			// file then comes out as 0 degrees.
			FileOutputStream osTemp = new FileOutputStream(fileTemp, true);
			try {
				osTemp.write(data);
			} finally {
				osTemp.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int rotate = readExifRotation(pathTemp);

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmapCompress = BitmapDecoder.decodeByteArray(data, 0, data.length, option);
		bitmapCompress = rotateBitmap(bitmapCompress, rotate);

		// Example: a 3000x4000 upright photo on a 1080-pixel-wide screen gives scale 0.36 and a
		// 1080x1440 bitmap; with maxHeight 1200 the crop keeps the top 1080x1200, and scale2 =
		// 640/1080 turns that into 640x711.
		float scale = DensityUtils.getScreenWidth(context)* 1.0f / bitmapCompress.getWidth();

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapCompress,
				(int)(bitmapCompress.getWidth() * scale),
				(int)(bitmapCompress.getHeight() * scale),
				true);
		// Clamps maxHeight so the crop never runs past the bitmap's bottom edge.
		if (maxHeight > scaledBitmap.getHeight()) {
			maxHeight = scaledBitmap.getHeight();
		}
		Bitmap cropBitmap = Bitmap.createBitmap(scaledBitmap, 0,
				0,
				scaledBitmap.getWidth(),
				maxHeight);

		float scale2 = 640 * 1.0f / cropBitmap.getWidth();
		cropBitmap = Bitmap.createScaledBitmap(cropBitmap,
				(int)(cropBitmap.getWidth() * scale2),
				(int)(cropBitmap.getHeight() * scale2),
				true);
		fileTemp.delete();
		return cropBitmap;
	}

	public static Bitmap cropImage(Context context, byte[] data, int x, int y, int width, int height, boolean compress) throws IOException {

		String uploadDir = getUploadDir();
		String pathTemp = uploadDir + System.currentTimeMillis() + ".jpg";
		File fileTemp = new File(pathTemp);
		try {
			FileOutputStream osTemp = new FileOutputStream(fileTemp, true);
			try {
				osTemp.write(data);
			} finally {
				osTemp.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int rotate = readExifRotation(pathTemp);

		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapDecoder.decodeByteArray(data, 0, data.length, option);
		bitmap = rotateBitmap(bitmap, rotate);

		int dps_w = DensityUtils.getScreenWidth(context);
		int dps_h = DensityUtils.getScreenHeight(context);

		// After this scaling the bitmap width equals the screen width, so x and width map almost
		// one to one, while y and height are rescaled by scaledHeight/screenHeight.
		float scale = dps_w * 1.0f / bitmap.getWidth();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				(int)(bitmap.getWidth() * scale),
				(int)(bitmap.getHeight() * scale),
				true);

		// Multiplying before dividing keeps integer precision; a 1080x1440 bitmap on a 1080x1920
		// screen maps y = 400 to 400*1440/1920 = 300.
		Bitmap returnBitmap = Bitmap.createBitmap(scaledBitmap,
				x * scaledBitmap.getWidth() / dps_w,
				y * scaledBitmap.getHeight() / dps_h,
				width * scaledBitmap.getWidth() / dps_w,
				height * scaledBitmap.getHeight() / dps_h);



		fileTemp.delete();
		return returnBitmap;
	}

	public static int readExifRotation(String jpegPath) {
		try {
			if (Build.VERSION.SDK_INT >= 5) {
				ExifInterface exif = new ExifInterface(jpegPath);
				// A missing orientation tag reads as ORIENTATION_NORMAL, which maps to 0 degrees.
				int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				return orientationToDegrees(attr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getUploadDir() {
		String uploadDir = AppContext.getContext().getFilesDir().getAbsolutePath() + "/";

		// When external storage is available, AppPaths.externalDir replaces the internal files
		// directory; either way the uploadIdentity subfolder is created if needed and returned
		// with a trailing slash.
		if (StorageUtils.isExternalStorageAvailable()) {
			uploadDir = AppPaths.externalDir;
		}

		FileUtils.ensureDir(uploadDir + "uploadIdentity/");
		uploadDir = uploadDir + "uploadIdentity/";
		return uploadDir;
	}


	public static Bitmap composeBitmaps(Bitmap bgBitmap, Bitmap ovBitmap, Rect dstRect) {
		// Only dstRect's width and height are used; both bitmaps are drawn unscaled at the origin,
		// so anything beyond that size is clipped and the overlay covers the background.
		Bitmap result = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Canvas canvas = new Canvas(result);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if(bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, 0, 0, paint);
		}
		if(ovBitmap != null) {
			canvas.drawBitmap(ovBitmap, 0, 0, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return result;
	}

	public static Bitmap flipHorizontal(Bitmap source) {
		// 获取图片的宽和高
		int width = source.getWidth();
		int height = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
	}

	public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
		if (origin == null) {
			return null;
		}
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(alpha);
		// 围绕原地进行旋转
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
		// createBitmap can return the source itself, for example for a 0-degree rotation, and
		// recycling it would then destroy the returned bitmap; otherwise the original is recycled,
		// so callers must not use it afterwards.
		if (newBM.equals(origin)) {
			return newBM;
		}
		origin.recycle();

		return newBM;
	}

	/**
	 * Codes 1, 6, 3 and 8 are ExifInterface's ORIENTATION_NORMAL, ROTATE_90, ROTATE_180 and
	 * ROTATE_270; every other code, including the mirrored ones, yields 0.
	 */
	public static int orientationToDegrees(int orientation) {
		switch (orientation) {
			case 1:
				return 0;
			case 6:
				return 90;
			case 3:
				return 180;
			case 8:
				return 270;
		}

		return 0;
	}

}
