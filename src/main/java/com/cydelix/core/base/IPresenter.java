package com.cydelix.core.base;

/**
 * A presenter of the MVP screens.
 */
public interface IPresenter {
    void start();

    void stop();
}
