/*
 * Drives the contact screen: it loads the local contact table on a background thread, syncs the
 * phone's address book to the server and deletes server contacts. A sync is a chain of callbacks:
 * permission check, reading the address book with ReadLocalAddressBookTask, probing the server for
 * any contact, deleting them if present, then uploading the local table page by page. The fields
 * continueSync, synchronizing and offset carry the chain's state between callbacks, and the
 * LoginContext flag marks a sync that has not finished. Results reach the view through the render
 * methods with a numeric code.
 */
package com.cydelix.tangmeeting.invitation.newpersonal;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BasePresenter;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.http.biz.req.ContactDeleteReq;
import com.cydelix.http.biz.req.ContactGetReq;
import com.cydelix.http.biz.req.ContactUploadReq;
import com.cydelix.http.biz.resp.ContactDeleteResp;
import com.cydelix.http.biz.resp.ContactGetResp;
import com.cydelix.http.biz.resp.ContactUploadResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.invitation.Task.ReadLocalAddressBookTask;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.PermissionManager;

import java.math.BigInteger;
import java.util.List;

public class InvitationPersonalPresenter extends BasePresenter implements InvitationPersonalContract.Presenter {
    private static final long UPLOAD_TO_SERVER_CONTACT_COUNT = 1000; // 单次上传到服务器的联系人条数

    private InvitationPersonalContract.View mView;

    private Activity mContext;

    /**
     * Cleared through setContinueSync to stop a sync; the address-book callback and each upload
     * success check it before going on.
     */
    private boolean continueSync = true;

    /**
     * True from init until a sync ends or fails; reported through synchronizing().
     */
    private boolean synchronizing = false;

    private int userId;

    /**
     * Row offset of the next upload page in the local table; it moves on before each page is sent
     * and goes back to 0 when the table runs out or a new sync starts.
     */
    private long offset = 0;

    private ReadLocalAddressBookTask readLocalAddressBookTask;

    public static final int MESSAGE_LOCAL_LIST = 1;
    public static final int MESSAGE_LOCAL_LIST_SUCCESS = 2;

    public InvitationPersonalPresenter(@NonNull InvitationPersonalContract.View loginView, Activity context) {
        mView = CommonUtil.checkNotNull(loginView, "mView cannot be null!");
        mView.setPresenter(this);
        mContext = context;

        // The user id comes from the SDK command line as a string; a non-numeric value throws
        // NumberFormatException here and the presenter is not built.
        userId = Integer.parseInt(TangSdkApp.getmCmdLine().getPuid());
    }

    /**
     * Clears the state of an earlier sync; called first by syncLocalAddressbook so paging starts
     * again at 0.
     */
    private void init(){
        offset = 0;
        continueSync = true;
        synchronizing = true;
    }

