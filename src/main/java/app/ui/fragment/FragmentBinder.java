package app.ui.fragment;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Fills a fragment's @Autowired fields from the fragment's arguments, as BaseActivity does for
 * activities.
 */
public final class FragmentBinder {
    public static final FragmentBinder INSTANCE = new FragmentBinder();

    private FragmentBinder() {
    }

    public void bind(Object target, Fragment fragment) {
        if (fragment.getArguments() != null) {
            ARouter.getInstance().inject(target);
        }
    }
}
