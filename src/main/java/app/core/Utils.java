/*
 * Static helpers for dp and pixel conversion, package and process lookups, and string format
 * checks. Others compare versions against a stored crash record, find the dialog or popup window
 * belonging to the current activity, and capture a view as a half-size bitmap compressed to JPEG.
 * The last keeps a message repeating on a looper. Most helpers that take a Context return a
 * default value for a null context, and the one-argument overloads use the shared tracker context.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.tracker.AdhocTracker;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep2
public class Utils {

	//----------------------------------------------------------------------------
	// 通用方法
	//----------------------------------------------------------------------------

	/**
	 * 设备独立像素，转化成pix
	 * @param dp 设备独立像素值
	 * @return 像素值
	 */
	public static int dpToPx(float dp) {
		return dpToPx(AdhocTracker.context, dp);
	}
	
	/**
	 * 将dp转换为px	 *
	 * @param context   context
	 * @param dp   dp单位大小
	 * @return pixel  px大小
     */
	public static int dpToPx(Context context, float dp) {
		if (context == null) {
			return 0;
		}

		// Negative values skip scaling and are only truncated, so -1 stays -1 and -2.7 becomes -2.
		if (dp < 0)
			return (int) dp;
		
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 7 dp at density
		// 1.5 gives 10.5 + 0.5 = 11, and 3 dp at density 2.625 gives 7.875 + 0.5, truncated to 8.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 像素值转为设备独立像素值
	 * 
	 * @param px
	 *            像素值
	 * @return dp值
	 */
	public static int pxToDp(float px) {
		return pxToDp(AdhocTracker.context, px);
	}
	
	/**
	 * 像素值转为设备独立像素值
	 * 
	 * @param px
	 *            像素值
	 * @return dp值
	 */
	public static int pxToDp(Context context, float px) {
		if (context == null) {
			return 0;
		}
		
		float density = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in the other direction, but without the negative-value guard. For
		// example, 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
		return (int) (px / density + 0.5f);
	}

	// 获取应用的版本号
	public static int getVersionCode(Context context) {
		PackageInfo packageInfo = null;
		// Any failure, including a null context, is caught and logged, which leaves -1 as the
		// result.
		try {
			packageInfo = getPackageInfo2(context, context.getPackageName());
		} catch (Throwable e) {
			AdhocLog.logException(e);
		}
		
		return packageInfo != null ? packageInfo.versionCode : -1;
	}

	public static String getAppVersionName(Context context) {
		if (context == null) {
			return "";
		}

		String versionName = null;
		PackageInfo info = null;

		try {
			info = getPackageInfo2(context, context.getPackageName());
		} catch (Throwable e) {
			AdhocLog.logException(e);
		}

		if (info != null) {
			versionName = info.versionName;
		}

		// Returns an empty string for a null context, but null when the lookup fails or the
		// package has no version name.
		return versionName;
	}

	/**
	 * Synchronized on the class, so lookups run one at a time. PackageManager throws
	 * NameNotFoundException for a package that is not installed, and this method passes it on.
	 * Every caller here catches Throwable.
	 */
	public static synchronized PackageInfo getPackageInfo2(Context context,
			String packageName) throws Throwable {
		PackageInfo pi = null;
		PackageManager manager = context.getPackageManager();
		pi = manager.getPackageInfo(packageName, 0);

		return pi;
	}

	// 获取进程号对应的进程名
	public static String getProcessName(Context context, int pid) {
		if (context == null) {
			return "";
		}
		
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			// A null process list returns null, the same as a failed query or a pid with no match.
			// Only a null context returns an empty string.
			if (runningApps == null) {
				return null;
			}
			for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
				if (procInfo.pid == pid) {
					return procInfo.processName;
				}
			}
		} catch (Throwable e) {
			AdhocLog.logException(e);
		}
		
		return null;
	}

	public static boolean isDebugEnabled() {
		return false;
	}

	/**
	 * 获取android系统版本
	 * 
	 * @return version
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 字符串转int
	 * 
	 * @param value
	 * @return
	 */
    public static boolean isInteger(String value) {
		// parseInt also throws NumberFormatException for null, so a null value returns false.
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException ex) {
			AdhocLog.warn("数据格式异常，未执行改变 " + value);
		}
		return false;
	}

	/**
	 * 字符串转float
	 * 
	 * @param value
	 * @return
	 */
    public static boolean isFloat(String value) {
		try {
			Float.parseFloat(value);
			return true;
		} catch (NumberFormatException ex) {
			AdhocLog.warn("数据格式异常，未执行改变 " + value);
		}
		return false;
	}

    public static boolean isBoolean(String value) {
		try {
			// Only "true" or "false", in any letter case, pass. Anything else, null included, goes
			// through the same NumberFormatException handler as the other checks, so it logs the
			// same warning.
			if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
				throw new NumberFormatException(value);
			}
			Boolean.parseBoolean(value);
			return true;
		} catch (NumberFormatException ex) {
			AdhocLog.warn("数据格式异常，未执行改变 " + value);
		}
		return false;
	}

	/**
	 * 检查包是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// A package that is not installed makes getPackageInfo2 throw, and the catch returns
			// false. A null context ends the same way.
			PackageInfo packageInfo = getPackageInfo2(context, packageName);
			if(packageInfo == null) {
				AdhocLog.log(" 没有 tester ");
				return false;
			} else {
				return true;
			}
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * 判断字符串是否为color值
	 * 
	 * @param color
	 * @return
	 */
	public static boolean isValidColor(String color) {
		// Only the length and the leading '#' are checked; the other characters are not examined.
		// A 7- or 9-character string starting with '#' passes, so "#80FF0000" returns true and
		// "FF0000" returns false.
		if(null == color || color.equals("") || color.equals("undefined")) {
			AdhocLog.warn("数据格式异常，未执行改变 " + color);
			return false;
		}
		
		if (color != null && color.length() == 7) {
			
			if(color.startsWith("#")) {
				return true;
			} else {
				AdhocLog.warn("数据格式异常，未执行改变 " + color);
				return false;
			}
		} else if (color != null && color.length() == 9) {
			if(color.startsWith("#")) {
				return true;
			} else {
				AdhocLog.warn("数据格式异常，未执行改变 " + color);
				return false;
			}
		}
		AdhocLog.warn("数据格式异常，未执行改变 " + color);
		return false;
	}

	/**
	 * 当前app是否在前台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInForeground(Context context) {
		if(context == null) {
			return true;
		}
		
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		// A match needs a process named after the application package with IMPORTANCE_FOREGROUND.
		// A null context returns true, and a null process list returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前是否是大屏幕(true)
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLargeScreen(Context context) {
		// Masks the size bits out of screenLayout, so both LARGE and the larger XLARGE count as
		// large. The context must not be null.
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 如果有，则返回
	 *
	 * @param mViewList
	 * @param mLayoutParamList
	 * @param mCurentView
	 *            当前界面的view
	 * @return no dialog, return null
	 */
	public static View findDialogView(View[] mViewList, WindowManager.LayoutParams[] mLayoutParamList, View mCurentView) {
		// With no current activity there is nothing to compare window contexts against, so null is
		// returned at once.
		if (ServerClient.getInstance().getCurrentActivity() == null) {
			return null;
		}

		if (mViewList != null && mLayoutParamList != null) {
			AdhocLog.log("current views size is : " + mViewList.length);
			int viewCount = mViewList.length;
			if (viewCount <= 1) { // current views size is : 1
				return null;
			}

			// Walks from the last window back to the first, so the first match returned is the
			// latest one in the arrays.
			for (int i = viewCount - 1; i >= 0; i--) {
				View mPopupView = null;
				if (mLayoutParamList[i] != null && mViewList[i] != null) {
					// only count dialog
					AdhocLog.log("window type = "+ mLayoutParamList[i].type);
					AdhocLog.log("window type i = "+ i);
					// Skips system window types and types 1 and below. TYPE_BASE_APPLICATION is 1,
					// so it is excluded, while TYPE_APPLICATION windows (type 2), such as dialogs,
					// remain candidates.
					if (mLayoutParamList[i].type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
							|| mLayoutParamList[i].type <= 1) {
						continue;
					}
					
					Object object = mViewList[i].getTag();
					if (object != null && "adhoc_float".equals(object)) {
						// 悬浮视图不去遍历
						AdhocLog.log("found adhoc float view");
						continue;
					}

					Context context = mViewList[i].getContext();
					AdhocLog.i("Utils", "obtainDialogView -------- views[i].getContext() = " + context.getClass().getName());
					AdhocLog.i("Utils", "obtainDialogView -------- views[i].getContext() = " + context);

					Activity activity = ServerClient.getInstance().getCurrentActivity();
					boolean context_found = context == activity;
					if (context_found) { //activity popuwindow
						mPopupView = mViewList[i];
						return mPopupView;
					} else { //fragment dialog
						// The context is unwrapped one level with getBaseContext and compared
						// again. Deeper wrapping is not followed, and a window that still does not
						// match is skipped.
						if (context instanceof ContextWrapper) {
							ContextWrapper wrapper = (ContextWrapper) context;
							Context contextTemp = wrapper.getBaseContext();
							AdhocLog.i("Utils", "obtainDialogView -------- views[i].getBaseContext() = " + contextTemp.getClass().getName());
							AdhocLog.i("Utils", "obtainDialogView -------- views[i].getBaseContext() = " + contextTemp);

							context_found = contextTemp == ServerClient.getInstance().getCurrentActivity();
						}

						AdhocLog.i("Utils", "obtainDialogView -------- activity = " + ServerClient.getInstance().getCurrentActivity());
						if(ServerClient.getInstance().getCurrentActivity() != null) {
							AdhocLog.i("Utils", "obtainDialogView -------- activity name  = " + ServerClient.getInstance().getCurrentActivity().getClass().getName());
						}
						// mCurentView is only used for logging, but it is dereferenced here, so it
						// must not be null once this branch runs.
						AdhocLog.i("Utils", "obtainDialogView -------- mCurentView.getContext() name = " + mCurentView.getContext().getClass().getName());
						AdhocLog.i("Utils", "obtainDialogView -------- mCurentView.getContext() = " + mCurentView.getContext());

						if (context_found) {
							mPopupView = mViewList[i];
							return mPopupView;
						} else {
							continue;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 返回当前页面和弹框的view，[0]为当前页面，[1]为弹框
	 *
	 * @param mViewList
	 * @param mLayoutParamList
	 * @param mCurentView 当前页面
	 * @return 当前页面和弹框的view
	 */
	public static View[] findDialogViews(View[] mViewList, WindowManager.LayoutParams[] mLayoutParamList, View mCurentView) {
		// Slot 0 holds mCurentView and slot 1 holds the matched window view. Slot 1 stays null
		// when nothing matches, and both slots stay null when either array is null.
		View[] mPopupViews = new View[2];
		if (mViewList != null && mLayoutParamList != null) {
			mPopupViews[0] = mCurentView;
			AdhocLog.log("current views size is : " + mViewList.length);
			int viewCount = mViewList.length;
			if (viewCount <= 1) { // current views size is : 1
				return mPopupViews;
			}

			// Uses the same filtering and matching as findDialogView, but without the first check
			// for a current activity. When no activity is set, no context matches and slot 1 stays
			// null.
			for (int i = viewCount - 1; i >= 0; i--) {
				View mPopupView = null;
				if (mLayoutParamList[i] != null && mViewList[i] != null) {
					AdhocLog.log("window type " + mLayoutParamList[i].type);
					if (mLayoutParamList[i].type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
							|| mLayoutParamList[i].type <= 1) {
						continue;
					}

					Object object = mViewList[i].getTag();
					if (object != null && "adhoc_float".equals(object)) {
						//悬浮视图不去遍历
						AdhocLog.log("found adhoc float view");
						continue;
					}

					Context context = mViewList[i].getContext();
					AdhocLog.i("Utils", "getDialogViews2layers -------- views[i].getContext() = " + context.getClass().getName());
					AdhocLog.i("Utils", "getDialogViews2layers -------- views[i].getContext() = " + context);

					//拿到的context是不是当前的activity
					boolean context_found = context == ServerClient.getInstance().getCurrentActivity();
					if (context_found) {// activity popuwindow
						if(context_found) {
							mPopupViews[1] = mViewList[i];
						}
						return mPopupViews;
					} else {// fragment dialog
						if (context instanceof ContextWrapper) {
							ContextWrapper wrapper = (ContextWrapper) context;
							Context contextTemp = wrapper.getBaseContext();
							AdhocLog.i("Utils", "getDialogViews2layers -------- views[i].getBaseContext() = " + contextTemp.getClass().getName());
							AdhocLog.i("Utils", "getDialogViews2layers -------- views[i].getBaseContext() = " + contextTemp);

							context_found = contextTemp == ServerClient.getInstance().getCurrentActivity();
						}

						if(ServerClient.getInstance().getCurrentActivity() != null) {
							AdhocLog.i("Utils", "getDialogViews2layers -------- activity = " + ServerClient.getInstance().getCurrentActivity());
							AdhocLog.i("Utils", "getDialogViews2layers -------- activity name  = " + ServerClient.getInstance().getCurrentActivity().getClass().getName());
						}
						AdhocLog.i("Utils", "getDialogViews2layers -------- mCurentView.getContext() name = " + mCurentView.getContext().getClass().getName());
						AdhocLog.i("Utils", "getDialogViews2layers -------- mCurentView.getContext() = " + mCurentView.getContext());

						AdhocLog.i("Utils", "getDialogViews2layers: "+ mViewList[i].getContext().getClass()+"");
						if (context_found) {
							mPopupViews[1] = mViewList[i];
							return mPopupViews;
						} else {
							continue;
						}
					}
				}
			}
		}
		return mPopupViews;
	}

	/**
	 * 获取所有可见的view数量
	 * 
	 * @param view
	 * @return
	 */
	public static int countVisibleViews(View view) {
		// A GONE view and its whole subtree count as 0, while INVISIBLE views still count.
		// Example: a root with one visible child and a GONE group of three views counts 2.
		if (view.getVisibility() == View.GONE) {
			return 0;
		}

		int count = 1;
		if (view instanceof ViewGroup) {
			int mCount = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < mCount; i++) {
				count += countVisibleViews(((ViewGroup) view).getChildAt(i));
			}
		}
		return count;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean hasInternetPermission(Context context) {
		if (context == null) {
			return false;
		}

		// Checks the permission for this process's own pid and uid. hasPermission differs: it uses
		// checkCallingOrSelfPermission, which also considers a calling process.
		return context.checkPermission(Manifest.permission.INTERNET,
				Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 检查app是否有相关权限
	 * 
	 * @param context
	 * @param permissionName
	 * @return
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		if (context == null) {
			return false;
		}
		return context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Compares dot-separated parts pairwise, first by length and then lexically, so digit parts
	 * without leading zeros order numerically. "1.10" against "1.9" gives 2 - 1 = 1. When every
	 * shared part matches, the version with more parts is larger: "1.2" against "1.2.1" gives 2 -
	 * 3 = -1. Only the sign of the result carries meaning.
	 */
	public static int compareVersion(String version1, String version2) throws Throwable {
		if (version1 == null || version2 == null) {
			throw new Exception("compareVersion error:illegal params.");
		}
		String[] xx = version1.split("\\.");
		String[] yy = version2.split("\\.");
		int len = Math.min(xx.length, yy.length);
		int cmp = 0;
        for (int i = 0; i < len; ++i) {
            cmp = xx[i].length() - yy[i].length();
            if (cmp != 0) {
                break;
            }
            cmp = xx[i].compareTo(yy[i]);
            if (cmp != 0) {
                break;
            }
        }
        if (cmp == 0) {
        	cmp = xx.length - yy.length;
        }
        return cmp;
	}

	/**
	 * 判断记录的崩溃版本是否不低于给定版本，低于时清除记录
	 *
	 * @param version 版本
	 * @return
	 */
	public static boolean isCrashed(String version) {
		String crashedState = SPHelper.getString("crashed", "");
		if (TextUtils.isEmpty(crashedState)) {
			return false;
		}

		int compare = 0;

		// If compareVersion throws, compare stays 0, so the record is kept and the method returns
		// true.
		try {
			compare = compareVersion(crashedState, version);
		} catch (Throwable e) {
			AdhocLog.logException(e);
		}
		
		AdhocLog.d("Utils", "crashedState -------- compare = " + compare);
		// A record older than version is cleared. For example, record "1.2" checked against "1.3"
		// clears it and returns false.
		if(compare < 0) {
			SPHelper.putString("crashed", "");
			return false;
		}
		
		return true;
	}

	public static Bitmap captureView(View view) throws Throwable {
		if(view == null) {
			return null;
		}

		long start = System.currentTimeMillis();
		// createViewBitmap builds the bitmap at half size. A view whose width or height is still 0
		// yields null.
		Bitmap resBmp = createViewBitmap(view, view.getWidth(), view.getHeight());

		if(resBmp == null) {
			AdhocLog.i("Utils", "bitmap null");
		}

		// getByteCount exists from API 12 on. Shifting right by 10 divides by 1024, so a 540 x 960
		// ARGB_4444 bitmap, at 2 bytes per pixel (1,036,800 bytes), logs as 1012k.
		if (Build.VERSION.SDK_INT >= 12 && resBmp != null) {
			// getByteCount()返回的是byte,右移10位得到k
			AdhocLog.i("Utils", "view 获取图片消耗时间:" + (System.currentTimeMillis() - start) + " 图片大小:" + (resBmp.getByteCount() >> 10) + "k count " + resBmp.getByteCount());
		}

		return resBmp;
	}

	/**
	 * 将view绘制为宽高各缩小一半的bitmap
	 *
	 * @param root
	 * @return
	 */
	public static Bitmap createViewBitmap(View root, int viewWidth, int viewHeight) throws Throwable {
		if(viewHeight == 0 || viewWidth== 0) {
			return null;
		}

		int factor = 2;

		// Each side is halved with integer division, and the canvas is scaled by 0.5 so the whole
		// view fits. A 1080 x 1920 view becomes a 540 x 960 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(viewWidth / factor, viewHeight /factor, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		canvas.scale(1f / factor, 1f / factor);
		root.draw(canvas);

		return bitmap;
	}

	/**
	 * bitmap 压缩处理，压缩成jpg格式，不超过90K截止
	 * 
	 * @param bitmap
	 * @return
	 */
	public static ByteArrayOutputStream compressBitmap(Bitmap bitmap) {
		// 处理图片
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts at JPEG quality 70 and lowers it by 10 until the truncated size in KiB is at most
		// 90. For example, 92,000 bytes gives 89 and stops, while 95,000 bytes gives 92 and
		// triggers another pass at 60.
		int quality = 70;
		int count = 0;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length >> 10 > 90) {
			count++;
			baos.reset();
			quality = quality - 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		AdhocLog.i("Utils", "图片处理之后大小" + (baos.toByteArray().length >> 10));
		
		// The input bitmap is recycled here, so callers must not draw or reuse it after this call.
		bitmap.recycle(); // 回收原始的bitmap

		AdhocLog.i("Utils", "图片处理" + count + "次");

		return baos;
	}

	/**
	 * 将map转换为json字符串
	 * @param maps 原始数据
     * @return
     */
	public static String mapToJson(Map<String, String> maps) {
		if (maps == null) {
			return "";
		}
		if (maps.size() == 0) {
			return "";
		}
		JSONObject jsonObject = new JSONObject(maps);
		return JsonUtils2.toJsonString(jsonObject);
	}

	/**
	 * 在指定looper上每秒重复发送一次消息
	 */
	public static void startRepeatingMessage(Looper looper) {
		final int delay = 1000;
		// Each handled message posts the next one with the same 1000 ms delay. After the first
		// post below, the chain repeats every second on the looper's thread for as long as that
		// looper runs, and nothing here removes it.
		Handler handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				sendMessageDelayed(obtainMessage(), delay);
			}
		};

		handler.sendMessageDelayed(handler.obtainMessage(), delay);
	}

}
