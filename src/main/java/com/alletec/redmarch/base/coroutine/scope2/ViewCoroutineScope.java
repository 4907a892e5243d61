/*
 * Coroutine scope that cancels itself when a given view detaches from its window; without a view,
 * nothing in this class ever cancels it.
 */
package com.alletec.redmarch.base.coroutine.scope2;

import android.util.Log;
import android.view.View;

import com.alletec.redmarch.base.coroutine.TaskExecutor;
import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View作用域协程，View从窗口分离后协程范围内的job全数取消。
 */
public final class ViewCoroutineScope extends BaseCoroutineScope {

  public ViewCoroutineScope(@Nullable View view, @NotNull CoroutineDispatcher dispatcher) {
    super(dispatcher);
    Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
    if (view != null) {
      // Removing before adding keeps the listener registered only once; field initialisers run
      // before this body, so detachListener is already set.
      view.removeOnAttachStateChangeListener(this.detachListener);
    }
    if (view != null) {
      view.addOnAttachStateChangeListener(this.detachListener);
    }
  }

  /*synthetic*/ public ViewCoroutineScope(View view, CoroutineDispatcher dispatcher, int
      i, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 1 of i drops the view and bit 2 swaps in TaskExecutor's default dispatcher; for example,
    // i = 3 gives no view and the default dispatcher.
    this(
        ((i & 1) != 0) ? null : view,
        ((i & 2) != 0) ? TaskExecutor.Companion.getDefaultDispatcher() : dispatcher);
  }

  public ViewCoroutineScope() {
    this(null, null, 3, null);
  }

  public ViewCoroutineScope(@Nullable View view) {
    this(view, null, 2, null);
  }

  /**
   * Reattaching does nothing, so a cancelled scope stays cancelled, and each later detach cancels
   * it again.
   */
  public final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
    @Override
    public void onViewAttachedToWindow(@Nullable View view) {
    }

    @Override
    public void onViewDetachedFromWindow(@Nullable View view) {
      Log.i("CoroutineScope", "onViewDetachedFromWindow cancel coroutine~");
      CoroutineScopeKt.cancel(ViewCoroutineScope.this, null);
    }
  };
}
