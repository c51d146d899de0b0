/*
 * Pairs the invitation contact screen with its presenter: the presenter loads local contacts,
 * syncs them to the server and deletes them there, and reports back through the View's show and
 * render calls, passing numeric result codes for the sync stages.
 */
package com.cydelix.tangmeeting.invitation.newpersonal;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.db.bean.BeanContactLocal;

import java.util.List;

public interface InvitationPersonalContract {
    interface View extends IView<Presenter> {

        void cancelQsDialog();

        void renderReadAndWriteLocalContact(int result);

        void renderReadAndWriteUploadContact(int result);

        void renderCount();

        void showQsDialog();

        void renderDelete(boolean success, String data);

        void showPersonDatas(List<BeanContactLocal> list);

        void showReadAndWriteLocalContact();

        void showReadAndWriteUploadContact();

        void showSuccess(List<BeanContactLocal> list);

        void showToast(String msg);
    }


    interface Presenter extends IPresenter {

        void syncLocalAddressbook();

        /**
         * A false value asks a running sync to stop; getContinueSync reports the current value.
         */
        void setContinueSync(boolean continueSync);

        boolean getContinueSync();

        void deleteContact();

        boolean synchronizing();

        void loadSuccess();

        void queryLocalMailList();
    }
}
