/*
 * Declares a storage contract that checks whether it is usable for a given cost, and loads or
 * stores byte chunks keyed by a string ID.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BufferStore {
    boolean isUsable(@NotNull Context context, long cost);

    /**
     * May return null, so callers must check the result before reading the buffer.
     */
    @Nullable
    ByteBuffer loadBuffer(@NotNull String chunkId);

    boolean storeBytes(@NotNull String chunkId, @NotNull byte[] data);
}
