package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for using {@link Pools.Pool}s.
 */

public final class FactoryPools {
    /**
     * Maximum number of lists kept by listPool(). Lists released beyond that are not kept.
     */
    public static final int DEFAULT_POOL_SIZE = 20;
    public static final String TAG = "FactoryPools";
    /**
     * Shared by every type through defaultResetter(). The unchecked cast there holds because reset
     * never touches its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    /**
     * A resetter that allows resetting an object before it is returned to the pool it was acquired
     * from.
     *
     * @param <T> The type of object that will reset.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    /**
     * A factory used in {@link Pools.Pool#acquire()} to create objects that are requested but
     * not available in the pool.
     *
     * @param <T> The type of objects that will be produced.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Implementations can implement this interface to allow users to pool only instances of a
     * particular implementation.
     */
    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * Poolable objects carry their own state flag, so they are only marked and never reset.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return createResettingPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    /**
     * Returns a new pool that resets objects before they are released to the given pool and
     * marks {@link Poolable} objects when entering and leaving the pool.
     *
     * @param <T> The type of object in the pool.
     */
    @NonNull
    public static <T> Pools.Pool<T> createResettingPool(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new ResettingPool<>(pool, factory, resetter);
    }

    /**
     * Returns a non-null no-op {@link Resetter} that can be used to create a {@link
     * Pools.Pool} when the objects don't need to be reset.
     *
     * @param <T> The type of object that needs to be reset (or in this case won't be reset).
     */
    @NonNull
    public static <T> Resetter<T> defaultResetter() {
        //noinspection unchecked
        return (Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(
            int size, @NonNull Factory<T> factory) {
        // Not synchronized. Use synchronizedPool when threads share the pool.
        Pools.Pool<T> pool = new Pools.SimplePool<T>(size);
        return createPool(pool, factory);
    }

    /**
     * Returns a synchronized pool that is safe to use between multiple threads.
     *
     * @param <T> The type of object in the pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(
            int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
        return createPool(pool, factory);
    }

    /**
     * Returns a new {@link Pools.Pool}.
     *
     * @param <T> The type of objects (or actually list implementations) that will be stored in the
     *            list.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        return listPoolWithSize(DEFAULT_POOL_SIZE);
    }

    /**
     * Returns a new {@link Pools.Pool} with the given maximum size.
     *
     * @param <T>  The type of objects (or actually list implementations) that will be stored in the
     *             list.
     * @param size The maximum number of Lists to store in the pool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPoolWithSize(int size) {
        // Release clears each list, so acquire always hands out an empty one, either cleared or
        // newly created.
        return createResettingPool(new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    /**
     * Creation, release marking and resetting only happen when callers go through this wrapper
     * rather than the inner pool.
     */
    public static final class ResettingPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> pool;
        public final Resetter<T> resetter;
        public final Factory<T> factory;

        public ResettingPool(
                @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The inner pool returns null when empty, and the factory then builds a fresh object.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Cleared on every acquire so throwIfReleased passes while the caller holds the
            // object.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marked before the reset and before the inner pool may refuse the object, so a
            // dropped instance still reads as released.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            // False when the inner pool is full. The instance is then left for garbage collection.
            return pool.release(instance);
        }
    }
}
