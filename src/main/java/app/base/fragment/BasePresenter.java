/*
 * Abstract Presenter base whose type parameter is bounded by BaseModel.
 */
package app.base.fragment;

import org.jetbrains.annotations.NotNull;

public abstract class BasePresenter<T extends BaseModel> implements Presenter {

    public BasePresenter(@NotNull BaseModel baseModel) {
    }

}
