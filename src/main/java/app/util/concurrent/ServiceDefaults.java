/*
 * Static helpers that let a Guava Service wait with a java.time.Duration by converting it to
 * nanoseconds and calling the TimeUnit overloads.
 */
package app.util.concurrent;

import com.google.common.util.concurrent.Service;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ServiceDefaults {
    // Duration overloads of Service's waits, written in terms of the nanosecond methods
    public static void $default$awaitRunning(Service self,Duration duration) throws TimeoutException {
        // Throws TimeoutException if the service has not reached running within the converted
        // time; a 1.5 s Duration becomes 1_500_000_000 ns.
        self.awaitRunning(TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }

    public static void $default$awaitTerminated(Service self,Duration duration) throws TimeoutException {
        // Waits for the terminated state under the same conversion, and throws TimeoutException if
        // that state is not reached in time.
        self.awaitTerminated(TimeUnit.NANOSECONDS.convert(duration), TimeUnit.NANOSECONDS);
    }
}
