/*
 * Converts each Duration with TimeUnit.NANOSECONDS.convert, which clamps overflow to
 * Long.MAX_VALUE, and then calls the limiter's matching TimeUnit method. Timing, interruption and
 * exception behaviour therefore all come from the TimeLimiter itself.
 */
package app.util.concurrent;

import com.google.common.util.concurrent.TimeLimiter;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Duration overloads of TimeLimiter's methods, written in terms of the nanosecond methods.
 */

public final class TimeLimiterDefaults {
    @CanIgnoreReturnValue
     public static Object $default$callUninterruptiblyWithTimeout( TimeLimiter self,Callable callable, Duration duration) throws TimeoutException, ExecutionException {
        // The uninterruptible form keeps waiting through interrupts, so only a timeout or the
        // task's own failure ends it; the result comes back untyped as Object.
        return self.callUninterruptiblyWithTimeout(callable, TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }

    @CanIgnoreReturnValue
     public static Object $default$callWithTimeout( TimeLimiter self,Callable callable, Duration duration) throws TimeoutException, InterruptedException, ExecutionException {
        // The interruptible form surfaces an interrupt during the wait as InterruptedException,
        // and a checked exception from the task arrives wrapped in ExecutionException.
        return self.callWithTimeout(callable, TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }

     public static Object $default$newProxy( TimeLimiter self,Object target, Class interfaceType, Duration duration) {
        // Returns a proxy implementing interfaceType that delegates to target, with each method
        // call limited by the converted duration; callers must cast it to interfaceType.
        return self.newProxy(target, interfaceType, TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }

     public static void $default$runUninterruptiblyWithTimeout( TimeLimiter self,Runnable runnable, Duration duration) throws TimeoutException {
        // Runs the task without reacting to interrupts, and throws TimeoutException once the
        // converted duration passes.
        self.runUninterruptiblyWithTimeout(runnable, TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }

     public static void $default$runWithTimeout( TimeLimiter self,Runnable runnable, Duration duration) throws TimeoutException, InterruptedException {
        // Like the uninterruptible form, but an interrupt while waiting ends it with
        // InterruptedException.
        self.runWithTimeout(runnable, TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }
}
