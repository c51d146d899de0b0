package com.cydelix.tangmeeting.invitation.Dialing;

import android.support.annotation.NonNull;

import com.cydelix.core.base.BasePresenter;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * Presenter of the dial pad. The pad builds the number and hands it on itself, so there is
 * nothing to load or keep here.
 */
public class DailingPresenter extends BasePresenter implements DailingContract.Presenter {
    private DailingContract.View mView;

    public DailingPresenter(@NonNull DailingContract.View view) {
        mView = CommonUtil.checkNotNull(view, "mView cannot be null!");
        mView.setPresenter(this);
    }
}
