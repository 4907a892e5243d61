package app.mvp;

import androidx.activity.ComponentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view bound to exactly one presenter type P. getActivity may return null.
 */
public interface MvpView<P extends Presenter> {

    /**
     * Get the {@link Presenter}
     */
    @NotNull
    P getPresenter();

    /**
     * Try to get the host activity.
     */
    @Nullable
    ComponentActivity getActivity();
}
