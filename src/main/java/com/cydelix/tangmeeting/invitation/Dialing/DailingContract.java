package com.cydelix.tangmeeting.invitation.Dialing;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;

/**
 * Contract between the dial pad and its presenter.
 */
public interface DailingContract {
    interface View extends IView<Presenter> {

        void showQsDialog();

        void cancelQsDialog();
    }

    interface Presenter extends IPresenter {
    }
}
