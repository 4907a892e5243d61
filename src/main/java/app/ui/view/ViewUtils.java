/*
 * Static helpers for Android views: unit conversion between dp, sp and pixels, screen and
 * system-bar measurement, view visibility and hit tests, bitmap copying and scaling, fade
 * animations, and keyword highlighting and bold-aware text measuring. Most pixel conversions round
 * through roundHalfUp. The cached screen sizes feed getViewLocationInWindow and
 * isAspectRatioAtMost. Fades run animateVisibility, then applyVisibility, then
 * setVisibilityRecursive. highlightKeywords builds its pattern with joinKeywords, and
 * measureTextWidthWithBold decodes entities through decodeEntities. Shared mutable state lives in
 * static fields: the click timestamp, the screen-size caches and one Paint. AppContext must
 * already hold a context when the class loads, because the static initializers read display
 * metrics through it.
 */
package app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import sdk.platform.AppContext;
import common.util.StringUtils;
import app.sdk.util.Keep2;
import app.sdk.util.BitmapDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@Keep2
public class ViewUtils {
	
    public static final int SCALE_SMALL = 1;
    public static final int SCALE_MEDIUM = 2;
	public static final int SCALE_LARGE = 3;
	
	/**
	 * One Paint shared by every call to measureTextWidthWithBold; each call overwrites its text
	 * size and typeface.
	 */
	public static final Paint textPaint = new Paint();
	/**
	 * Stays 72 until initDefaultTextSize replaces it with a density-scaled pixel value.
	 */
	public static int defaultTextSize = 72;
	
	public static final float SCALE_FACTOR_2 = 2f;
	
	/**
	 * Lazily cached by getScreenWidth and getScreenHeight; a value of zero or less means not yet
	 * read.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * Timestamp in milliseconds of the last click accepted; isFastDoubleClick and isFastClick both
	 * read and update it.
	 */
	public static long lastClickTime;
	/**
	 * Default fraction of a view's width or height that must be on screen for the isMostlyVisible
	 * checks.
	 */
	public static final float VISIBLE_RATIO = 0.8f;
	/**
	 * Computed once at class load, so it reflects the density at that moment.
	 */
	public static final int defaultMargin = ViewUtils.dpToPx(8);
	
	/**
	 * Captured once at class load; later density changes are not seen here, unlike getDensity,
	 * which reads them on each call.
	 */
	public static float density = AppContext.getContext().getResources().getDisplayMetrics().density;
	
	public static Bitmap captureView(View v) {
		// 允许当前窗口保存缓存信息
		v.destroyDrawingCache();
		// Rebuilds the cache after destroying the old one, so the bitmap shows the view's current
		// state.
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap bmp = v.getDrawingCache();
		Bitmap bitmap = null;
		if (bmp != null) {
			// The cache bitmap is copied into a mutable bitmap before the cache is recycled, so
			// the returned bitmap stays usable; a null cache yields null.
			bitmap = bmp.copy(bmp.getConfig(), true);
			bmp.recycle();
		}
		return bitmap;
	}
	
	/**
	 * Returns screen coordinates with y shifted up by the height that is not covered by the
	 * activity's content view.
	 */
	public static int[] getViewLocationInWindow(View view, Activity activity) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int screenHeight = ViewUtils.getScreenHeight(view.getContext());
		View contentView = ViewUtils.getContentView(activity);
		
		// Example: screen height 2000 and content height 1900 give an offset of 100, so a view at
		// screen y 500 yields 400.
		location[1] -= screenHeight - contentView.getMeasuredHeight();
		
