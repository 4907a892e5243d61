/*
 * Singleton scope whose context joins a supervisor job, the global dispatcher from TaskExecutor
 * and the instance's own exception handler, so coroutines launched in it are not tied to any
 * screen.
 */
package com.alletec.redmarch.base.coroutine.scope2;

import com.alletec.redmarch.base.coroutine.TaskExecutor;
import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;

/**
 * 全局协程作用域，协程不会随界面自动取消，谨慎使用。
 */
public final class GlobalCoroutineScope extends BaseCoroutineScope {

  /**
   * Must stay declared above the static block, which reads this instance's exception handler;
   * declared below, it would still be null there.
   */
  public static final GlobalCoroutineScope INSTANCE = new GlobalCoroutineScope();


  @NotNull
  public static final CoroutineContext CONTEXT;

  static {
    // A supervisor job keeps one failed child from cancelling its siblings.
    Job supervisorJob = SupervisorKt.SupervisorJob(null);
    CoroutineDispatcher dispatcher = TaskExecutor.Companion.getGlobalDispatcher();
    CoroutineExceptionHandler exceptionHandler = INSTANCE.getExceptionHandler();
    CONTEXT = ((CoroutineContext) supervisorJob).plus((CoroutineContext) dispatcher).plus(exceptionHandler);
  }

  public GlobalCoroutineScope() {
    super(TaskExecutor.dispatcher());
  }

  @NotNull
  @Override
  public CoroutineContext getCoroutineContext() {
    return CONTEXT;
  }
}
