package com.cydelix.core.base;

/**
 * When a base screen starts and stops the presenter of getPresenter(), by the value of getMode():
 * NONE leaves it alone, CREATED starts it once the screen is set up and stops it when the screen is
 * destroyed, RESUMED runs it while the screen is in front, STARTED while it is visible.
 */
final class PresenterMode {
    static final int NONE = 0;
    static final int CREATED = 1;
    static final int RESUMED = 2;
    static final int STARTED = 3;

    private PresenterMode() {
    }

    static void start(int mode, int stage, IPresenter presenter) {
        if (mode == stage && presenter != null) {
            presenter.start();
        }
    }

    static void stop(int mode, int stage, IPresenter presenter) {
        if (mode == stage && presenter != null) {
            presenter.stop();
        }
    }
}
