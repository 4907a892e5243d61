/*
 * Singleton scope for JS work whose context joins a supervisor job, the lazily created JS
 * dispatcher and the instance's exception handler. Its two-argument launch is marked deprecated
 * and points callers to withJs(block, onError) instead.
 */
package com.alletec.redmarch.base.coroutine.scope2;

import com.alletec.redmarch.base.coroutine.TaskExecutor;
import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope;

import kotlin.Deprecated;
import kotlin.ReplaceWith;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;

/**
 * JS用的单例协程作用域。
 */
public final class JsCoroutineScope extends BaseCoroutineScope {

  /**
   * Declared before the static block because that block reads this instance's exception handler
   * during class initialisation.
   */
  public static final JsCoroutineScope INSTANCE = new JsCoroutineScope();

  @NotNull
  public static final CoroutineContext CONTEXT;
  /**
   * A compile-time constant, so it can serve as the message of the Deprecated annotation on
   * launch.
   */
  public static final String JS_DEPRECATION_MESSAGE = "js\u4f5c\u7528\u57df\u662f\u5355\u4f8b\uff0c\u4e0d\u5efa\u8bae\u6307\u5b9aonError\u3001finally\u3001startRequest\uff0c\u4f1a\u6709\u8986\u76d6\u95ee\u9898\uff0c\u63a8\u8350\u901a\u8fc7{@link DispatcherUtil withJs}\u6307\u5b9aonError";

  static {
    Job supervisorJob = SupervisorKt.SupervisorJob(null);
    // js专用的线程
    CoroutineContext dispatcher = (CoroutineContext) TaskExecutor.Companion.getJsDispatcherLazy().getValue();
    CoroutineExceptionHandler exceptionHandler = INSTANCE.getExceptionHandler();
    CONTEXT = supervisorJob.plus(dispatcher).plus(exceptionHandler);
  }

  public JsCoroutineScope() {
    super(TaskExecutor.dispatcher());
  }

  @Override
  @Deprecated(
      message = JS_DEPRECATION_MESSAGE,
      replaceWith = @ReplaceWith(expression = "withJs(block, onError)", imports = {})
  )
  @NotNull
  public CoroutineScope launch(
      @NotNull Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block,
      @NotNull Function2<? super BaseCoroutineScope, ? super Throwable, Unit> onError) {
    Intrinsics.checkNotNullParameter(block, "block");
    Intrinsics.checkNotNullParameter(onError, "onError");
    // The scope returned by the superclass is discarded and this singleton is returned instead, so
    // chained calls keep using it.
    super.launch(block, onError);
    return this;
  }

  @NotNull
  @Override
  public CoroutineContext getCoroutineContext() {
    return CONTEXT;
  }
}
