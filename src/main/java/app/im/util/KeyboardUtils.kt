/*
 * Tracks soft keyboard visibility by watching layout passes on an activity's decor view, and shows
 * or hides the keyboard through InputMethodManager. addKeyboardListener installs a
 * KeyboardLayoutListener and keeps it in layoutListener so removeLayoutListener can detach it
 * later. Only one listener reference is held, so a second add overwrites the first. On each layout
 * pass the listener updates the shared keyboardVisible and keyboardHeight fields and then calls
 * the callback.
 */
package app.im.util



import sdk.platform.AppContext
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity

/**
 * 软键盘工具：监听键盘显示状态，显示和隐藏键盘等.
 *
 */
object KeyboardUtils {
    /**
     * Updated only when the keyboard changes from hidden to shown, so it keeps the last measured
     * height after the keyboard hides.
     */
    var keyboardHeight: Int = 0
    var keyboardVisible: Boolean = false

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Does nothing when the activity is null or no view has focus, because the window token comes
     * from the focused view.
     */
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus
        if (view != null) {
            val methodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            methodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }


    /**
     * Detaches through this activity's view tree observer, so pass the same activity that was
     * given to addKeyboardListener.
     */
    fun removeLayoutListener(activity: FragmentActivity) {
        val vto: ViewTreeObserver = activity.window.decorView.viewTreeObserver;
        vto.removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null
    }

    fun addKeyboardListener(activity: FragmentActivity, listener: (Boolean) -> Unit) {
        // 内容布局视图
        val contentView = activity.window.decorView

        // 创建布局大小变化监听器
        val layoutListener = KeyboardLayoutListener(contentView, listener)

        // 添加监听器
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        this.layoutListener = layoutListener
    }

    // 创建键盘状态监听器
    class KeyboardLayoutListener(
        private val view: View,
        private val callback: (Boolean) -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Example: with a 2000-pixel view and a visible frame 1200 pixels tall, the ratio is 0.6,
         * which is below 0.8, so the keyboard counts as shown.
         */
        override fun onGlobalLayout() {
            // 计算视图可见高度
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)

            // 计算可见区域占视图高度的比例
            val visibleHeight = rect.bottom - rect.top
            val viewHeight = view.height
            val visibleRatio = visibleHeight.toDouble() / viewHeight
            val isKeyboardVisible = visibleRatio < 0.8 // 可见比例低于阈值视为键盘弹出

            // Stays 0 if the reflective lookup throws, and the computed keyboard height then
            // includes the status bar.
            var statusBarHeight: Int = 0
            try {
                // 通过反射读取系统状态栏高度
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                // The field holds a resource id, which is then resolved to a pixel size through
                // the application's resources.
                val x = Integer.parseInt(field.get(obj).toString())

                statusBarHeight = AppContext.getContext().resources.getDimensionPixelSize(x)

            } catch (e: Exception) {
                IM5Logger.instance.logInfo(e)
            }


            // 键盘由隐藏变为显示时记录高度
            if (isKeyboardVisible != keyboardVisible) {
                // Example: view 2000, visible 1200 and status bar 60 give a keyboardHeight of 740.
                if (isKeyboardVisible) {
                    // 计算键盘真实高度
                    keyboardHeight = viewHeight - visibleHeight - statusBarHeight
                }
            }
            // The callback fires on every layout pass, not only when the state changes, so
            // listeners can receive the same value many times.
            keyboardVisible = isKeyboardVisible

            // 触发回调
            callback(isKeyboardVisible)
        }
    }

    /**
     * Uses the same null and focus guard as hideKeyboard, and showSoftInput targets the focused
     * view itself.
     */
    fun showKeyboard(activity: Activity?) {
        val view = activity?.currentFocus
        if (view != null) {
            val methodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            methodManager.showSoftInput(view, 0)
        }
    }
}
