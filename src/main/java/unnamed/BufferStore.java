package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

import r.c.a.NotNull;
import r.c.a.Nullable;

public interface BufferStore {
    boolean isUsable(@NotNull Context context, long cost);

    /**
     * May return null, so callers must handle a chunk that cannot be loaded.
     */
    @Nullable
    ByteBuffer loadBuffer(@NotNull String chunkId);

    boolean storeBytes(@NotNull String chunkId, @NotNull byte[] data);
}