		return location;
	}
	
	public static int getNavigationBarOffset(Context context) {
		int offset = 0;
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics with_navigation = new DisplayMetrics();
		try {
			// getRealMetrics is reached by reflection; on success the real height minus the
			// reported display height is the hidden bar size, e.g. 2340 - 2214 = 126.
			Class.forName("android.view.Display").getMethod("getRealMetrics", 
					DisplayMetrics.class).invoke(display, with_navigation);
			with_navigation.heightPixels -= display.getHeight();
			offset = with_navigation.heightPixels;
		} catch (Exception e) {
			// Any failure leaves the offset at 0.
			e.printStackTrace();
		}

		return offset;
	}

	public static void hideWithFade(final View view, final int duration) {
		animateVisibility(view, null, duration, View.GONE);
	}
	
	public static boolean isMostlyVisibleHorizontally(View view){
		return isVisibleHorizontally(view, VISIBLE_RATIO);
	}
	
	/**
	 * A ratio of zero or less skips the fraction test, so only visibility and being on screen at
	 * all are checked; e.g. 170 of 200 pixels visible gives 0.85, which passes 0.8.
	 */
	public static boolean isVisibleHorizontally(View view, float mostVisibleRatio){
		Rect r = new Rect();
		return view != null
			&& view.getVisibility() == View.VISIBLE
			&& view.getGlobalVisibleRect(r)
			&& (mostVisibleRatio <= 0 || (r.right - r.left) * 1.0f / view.getWidth() >= mostVisibleRatio);
	}
	
	public static boolean isMostlyVisibleVertically(View view){
		return isVisibleVertically(view, VISIBLE_RATIO);
	}
	
	public static boolean isVisibleVertically(View view, float mostVisibleRatio){
		Rect r = new Rect();
		return view != null
			&& view.getVisibility() == View.VISIBLE
			&& view.getGlobalVisibleRect(r)
			&& (mostVisibleRatio <= 0 || (r.bottom - r.top) * 1.0f / view.getHeight() >= mostVisibleRatio);
	}
	
	/**
	 * Same as isFastClick(400); a fast click is reported without updating lastClickTime, so only
	 * accepted clicks restart the window.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if(timeD < 400){
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	/**
	 * Example: last accepted click at 1000 and ms 400: a click at 1300 returns true and keeps
	 * 1000, and a click at 1600 returns false and stores 1600.
	 */
	public static boolean isFastClick(int ms) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if(timeD < ms){
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastClick() {
		return isFastClick(400);
	}
	
	public static boolean isHighestDensity () {
	    return SCALE_LARGE == getDensityLevel();
    }
	
	/**
	 * True only when the decor view has a visible child whose resource entry name is
	 * navigationBarBackground and the hide-navigation UI flag is not set.
	 */
	public static boolean hasNavigationBarBackground(Context context, Window window){
		boolean hasNavigation = false;
		ViewGroup rootDecor = (ViewGroup) window.getDecorView();
		final int childCount = rootDecor.getChildCount();
		final Resources res = context.getResources();
		for (int i = 0; i < childCount; i ++) {
			View child = rootDecor.getChildAt(i);
			final int id = child.getId();
			// Views without an id are skipped before any resource name lookup.
			if (id == View.NO_ID || !"navigationBarBackground".equals(res.getResourceEntryName(id))
					|| child.getVisibility() != View.VISIBLE) {
				continue;
			}
			hasNavigation = true;
			break;
		}
		if(hasNavigation){
			// A bar background that is present but hidden by the system UI flag counts as no
			// navigation bar.
			if((rootDecor.getSystemUiVisibility()&View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)!=0)
				hasNavigation = false;
		}
		return hasNavigation;
	}
	
	public static boolean isAspectRatioAtMost(float aspectRatio) {
		// Adds the status bar height back to the cached screen height; e.g. (2028 + 72) / 1080 ≈
		// 1.94, which passes for an aspect ratio of 2.0.
		float actualRatio = (getScreenHeight(AppContext.getContext()) + getStatusBarHeight(AppContext.getContext())) * 1.0f / getScreenWidth(AppContext.getContext());
		return actualRatio <= aspectRatio;
	}
	
	public static boolean isPointInView(View view, int x, int y){
		if(view == null)
			return false;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewx = location[0];
		int viewy = location[1];

		int width = view.getWidth();
		int height = view.getHeight();
		// Uses screen coordinates, and both edges count as inside.
		return (x >= viewx
				&& x <= (viewx + width)
				&& y >= viewy
				&& y <= (viewy + height));
	}

	public static void linkifyWebUrls(TextView view) {
		Linkify.addLinks(view, Linkify.WEB_URLS);
	}
	
	/**
	 * Applies numeric layout attributes parsed from an XML node; order matters, so a later padding
	 * entry overwrites an earlier padding_left.
	 */
	public static void applyXmlAttributes(View view, NamedNodeMap attrs, float scaleFactor) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		Context context = view.getContext();
		if (attrs != null && attrs.getLength() > 0) {
			for (int i = 0; i < attrs.getLength(); i ++) {
				Node attr = attrs.item(i);
				String key = attr.getNodeName();
				// Every attribute value, whatever its key, is parsed as a float, scaled, then
				// converted from dp to pixels before the key is checked; e.g. width 50 with scale
				// 2 at density 3 gives 300 px.
				float dp = dpToPx(context, Float.parseFloat(attr.getNodeValue()) * scaleFactor);
				if ("width".equals(key)) {
					lp.width = (int) dp;
				} else if ("height".equals(key)) {
					lp.height = (int) dp;
				} else if ("padding".equals(key)) {
					// padding sets all four sides, whereas padding_left and padding_right keep the
					// other three sides.
					view.setPadding((int)dp, (int)dp, (int)dp, (int)dp);
				} else if ("padding_left".equals(key)) {
					view.setPadding((int)dp, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
				} else if ("padding_right".equals(key)) {
					view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int)dp, view.getPaddingBottom());
				} else if ("margin_top".equals(key)) {
					((ViewGroup.MarginLayoutParams)lp).topMargin = (int) dp;
				} else if ("margin_right".equals(key)) {
					((ViewGroup.MarginLayoutParams)lp).rightMargin = (int) dp;
				} else if ("margin_left".equals(key)) {
					((ViewGroup.MarginLayoutParams)lp).leftMargin = (int) dp;
				} else if ("margin_bottom".equals(key)) {
					((ViewGroup.MarginLayoutParams)lp).bottomMargin = (int) dp;
				} else if ("text_size".equals(key) && view instanceof TextView) {
					((TextView)view).setTextSize(Float.parseFloat(attr.getNodeValue()) * scaleFactor);
				}
			}
		}
	}
	
	/**
	 * Matching runs on a lowercased copy while spans go on the original text at the same indices,
	 * so lowercase keywords match regardless of case.
	 */
	public static SpannableString highlightKeywords(int color, String text, String... strSearch) {
		try{
			SpannableString content = new SpannableString(text);
			// Each keyword is lowercased and joined as a regex alternative, so regex
			// metacharacters in a keyword keep their regex meaning. Null or empty keywords give a
			// null pattern string, and the catch below then returns the text unstyled.
			String regex = ViewUtils.joinKeywords(strSearch);
			Pattern pattern = Pattern.compile(regex);
			SpannableString spannableString = new SpannableString(text.toLowerCase()); 
			Matcher matcher = pattern.matcher(spannableString);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
			}
			return content;
		}catch(Exception e){
			e.printStackTrace();
			return new SpannableString(text);
		}
	}
	
	public static void setVisibilityRecursive(View view, View except, int visibility) {
		// the excepted view keeps its visibility, its children are still visited
		if (except != null) {
			// Views are matched by id, so any view whose id equals that of the excepted view keeps
			// its visibility.
			if (view.getId() != except.getId()) {
				view.setVisibility(visibility);
			}
		} else {
			view.setVisibility(visibility);
		}
		// Recursion is depth-first through every descendant.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)view;
			for (int i = 0, len = vg.getChildCount(); i < len; i ++) {
				View child = vg.getChildAt(i);
				setVisibilityRecursive(child, except, visibility);
			}
		}
	}
	
	public static int pxToDp(float pxValue) {
		return pxToDp(AppContext.getContext(), pxValue);  
	}
	
	/**
	 * A null context gives 0; e.g. 90 px at density 3 gives 30 dp.
	 */
	public static int pxToDp(Context context, float pxValue) {
		int dp = 0;  
		if (context != null) {
			float scale = context.getResources().getDisplayMetrics().density;  
			dp = roundHalfUp(pxValue / scale);
		}
        return dp;  
	}
	
	public static int pxToSp(Context context, float pxValue) {
		// scaledDensity includes the user's font scale, so the same pixels give fewer sp with
		// larger system fonts.
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static void setTextOrBlank(TextView textView, String text) {
		if (textView == null) {
			return;
		}
		// When StringUtils.isEmpty reports the text as empty, a single space is shown instead.
		textView.setText(StringUtils.isEmpty(text) ? " " : text);
	}
	
	public static Bitmap copyBitmap(Bitmap bitmap) {
		//bitmap is the bitmap whose copy will be made
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels,0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		newBitmap.setPixels(pixels,0, newBitmap.getWidth(), 0, 0, newBitmap.getWidth(), newBitmap.getHeight());
		return newBitmap;
	}
	
	public static void showWithFade(final View view, final int duration) {
		showWithFade(view, null, duration);
	}

	public static void applyVisibility(View view, View except, final int visibility) {
		setVisibilityRecursive(view, except, visibility);
	}

	public static void showWithFade(final View view, final View except, final int duration) {
		animateVisibility(view, except, duration, View.VISIBLE);
	}

	/**
	 * VISIBLE fades alpha from 0 to 1 and any other value fades from 1 to 0; fill-after keeps the
	 * final alpha once the animation stops.
	 */
	public static void animateVisibility(final View view, final View except, final int duration, final int visibility) {
		Animation animation;
		if (visibility == View.VISIBLE) {
			animation = new AlphaAnimation(0f, 1f);
		} else {
			animation = new AlphaAnimation(1f, 0f);
		}
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
		    	
		    }
		
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	// The real visibility change, applied recursively and honoring except, happens
		    	// only when the fade ends.
		    	applyVisibility(view, except, visibility);
		    }
		});
		view.startAnimation(animation);
	}
	
	public static int spToPx(float spValue) {
		final float fontScale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;  
		// Example: 14 sp at a scaled density of 3.3 gives 46.2 + 0.5, truncated to 46 px.
		return (int) (spValue * fontScale + 0.5f);
	}
	
	public static Bitmap loadScaledBitmap(Resources resources, int resId, int targetWidth, int targetHeight) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapDecoder.decodeResource(resources, resId);
			float oriWidth = bitmap.getWidth();
			float oriHeight = bitmap.getHeight();
			
			// Width and height scale independently, so aspect ratio is not kept; e.g. 100x50 to
			// 200x200 scales by 2 and 4.
			float widthScale = targetWidth / oriWidth;
			float heightScale = targetHeight / oriHeight;
			
			Matrix matrix = new Matrix();
			matrix.postScale(widthScale, heightScale);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int)oriWidth, (int)oriHeight, matrix, true);
			// The source is recycled only when createBitmap returned a different object, so the
			// bitmap returned is never one that was recycled.
			if (newBitmap != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return newBitmap;
		} catch (Exception e) {
			// Any failure in decoding or scaling yields null.
			bitmap = null;
		}
		return bitmap;
	}
	
	public static int spToPx(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
	
	public static Bitmap createBitmapFromDrawable(Resources resources, int resId, int width, int height) {
		Drawable drawable = resources.getDrawable(resId);
		// Opaque drawables use RGB_565 with no alpha channel, and every other opacity uses
		// ARGB_8888.
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Strictly greater, so exactly 240 dpi returns false.
	 */
	public static boolean isDensityAbove240(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi > 240;
	}
	
	/**
	 * Starts from the framework's config_showNavigationBar flag and keeps it unless the overrides
	 * below decide otherwise; if reading the flag fails, false is returned.
	 */
	public static boolean hasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		int id = 0;
		try {
			Resources rs = context.getResources();
			id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
		} catch (Exception e) {
			return hasNavigationBar;
		}
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // Invokes the static SystemProperties.get, where the receiver argument is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            int navigationbar_is_min = 0;
    		// The navigationbar_is_min setting is read from Settings.System below API 21 and from
    		// Settings.Global from API 21 on, with 0 as the default.
    		if (Build.VERSION.SDK_INT < 21) {
    			navigationbar_is_min = Settings.System.getInt(context.getContentResolver(),
    					"navigationbar_is_min", 0);
    		} else {
    			navigationbar_is_min = Settings.Global.getInt(context.getContentResolver(),
    					"navigationbar_is_min", 0);
    		}
    		// A mainkeys value of "1" or a minimised bar forces false and "0" forces true; any
    		// other value keeps the resource flag.
    		if ("1".equals(navBarOverride) || 1 == navigationbar_is_min) {
    			hasNavigationBar = false;
    		} else if ("0".equals(navBarOverride)) {
    			hasNavigationBar = true;
    		}
		} catch (Exception e) {
			
		}
		return hasNavigationBar;
	}

	public static boolean isDensityAbove160(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi > 160;
	}

	
	public static void initDefaultTextSize(Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
	    // Example: density 2 gives 144.
	    defaultTextSize = roundHalfUp(72 * scale);  
	}
	
	/**
	 * The drawable must report positive intrinsic sizes, since they size both the intermediate
	 * bitmap and the scale factors.
	 */
	public static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
		int oriWidth = drawable.getIntrinsicWidth();
        int oriHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = drawableToBitmap(drawable);
        
        float scaleX = ((float) newWidth) / oriWidth;
        float scaleY = ((float) newHeight) / oriHeight;
        
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);
        
        // The BitmapDrawable is built without Resources.
        return new BitmapDrawable(null, scaledBitmap);
	}
	
	public static int dpToPx(float dpValue) {
	    // Uses the application context's current density; e.g. 8 dp at 2.75 gives 22.0 + 0.5,
	    // truncated to 22 px.
	    return roundHalfUp(dpValue * AppContext.getContext().getResources().getDisplayMetrics().density);
	}
	
	/**
	 * A null context gives 0 rather than a converted value.
	 */
	public static int dpToPx(Context context, float dpValue) {
		if (context != null) {
		    return roundHalfUp(dpValue * context.getResources().getDisplayMetrics().density);
		} else {
			return 0;
		}
	}
	
	/**
	 * Renders at the drawable's intrinsic size, with the bitmap config chosen by opacity as in
	 * createBitmapFromDrawable.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
	
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	public static Bitmap resourceToBitmap(Resources resources, int resId) {
		Drawable drawable = resources.getDrawable(resId);
		
		Bitmap bitmap = drawableToBitmap(drawable);
		
		return bitmap;
	}
	
	public static View getContentView(Activity activity) {
		// Returns the first child of the android.R.id.content frame, which is the view the
		// activity set as its content.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View contentView = content.getChildAt(0);
		return contentView;
	}
	
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Read once from display metrics and then served from the static cache; later metric changes
	 * are not picked up unless the field is set to zero or less.
	 */
	public static int getScreenHeight(Context context) {
		if (screenHeight <= 0) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			screenHeight = displayMetrics.heightPixels;
		}
		return screenHeight;
	}
	
	public static int getScreenWidth(Context context) {
		if (screenWidth <= 0) {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			screenWidth = displayMetrics.widthPixels;
		}
		return screenWidth;
	}
	
	public static Drawable resizeBitmapDrawable(Context context, Drawable image, int newWidth, int newHeight) {
		try {
			if (image != null && image instanceof BitmapDrawable) {
	            Bitmap srcBitmap = ((BitmapDrawable) image).getBitmap();

	            Bitmap newBitmap = Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, true);
	            return new BitmapDrawable(context.getResources(), newBitmap);
	        }
		} catch (Exception e) {
			
		}
        return null;
    }
	
	/**
	 * Visible width over full width; 0 when the view is null or not VISIBLE.
	 */
	public static float getVisibleWidthRatio(View view){
		Rect r = new Rect();
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.getGlobalVisibleRect(r);
			return (r.right - r.left) * 1.0f / view.getWidth();
		}
		return 0f;
	}
	
	public static float getVisibleHeightRatio(View view){
		Rect r = new Rect();
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.getGlobalVisibleRect(r);
			return (r.bottom - r.top) * 1.0f / view.getHeight();
		}
		return 0f;
	}
	
	/**
	 * Reads the framework's navigation_bar_height dimension, or 0 if it is not defined; it does
	 * not check whether a bar is shown.
	 */
	public static int getNavigationBarHeight(Context context){
	    Resources resources = context.getResources();
	    int resourceId=resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    int height=0;
	    if (resourceId != 0) {
	    	height=resources.getDimensionPixelSize(resourceId);
		}
	    return height;
	}
	
	public static int getDensityLevel() {
		int dpi = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
		int densityLevel = 0;
	
		// Ranges: 280 to 399 dpi is small, 400 to 559 is medium, 560 and up is large, and below
		// 280 also falls back to medium; e.g. 480 gives medium and 640 gives large.
		if (dpi >= 280 && dpi < 400) {
			densityLevel = SCALE_SMALL;
	
		} else if (dpi >= 400 && dpi < 560) {
			densityLevel = SCALE_MEDIUM;
	
		} else if (dpi >= 560) {
			densityLevel = SCALE_LARGE;
		} else {
			densityLevel = SCALE_MEDIUM;
		}
	
		return densityLevel;
	}
	
	public static String joinKeywords(String[] keywords) {
		StringBuilder sb = null;
		// Returns null for a null or empty array; e.g. {"Foo", "bar"} gives "foo|bar".
		if (keywords != null && keywords.length > 0) {  
		     sb = new StringBuilder();  
		     
		     for (int i = 0; i < keywords.length; i ++) {
		    	 sb.append(keywords[i].toLowerCase());
		    	 if (i < keywords.length - 1) {
		    		 sb.append("|");
		    	 }
		     }
		     return sb.toString();
		}
		return null;
	}
	
	public static int getScaledWidth(int scaleFactor) {
		// Integer division by 360 truncates; e.g. 1080 px with factor 1 gives 3. For factor
		// SCALE_SMALL a result of 0 is raised to 1.
		int width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels * scaleFactor / 360;
		if (scaleFactor == SCALE_SMALL && width == 0) {
			width = SCALE_SMALL;
		}
		return width;
	}
	
	public static String normalizeImageSize(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Rewrites a size suffix of two numbers of at least three digits; e.g. pic_800x600.jpg
		// becomes pic_100x100.jpg, while pic_80x80.jpg is left unchanged.
		return url.replaceAll("_(\\d{3,})x(\\d{3,}\\.)", "_100x100.");
	}
	
	public static String setImageSize(String url, int size) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Same pattern as normalizeImageSize with a caller-chosen square size; e.g. size 200 turns
		// pic_800x600.jpg into pic_200x200.jpg.
		return url.replaceAll("_(\\d{3,})x(\\d{3,}\\.)", "_" + size + "x" + size + ".");
	}

	public static int getScreenRealHeight(Context context) {
		int height = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Point realSize = new Point();
			// getRealSize reports the full physical height, including system bars.
			wm.getDefaultDisplay().getRealSize(realSize);
			return realSize.y;
		}
		return height;
	}
	
	public static int getStatusBarHeight(Context context) {
		  int result = 0;
		  try {
		      // 获取status_bar_height资源的ID
		      Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
		      Object obj = dimenClass.newInstance();
		      Field field = dimenClass.getField("status_bar_height");
		      int x = Integer.parseInt(field.get(obj).toString());
		      result = context.getResources().getDimensionPixelSize(x);
		  } catch (Exception e) {
		  }
		  return result;
		}
	
	/**
	 * Sums per-segment widths measured with the shared paint, using the bold typeface for text
	 * inside <b> tags.
	 */
	public static int measureTextWidthWithBold(TextView t){
		CharSequence str = t.getText();
		if (str instanceof Spanned) {
			// Spanned text is first converted to HTML so bold spans become <b> tags; plain String
			// text is used as it is.
			str = Html.toHtml((Spanned) str).trim();
		}
		// keep only <b> tags, then split into alternating normal and bold parts
		str = ((String)str).replaceAll("<(?!\\/?b(?=>|\\s.*>))\\/?.*?>", "");
		// Split parts alternate normal and bold starting with normal, so even indexes use the
		// default typeface and odd indexes use bold.
		String[] parts = ((String)str).split("(<b>)|(</b>)");
		int sumWidth = 0;
		for (int i = 0; i < parts.length; i++) {
			textPaint.setTextSize(t.getTextSize());
			if ((i % 2) == 0) {
				textPaint.setTypeface(Typeface.DEFAULT);
			} else {
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			}
			String part = decodeEntities(parts[i]);
			// wrapping in "x" lets the width of leading and trailing spaces be measured
			String padded = "x" + part + "x";
			String paddedTrimmed = "x" + part.trim() + "x";
			Rect partBounds = new Rect();
			Rect paddedBounds = new Rect();
			Rect paddedTrimmedBounds = new Rect();
			textPaint.getTextBounds(part, 0, part.length(), partBounds);
			textPaint.getTextBounds(padded, 0, padded.length(), paddedBounds);
			textPaint.getTextBounds(paddedTrimmed, 0, paddedTrimmed.length(), paddedTrimmedBounds);

			// Adds the ink bounds of the part to the width its leading and trailing whitespace
			// takes; e.g. " ab " adds the width of "x ab x" minus that of "xabx".
			sumWidth += partBounds.width() + (paddedBounds.width() - paddedTrimmedBounds.width());
		}
		return sumWidth;
	}
	
	private static String decodeEntities(String s) {
		// Decimal numeric entities become their code points first, e.g. &#65; becomes A.
		Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
		}
		m.appendTail(sb);
		// &amp; is replaced last so that text such as &amp;lt; turns into &lt; rather than into <.
		return sb.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
	
	/**
	 * Adds 0.5 and truncates toward zero: 2.5 gives 3 and 2.4 gives 2, while -2.6 gives -2.
	 */
	public static int roundHalfUp(float num) {
		return (int) (num + 0.5f);
	}
	
}
