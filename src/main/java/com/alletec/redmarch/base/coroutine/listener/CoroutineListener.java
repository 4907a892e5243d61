/*
 * Callbacks for a coroutine's start, failure and finish; implementations decide what each stage
 * does.
 */
package com.alletec.redmarch.base.coroutine.listener;

import org.jetbrains.annotations.NotNull;

/**
 * 使用者可自行继承实现监听，但要注意只是暴露了startRequest、error、finaly几个生命周期。
 */
public interface CoroutineListener {

  void onStartRequest();

  void onError(@NotNull Throwable e);

  void onFinally();
}
