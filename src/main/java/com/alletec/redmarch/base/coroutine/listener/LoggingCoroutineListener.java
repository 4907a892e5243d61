/*
 * Logs each coroutine stage under the "CoroutineScope" tag and, on error, rethrows the failure
 * after logging it.
 */
package com.alletec.redmarch.base.coroutine.listener;

import com.dorvinia.lizhifm.lzlogan.Logz;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 具体请{@link CoroutineListener}
 */
public final class LoggingCoroutineListener implements CoroutineListener {

  @Override
  public void onStartRequest() {
    Logz.tag("CoroutineScope").info("onCoroutineStartRequest");
  }

  @Override
  public void onError(@NotNull Throwable e) {
    Intrinsics.checkNotNullParameter(e, "e");
    Logz.tag("CoroutineScope").info("onCoroutineError");
    Logz.tag("CoroutineScope").error(e);
    // sneakyThrow never returns; the throw keyword only satisfies the compiler, and the original
    // throwable, checked or not, propagates unwrapped.
    throw LoggingCoroutineListener.<RuntimeException>sneakyThrow(e);
  }

  @Override
  public void onFinally() {
    Logz.tag("CoroutineScope").info("onCoroutineFinally");
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so nothing is checked at runtime.
    throw (T) thrown;
  }
}
