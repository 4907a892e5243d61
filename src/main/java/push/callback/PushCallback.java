/*
 * Defines how push network results are handed back to a caller, as a numeric status with the
 * OkHttp call, an optional exception or response, and an optional extra object.
 */
package push.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PushCallback {
    Codes CODES = Codes.INSTANCE;
    int STATUS_NONE = 0;
    int STATUS_SUCCESS = 1;
    int STATUS_FAILURE = 2;

    /**
     * Holds the same three status values as the interface constants, reachable through the CODES
     * instance.
     */
    final class Codes {
        public static final Codes INSTANCE = new Codes();
        public static final int NONE = 0;
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
    }

    void onFailure(int code, @NotNull Call call, @Nullable IOException e, @Nullable Object obj);

    void onResponse(int code, @NotNull Call call, @Nullable Response response, @Nullable Object obj);
}
