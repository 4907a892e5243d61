/*
 * Pairs the picked URI, which may be null, with whether the pick succeeded. Both values are fixed
 * at construction.
 */
package photo.select;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

public final class PickResult {
    @Nullable
    public final Uri uri;
    public final boolean success;

    public PickResult(@Nullable Uri uri, boolean success) {
        this.uri = uri;
        this.success = success;
    }

    @Nullable
    public final Uri getUri() {
        return this.uri;
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
