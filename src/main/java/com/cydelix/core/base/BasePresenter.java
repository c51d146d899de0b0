package com.cydelix.core.base;

/**
 * A presenter with nothing to do when its screen starts or stops.
 */
public abstract class BasePresenter implements IPresenter {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
