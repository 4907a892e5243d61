/*
 * Wraps ARouter navigation in static helpers. Each one builds a Postcard from a route string, may
 * attach extras or flags, then calls navigation(). The synthetic overloads take a bit mask that
 * marks defaulted arguments and reset those arguments to false before delegating; navigate and
 * navigateWithValue get needClearTask=false this way. navigateForResult passes an activity,
 * request code and callback through to ARouter, and navigateWithBundle copies a whole Bundle
 * instead of one key. No helper keeps state.
 */
package app.navigation.api;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 路由导航辅助工具
 */
public final class NavigationHelper {
    public static final NavigationHelper INSTANCE = new NavigationHelper();

    /**
     * 通过Uri导航
     *
     * @param uriString     目标页面的Uri路径
     * @param key           附加参数的键
     * @param value         附加参数的值
     * @param needClearTask 是否需要清除栈顶和新任务标志
     */
    @JvmOverloads
    @JvmStatic
    public static final void navigateWithValueAndFlags(@NotNull String uriString, @NotNull String key,
                                                       @NotNull Object value, boolean needClearTask) {
        // These checks throw before ARouter is touched, so a null argument never starts a
        // navigation.
        Intrinsics.checkParameterIsNotNull(uriString, "url");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        Postcard postcard = ARouter.getInstance().build(uriString);
        // Order matters here: String, Integer and Boolean are all Serializable, so they are tested
        // first and go in as typed extras. For example, Integer 5 goes through withInt, not
        // withSerializable. A value of any other non-Serializable type adds no extra, and
        // navigation still happens.
        if (value instanceof String) {
            postcard.withString(key, (String) value);
        } else if (value instanceof Integer) {
            postcard.withInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            postcard.withBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Serializable) {
            postcard.withSerializable(key, (Serializable) value);
        }
        if (needClearTask) {
            // The same fixed flag mask that navigateWithFlags uses; when needClearTask is false,
            // no flags are set here.
            postcard.withFlags(872415232);
        }
        postcard.navigation();
    }

    /**
     * Default-argument bridge: bit 8 of defaultMask marks needClearTask as omitted and forces it
     * to false, and marker is ignored. For example, mask 8 with true still navigates without
     * flags.
     */
    public static /* synthetic */ void navigateWithValueAndFlags(String uriString, String key, Object value, boolean needClearTask,
                                                                int defaultMask, Object marker) {
        if ((defaultMask & 8) != 0) {
            needClearTask = false;
        }
        navigateWithValueAndFlags(uriString, key, value, needClearTask);
    }

    /**
     * 通过Uri导航
     *
     * @param uriString     目标页面的Uri路径
     * @param needClearTask 是否需要清除栈顶和新任务标志
     */
    @JvmOverloads
    @JvmStatic
    public static final void navigateWithFlags(@NotNull String uriString, boolean needClearTask) {
        Intrinsics.checkParameterIsNotNull(uriString, "url");
        Postcard postcard = ARouter.getInstance().build(uriString);
        if (needClearTask) {
            postcard.withFlags(872415232);
        }
        postcard.navigation();
    }

    /**
     * Same bridge for the two-argument form: bit 2 marks needClearTask as omitted and forces it to
     * false.
     */
    public static /* synthetic */ void navigateWithFlags(String uriString, boolean needClearTask, int defaultMask, Object marker) {
        if ((defaultMask & 2) != 0) {
            needClearTask = false;
        }
        navigateWithFlags(uriString, needClearTask);
    }

    /**
     * 通过路由名称导航
     *
     * @param routeName 路由名称
     */
    @JvmStatic
    @JvmOverloads
    public static final void navigate(@NotNull String routeName) {
        // Mask 2 resets the false already passed, so plain route navigation never adds the flag
        // mask.
        navigateWithFlags(routeName, false, 2, null);
    }

    /**
     * 通过路由名称导航，并附加一个参数
     *
     * @param url  路由名称
     * @param key  key
     * @param info info
     */
    @JvmStatic
    @JvmOverloads
    public static final void navigateWithValue(@NotNull String url, @NotNull String key, @NotNull Object info) {
        // Mask 8 forces needClearTask to false, so this always navigates without the flag mask.
        navigateWithValueAndFlags(url, key, info, false, 8, null);
    }

    /**
     * 通过路由地址进行导航
     *
     * @param uriString 目标页面的Uri路径
     * @param requestCode 请求码，用于在 startActivityForResult() 中区分不同的请求
     *
     */
    @JvmStatic
    public static final void navigateForResult(@NotNull String uriString, @NotNull Activity context,
                                               int requestCode, @Nullable NavigationCallback callback) {
        Intrinsics.checkParameterIsNotNull(uriString, "url");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Unlike the other helpers, this passes an explicit activity, requestCode and a callback
        // that may be null straight to ARouter.
        ARouter.getInstance().build(uriString).navigation(context, requestCode, callback);
    }

    /**
     * 通过路由地址进行导航
     *
     * @param uriString 目标页面的Uri路径
     * @param array 携带的参数
     *
     */
    @JvmStatic
    public static final void navigateWithBundle(@NotNull String uriString, @NotNull Bundle array) {
        Intrinsics.checkParameterIsNotNull(uriString, "url");
        Intrinsics.checkParameterIsNotNull(array, "bundle");
        // with() adds all of the bundle's entries at once; no flags are set.
        ARouter.getInstance().build(uriString).with(array).navigation();
    }
}
