package app.preload;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Arrays;

/**
 * A preload size provider that returns the size of it's target view if it has been measured.
 *
 * @param <T> The type of model representing the item we want to preload.
 */
public class ViewPreloadSizeProvider<T> implements ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {
    /**
     * Holds width then height. It stays null until the view reports its size, and preloading gets
     * no size before then.
     */
    @Nullable
    public int[] size;
    @Nullable public ViewSizeTarget sizeTarget;

    public ViewPreloadSizeProvider() {
        //no-op
    }

    public ViewPreloadSizeProvider(@NonNull View view) {
        sizeTarget = new ViewSizeTarget(view, this);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T item, int adapterPosition, int itemPosition) {
        // Returns a copy so callers cannot change the stored size.
        return size == null ? null : Arrays.copyOf(size, size.length);
    }

    /**
     * Starts listing to the size of the given view.
     *
     * @param view The view to listen to.
     */
    public void waitForView(@NonNull View view) {
        // Ignored once a size is known or a target is already waiting, so repeat calls register
        // nothing new.
        if (size == null && sizeTarget == null) {
            sizeTarget = new ViewSizeTarget(view, this);
        }
    }

    @Override
    public void onSizeReady(int width, int height) {
        size = new int[] {width, height};
        // Dropping the target after the first size keeps waitForView from starting another wait.
        sizeTarget = null;
    }

    public static final class ViewSizeTarget extends ViewTarget<View, Object> {
        public ViewSizeTarget(@NonNull View view, @NonNull SizeReadyCallback callback) {
            super(view);
            // Glide calls back once the view has a usable size, which may be immediately.
            getSize(callback);
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
            // Do nothing, just wait for size ready.
        }
    }
}