    @Override
    public void queryLocalMailList() {
        // The table read runs on a new thread and its result is posted to contactHandler, so the
        // view is only touched on the handler's thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<BeanContactLocal>  contactLocalList = DaoContactLocal.getInstance().getAllContact();
                Message msg = Message.obtain();
                msg.what = MESSAGE_LOCAL_LIST;
                msg.obj = contactLocalList;
                contactHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter; the message's what value picks showPersonDatas for a plain load or
     * showSuccess for the load after a sync.
     */
    private Handler contactHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOCAL_LIST://本地联系人
                    List<BeanContactLocal> contactLocalList = (List<BeanContactLocal>) msg.obj;
                    mView.showPersonDatas(contactLocalList);
                    break;
                case MESSAGE_LOCAL_LIST_SUCCESS://同步成功后的联系人
                    List<BeanContactLocal>  myList = (List<BeanContactLocal>) msg.obj;
                    mView.showSuccess(myList);
                    break;
            }
        }
    };

    /***********************同步实现************************/
    @Override
    public void syncLocalAddressbook() {
        init();
        PermissionManager.checkContactsPermission(mContext, new TangCallback<Boolean>() {
            @Override
            public void onCallback(BaseResp<Boolean> resp) {
                // A denied permission ends the sync at once: both flags are cleared before the
                // view is told.
                if (resp.getData()) {
                    mView.showReadAndWriteLocalContact();
                    getLocalContact();
                }else{
                    syncUnComplete(false);
                    synchronizing = false;
                    mView.renderReadAndWriteLocalContact(196610);
                }
            }
        });
    }

    @Override
    public void setContinueSync(boolean continueSync) {
        this.continueSync = continueSync;
        //取消后立刻中断
        if(readLocalAddressBookTask != null) {
            readLocalAddressBookTask.setContinueSync(continueSync);
            readLocalAddressBookTask.cancel(true);
        }
    }

    @Override
    public boolean getContinueSync() {
        return continueSync;
    }

    /**
     * 获取权限成功后，获取通讯录列表
     */
    private void getLocalContact() {
        // The unfinished-sync flag is raised before reading starts; it is lowered on the
        // empty-result path here, on the server-probe failure and when upload paging ends.
        syncUnComplete(true);
        readLocalAddressBookTask = new ReadLocalAddressBookTask(mContext);
        readLocalAddressBookTask.setmImpl(new ReadLocalAddressBookTask.ILocalGetAddressBook() {
            @Override
            public void getLocalAddressBookToTable(List<BeanContactLocal> contacts) {

                if (contacts == null || contacts.isEmpty()) {
                    syncUnComplete(false);
                    synchronizing = false;
                    mView.renderReadAndWriteLocalContact(196608);
                } else {
                    // 若本地通讯录有,取消同步操作,则停止往下执行
                    // 若本地通讯录获取成功,且没有取消则继续往下走
                    if(!continueSync) {
                        mView.renderReadAndWriteLocalContact(196612);
                    }else{
                        serverHasContacts();
                    }
                }
            }
        });
        readLocalAddressBookTask.execute();
    }

    /**
     * 获取服务器的联系人
     */
    private void serverHasContacts() {
        mView.showReadAndWriteUploadContact();
        ContactGetReq contactGetReq = new ContactGetReq();
        contactGetReq.setUser_id(userId);
        // Asks for one contact on page 1 from time 0, only to learn whether the server holds any
        // for this user.
        contactGetReq.setCount(1);
        contactGetReq.setPage(1);
        contactGetReq.setValid_contact(1);
        contactGetReq.setLast_request_time(BigInteger.valueOf(0));
        HttpMethods.getInstance().incrementalGet(contactGetReq, new BaseSubscriber<ContactGetResp>() {
            @Override
            public void onSuccess(ContactGetResp data) {
                if (data != null && (data.getData() != null && data.getData().size() > 0)) {
                    // A copy on the server is deleted first; the upload follows a successful delete.
                    deleteSeverContact();
                }else {
                    uploadContacts();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                syncUnComplete(false);
                synchronizing = false;
                mView.renderReadAndWriteUploadContact(196611);
            }
        });
    }

    /**
     * 删除服务器 联系人
     */
    private void deleteSeverContact() {
        ContactDeleteReq contactDeleteReq = new ContactDeleteReq();
        contactDeleteReq.setUser_id(userId);
        HttpMethods.getInstance().contactDelete(contactDeleteReq, new BaseSubscriber<ContactDeleteResp>() {
            @Override
            public void onSuccess(ContactDeleteResp data) {
                uploadContacts();
            }

            @Override
            public void onFailed(int code, String msg) {
                synchronizing = false;
                mView.renderReadAndWriteUploadContact(196611);
            }
        });
    }

    /**
     * 上传本地联系人表联系人到服务器
     */
    private void uploadContacts() {

        List<BeanContactLocal> contacts = DaoContactLocal.getInstance()
                .getContactsByPage(offset, UPLOAD_TO_SERVER_CONTACT_COUNT);
        // 本地联系人表查完
        if (contacts == null || contacts.size() <= 0) {
            // If the table gives 1000, 1000 and 500 rows at offsets 0, 1000 and 2000, the fourth
            // query at 3000 is empty, so this branch resets offset and ends the sync with code 0.
            offset = 0;
            syncUnComplete(false);
            synchronizing = false;
            mView.renderReadAndWriteUploadContact(0);
        }else {
            // Offset moves on before the page is sent, so the next call, made from the upload
            // success, reads the following page.
            offset += UPLOAD_TO_SERVER_CONTACT_COUNT;
            uploadContacts(contacts);
        }

    }

    /**
     * Sends one page; a success asks for the next page unless continueSync was cleared meanwhile,
     * which ends the chain with no render call.
     */
    private void uploadContacts(List<BeanContactLocal> contacts) {
        ContactUploadReq contactUploadReq = new ContactUploadReq();
        contactUploadReq.setUser_id(userId);
        contactUploadReq.setData(BeanContactLocal.toDataBeanList(contacts));
        HttpMethods.getInstance().contactUpload(contactUploadReq, new BaseSubscriber<ContactUploadResp>() {
            @Override
            public void onSuccess(ContactUploadResp data) {
                if (continueSync) {
                    uploadContacts();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                synchronizing = false;
                mView.renderReadAndWriteUploadContact(196611);
            }
        });
    }

    private void syncUnComplete(boolean bool) {
        LoginContext.getInstance().setSyncContactUnComplete(bool);
    }

    //删除联系人
    @Override
    public void deleteContact() {
        // The dialog shown here is dismissed on both outcomes before the result is rendered.
        mView.showQsDialog();
        final ContactDeleteReq contactDeleteReq = new ContactDeleteReq();
        contactDeleteReq.setUser_id(userId);
        HttpMethods.getInstance().contactDelete(contactDeleteReq, new BaseSubscriber<ContactDeleteResp>() {
            @Override
            public void onSuccess(ContactDeleteResp data) {
                mView.cancelQsDialog();
                mView.renderDelete(true, "");
                // The local table is cleared only after the server delete succeeds, and after the
                // view has been told.
                DaoContactLocal.getInstance().clearContactLocal();
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.cancelQsDialog();
                mView.renderDelete(false, msg);
            }
        });

    }

    //同步中
    @Override
    public boolean synchronizing() {
        return synchronizing;
    }

    //成功后的加载
    @Override
    public void loadSuccess() {

        // Same read as queryLocalMailList, but tagged MESSAGE_LOCAL_LIST_SUCCESS so the handler
        // hands the list to showSuccess.
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<BeanContactLocal>  contactLocalList = DaoContactLocal.getInstance().getAllContact();
                Message msg = Message.obtain();
                msg.what = MESSAGE_LOCAL_LIST_SUCCESS;
                msg.obj = contactLocalList;
                contactHandler.sendMessage(msg);
            }
        }.start();
    }
}
