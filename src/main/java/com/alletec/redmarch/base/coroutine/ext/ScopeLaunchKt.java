/*
 * Starts coroutines either in a ViewCoroutineScope tied to an Activity's decor view or a given
 * view, so the work is cancelled when that view detaches from its window, or in the shared global
 * scope, which nothing here cancels. Each helper null-checks its arguments, builds or picks the
 * scope, launches the block and returns the scope so the caller can cancel it or launch more work
 * in it.
 */
package com.alletec.redmarch.base.coroutine.ext;

import android.app.Activity;
import android.view.View;

import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope;
import com.alletec.redmarch.base.coroutine.scope2.GlobalCoroutineScope;
import com.alletec.redmarch.base.coroutine.scope2.ViewCoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

/**
 * 在Activity或View上启动协程，View从窗口分离时协程随之取消。
 */

public final class ScopeLaunchKt {

  @NotNull
  public static final CoroutineScope launchInActivity(@NotNull Activity activity,
      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
    Intrinsics.checkNotNullParameter(activity, "$this$scopeLaunch");
    Intrinsics.checkNotNullParameter(block, "block");
    // Binding to the decor view means the scope is cancelled when the activity's window content
    // detaches.
    View decorView = activity.getWindow().getDecorView();
    // Mask 2 leaves the dispatcher argument unused, so the scope runs on TaskExecutor's default
    // dispatcher.
    BaseCoroutineScope coroutineScope = new ViewCoroutineScope(decorView, null, 2, null);
    coroutineScope.launch(block);
    return coroutineScope;
  }

  /**
   * Same as launchInActivity, except that failures of the block are passed to onError together
   * with the scope.
   */
  @NotNull
  public static final CoroutineScope launchInActivityWithErrorHandler(@NotNull Activity activity,
      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,
      @NotNull Function2<? super BaseCoroutineScope, ? super Throwable, Unit> onError) {
    Intrinsics.checkNotNullParameter(activity, "$this$scopeLaunch");
    Intrinsics.checkNotNullParameter(block, "block");
    Intrinsics.checkNotNullParameter(onError, "onError");
    View decorView = activity.getWindow().getDecorView();
    BaseCoroutineScope coroutineScope = new ViewCoroutineScope(decorView, null, 2, null);
    coroutineScope.launch(block, onError);
    return coroutineScope;
  }

  @NotNull
  public static final CoroutineScope launchInView(@NotNull View view,
      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
    Intrinsics.checkNotNullParameter(view, "$this$scopeLaunch");
    Intrinsics.checkNotNullParameter(block, "block");
    BaseCoroutineScope coroutineScope = new ViewCoroutineScope(view, null, 2, null);
    coroutineScope.launch(block);
    return coroutineScope;
  }

  /**
   * Returns whatever the global singleton's launch returns; the work is not bound to any view or
   * activity.
   */
  @NotNull
  public static final CoroutineScope launchInGlobal(
      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
    Intrinsics.checkNotNullParameter(block, "block");
    return GlobalCoroutineScope.INSTANCE.launch(block);
  }
}
