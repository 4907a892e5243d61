/*
 * Fragment base that defers setup until the first onResume at which the fragment is not hidden,
 * then calls the subclass lazyInit once per view lifetime. It also keeps a map from view id to
 * view, filled on demand by findCachedView and emptied when the view is destroyed.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 首次可见 onResume 时执行一次 lazyInit 的 Fragment
 */

public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * Set after lazyInit runs and reset in onDestroyView, so a fragment whose view is recreated
     * runs lazyInit again on its next shown resume.
     */
    public boolean lazyLoaded = false;

    public abstract void lazyInit();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentBinder.INSTANCE.bind(this, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
        // Cached views belong to the destroyed hierarchy; emptying the map stops findCachedView
        // returning them for the new one.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first, so delegates and tracking see the resume before lazyInit; a
        // hidden fragment waits for a later resume that finds it shown.
        if (!lazyLoaded && !isHidden()) {
            lazyInit();
            Log.d(TAG, "lazyInit");
            lazyLoaded = true;
        }
    }

    @NotNull
    public static final  String TAG = "BaseLazyFragment";

    public static final Companion Companion = new Companion(null);




    public HashMap _$_findViewCache;
    public void clearViewCache() {
        if (_$_findViewCache != null)
            _$_findViewCache.clear();
    }

    /**
     * Returns null without caching while getView is null; a miss that findViewById also misses
     * stores null, which counts as a miss, so later calls search again.
     */
    public View findCachedView(int resId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View cached = (View)_$_findViewCache.get(resId);
        if (cached == null) {
            View view = getView();

            if (view == null) return null;

            cached = view.findViewById(resId);
            _$_findViewCache.put(resId, cached);
        }
        return cached;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
