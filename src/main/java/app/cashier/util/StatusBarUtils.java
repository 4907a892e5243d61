/*
 * Adjusts the Android status bar: reads its height from the framework dimen, switches its icons
 * and text between dark and light, and makes the bars translucent or transparent. Dark icons go
 * through one of three paths: MIUI window extra flags set by reflection, FlymeUtils on Flyme, or
 * the platform light-status-bar flag on API 23 and up. Vendor detection reads system properties by
 * reflection. applyLightStatusBar and clearLightStatusBar report which path took effect as a code
 * from 0 to 3, and applyStatusBarMode takes that code to repeat the same path later without
 * detecting again.
 */
package app.cashier.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 获取状态栏高度
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(){
        // Reads through the system Resources, so the size is in pixels for the system display
        // metrics. If the framework has no status_bar_height, the identifier is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        result = Resources.getSystem().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 获取状态栏高度
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context){
        int result;
        // Resolves the same framework dimen through the given context's resources, so that
        // context's metrics apply.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resId);
        return result;
    }

    public static boolean setFlymeStatusBarDarkMode(Activity activity, boolean dark) {
        return setFlymeStatusBarDarkMode(activity.getWindow(), dark);
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * @param window 需要设置的窗口
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     *
     */

    public static boolean setFlymeStatusBarDarkMode(Window window, boolean dark) {
        // Returns true whatever FlymeUtils does.
        FlymeUtils.setStatusBarDarkIcon(window, dark);
        return true;
    }

    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        return setMiuiStatusBarDarkMode(activity.getWindow(), darkmode);
    }

    /**
     * 设置状态栏图标为深色和MIUI特定的文字风格
     * @param window 需要设置的窗口
     * @param darkmode 是否把状态栏文字及图标颜色设置为深色
     * @return  boolean 成功执行返回true
     *
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        // A null window gives false without trying anything.
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // If this class, its field or setExtraFlags cannot be found, the catch returns
                // false at once, so the API 23 step below runs only after the extra flags have
                // been set.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if(darkmode){
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                }else{
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result=true;
            }catch (Exception e){
                return false;
            }
            try {
                // Failures in this step are ignored and leave result unchanged, since result
                // already reflects the MIUI step.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                    if (darkmode) {
                        window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        window.getDecorView().setSystemUiVisibility(systemUiVisibility | 0);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static void setLightStatusBar(Activity activity) {
        setLightStatusBar(activity.getWindow());
    }
    public static void setLightStatusBar(Window window) {
        // MIUI detection takes precedence over Flyme, and the platform flag is set directly only
        // when neither is detected; on other systems below API 23 nothing changes.
        if(isMiui()){
            StatusBarUtils.setMiuiStatusBarDarkMode(window, true);
        }
        else if (isFlyme()) {
            StatusBarUtils.setFlymeStatusBarDarkMode(window,true);
        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int applyLightStatusBar(Activity activity) {
        return applyLightStatusBar(activity.getWindow());
    }
    /**
     * 修改statusbar为淡色，字体颜色为深色
     * @return 1: MIUI 生效；2: Flyme生效； 3:Android M以上生效；0:未生效；
     */
    public static int applyLightStatusBar(Window window) {
        // Unlike setLightStatusBar, MIUI is chosen here by whether the reflective call succeeds
        // rather than by the version property, and nothing is tried below API 19. For example, a
        // non-MIUI, non-Flyme device at API 30 fails the MIUI call, then the flag is set and 3 is
        // returned; at API 21 the same device gets 0.
        int result = 0;
        boolean success = false;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            success = StatusBarUtils.setMiuiStatusBarDarkMode(window,true);
            if(success){
                result = 1;
            }else if (isFlyme()) {
                StatusBarUtils.setFlymeStatusBarDarkMode(window,true);
                result = 2;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }

    public static void applyStatusBarMode(Activity activity,int statusBarMode) {
        // Replays a code from applyLightStatusBar without detecting the vendor again; 0 or any
        // other value leaves the bar untouched. Mode 3 does not check the API level, so it relies
        // on the code having been returned on this device.
        if (statusBarMode == 1) {
            StatusBarUtils.setMiuiStatusBarDarkMode(activity, true);
        } else if (statusBarMode == 2) {
            StatusBarUtils.setFlymeStatusBarDarkMode(activity,true);
        } else if (statusBarMode == 3) {
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 清除状态栏深色字体
     * @param activity
     * @return 1: MIUI 生效；2: Flyme生效； 3:Android M以上生效；0:未生效；
     */
    public static int clearLightStatusBar(Activity activity) {
        // Works like applyLightStatusBar with dark mode off; on the platform path it clears only
        // the light-status-bar bit and keeps the other visibility flags.
        int result = 0;
        boolean success = false;
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            success = StatusBarUtils.setMiuiStatusBarDarkMode(activity, false);
            if(success){
                result = 1;
            }else if (isFlyme()) {
                StatusBarUtils.setFlymeStatusBarDarkMode(activity, false);
                result = 2;
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
                activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                result = 3;
            }
        }
        return result;
    }

    /**
     * A non-empty value of this system property is what isMiui takes as a sign of MIUI.
     */
    public static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; get is
            // static, so the receiver passed to invoke is ignored.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            return (String) method.invoke(clz, key, defaultValue);
        } catch (ClassNotFoundException e) {

        } catch (NoSuchMethodException e) {

        } catch (IllegalAccessException e) {

        } catch (IllegalArgumentException e) {

        } catch (InvocationTargetException e) {

        }
        // Each of the caught reflection failures gives null rather than defaultValue; the callers
        // here pass the result to TextUtils.isEmpty, which treats null as empty.
        return null;
    }

    public static boolean isMiui() {
        String versionName = getSystemProperty(MIUI_VERSION_PROP, "");
        return !TextUtils.isEmpty(versionName);
    }

    public static boolean isFlyme() {
        // Matches flyme in any letter case anywhere in the build display id, so a value starting
        // with Flyme passes the lowercase check; a missing or empty property gives false.
        String value = getSystemProperty("ro.build.display.id", "");
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        return value.contains("flyme") || value.toLowerCase().contains("flyme");
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // color is a color resource id, not an ARGB value, and is resolved through the
            // activity's resources; below API 21 nothing happens.
            window.setStatusBarColor(activity.getResources().getColor(color));
        }
    }

    // 设置状态栏透明
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity.getWindow());
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Window window) {
        // From API 21 the content is laid out behind a transparent status bar; on API 19 and 20
        // only the translucent flag is set. setSystemUiVisibility replaces all visibility flags
        // and drops a light-status-bar flag set earlier, so call this before setLightStatusBar or
        // applyLightStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // 5.0+
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusAndNavBar(Activity activity) {
        setTransparentStatusAndNavBar(activity.getWindow());
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusAndNavBar(Window window) {
        // Takes the same steps as setTranslucentStatus and also sets an opaque black navigation
        // bar on API 21 and up, and its visibility call likewise replaces earlier flags. On API 19
        // and 20 only the status bar becomes translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // 5.0+
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.argb(255, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
