/*
 * Empty marker interface used as the bound for BasePresenter's model type.
 */
package app.base.fragment;

public interface BaseModel {
}
