package com.cydelix.core.base;

/**
 * A view of the MVP screens; its presenter hands itself over on creation.
 */
public interface IView<T> {
    void setPresenter(T presenter);
}
