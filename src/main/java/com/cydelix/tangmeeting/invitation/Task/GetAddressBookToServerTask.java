/*
 * Rebuilds the local contact tables from a server contact list on a background thread, inside one
 * database transaction. A non-empty server list replaces the server-contact table, and each entry
 * is patched in place with a default avatar, a "#" index letter where needed and status "SERVER"
 * before insert. The merged contact table is then cleared and refilled with those server entries
 * plus any local contacts that do not match a server entry on name, email and phone. Local
 * contacts come from setLocalContactList, called before execute. On the main thread onPostExecute
 * gives the callback the server list, not the merged rows.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContact;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanContactServer;
import com.cydelix.db.dao.DaoContact;
import com.cydelix.db.dao.DaoContactServer;
import com.cydelix.reference.j256.ormlite.misc.TransactionManager;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 同步服务器获取到的通讯录到本地
 */
public class GetAddressBookToServerTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * Server contacts from the constructor; the same objects are modified during the sync, so the
     * callback later receives them with the patched avatar, index letter and status.
     */
    private List<BeanContactServer> mDatas = null;
    /**
     * Optional device contacts to merge; matching entries are removed from this very list, so a
     * caller holding the same list sees it shrink.
     */
    private List<BeanContactLocal> localContacts;
    private Context mContext = null;
    private DaoContactServer mDaoContactServer = null;
    private DaoContact mDaoContact = null;
    private IGetAddressBookToServer mImpl = null;

    /**
     * @param context             上下文对象
     * @param iGetAddressBookImpl 通知的实现
     * @param server              服务器返回的数据
     */
    public GetAddressBookToServerTask(Context context, IGetAddressBookToServer iGetAddressBookImpl, List<BeanContactServer> server) {
        this.mContext = context;
        mDaoContactServer = DaoContactServer.getInstance(mContext);
        mDaoContact = DaoContact.getInstance(mContext);
        this.mImpl = iGetAddressBookImpl;
        this.mDatas = server;
    }

    /**
     * Meant to be called before execute, since doInBackground reads the field on the worker
     * thread.
     */
    public void setLocalContactList(List<BeanContactLocal> list) {
        this.localContacts = list;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // The Callable runs inside one ORMLite transaction, so the clears and inserts below
            // commit or roll back together; a failure inside call surfaces as the SQLException
            // caught below.
            TransactionManager.callInTransaction(TangSdkApp.getDbManager().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Collects the server rows actually inserted; it stays empty when mDatas is
                    // null or empty, and the merged table then gets only local contacts.
                    List<BeanContactServer> contactServers = new ArrayList<BeanContactServer>();
                    if (mDatas != null && mDatas.size() > 0) {
                        // The server table is cleared only when there is new data, so a null or
                        // empty server list leaves its earlier rows in place.
                        mDaoContactServer.clearContactLocal();
                        BeanContactServer tempItem = null;
                        for (int i = 0; i < mDatas.size(); i++) {
                            tempItem = mDatas.get(i);
                            // assign a default avatar when none is set
                            if (tempItem.getAvatar() == null || tempItem.getAvatar().length() == 0) {
                                // String concatenation turns whatever getRandomAvator returns for
                                // the contact's name into the stored avatar string.
                                tempItem.setAvatar("" + ThemeUtil.getRandomAvator(tempItem.getName()));
                            }

                            // An index letter that is not a prefix of the letters field is
                            // replaced by "#"; for example, letters "wang" with szm "w" keep "w",
                            // while szm "L" becomes "#".
                            if (!StringUtils.startsWith(tempItem.getLetters(), tempItem.getSzm())) // # key
                            {
                                tempItem.setSzm("#");
                            }
                            tempItem.setStatus("SERVER");
                            mDaoContactServer.addContactServer(tempItem);
                            contactServers.add(tempItem);
                        }
                    }

                    // This clears the merged table whatever the server data is. It is then
                    // refilled with the server contacts and any local contacts that were set.
                    mDaoContact.clearContact();
                    if (localContacts == null) {
                        localContacts = new ArrayList<BeanContactLocal>();
                    }
                    if (localContacts != null) {
                        for (BeanContactServer contactServer : contactServers) {
                            // Walks the local list backwards so removing index i does not shift
                            // entries still to be checked; every local entry equal to a server
                            // entry in name, email and phone is dropped, duplicates included, and
                            // TextUtils.equals treats two nulls as equal.
                            for (int i = localContacts.size() - 1; i >= 0; i--) {
                                if (TextUtils.equals(contactServer.getName(), localContacts.get(i).getName()) && TextUtils.equals(contactServer.getEmail(), localContacts.get(i).getEmail()) &&
                                        TextUtils.equals(contactServer.getPhone(), localContacts.get(i).getPhone())) {
                                    localContacts.remove(localContacts.get(i));
                                }
                            }
                        }
                        if (localContacts != null)
                            for (BeanContactLocal item : localContacts) {
                                // Remaining local contacts are copied field by field into
                                // BeanContactServer so both sources share one list; they keep
                                // their own status value.
                                BeanContactServer beanContactServer = new BeanContactServer();
                                beanContactServer.setAvatar(item.getAvatar());
                                beanContactServer.setcId(item.getcId());
                                beanContactServer.setCompany(item.getCompany());
                                beanContactServer.setEmail(item.getEmail());
                                beanContactServer.setGid(item.getGid());
                                beanContactServer.setId(item.getId());
                                beanContactServer.setLetters(item.getLetters());
                                beanContactServer.setNameAbb(item.getNameAbb());
                                beanContactServer.setUserId(item.getUserId());
                                beanContactServer.setStatus(item.getStatus());
                                beanContactServer.setRawDataId(item.getRawDataId());
                                beanContactServer.setPhone(item.getPhone());
                                beanContactServer.setSzm(item.getSzm());
                                beanContactServer.setName(item.getName());
                                contactServers.add(beanContactServer);
                            }
                        // Each combined entry becomes a BeanContact row, with server entries first
                        // and unmatched local ones after.
                        for (BeanContactServer contactLocal : contactServers) {
                            BeanContact bean = new BeanContact();
                            bean.setAvatar(contactLocal.getAvatar());
                            bean.setcId(contactLocal.getcId());
                            bean.setCompany(contactLocal.getCompany());
                            bean.setEmail(contactLocal.getEmail());
                            bean.setGid(contactLocal.getGid());
                            bean.setId(contactLocal.getId());
                            bean.setLetters(contactLocal.getLetters());
                            bean.setNameAbb(contactLocal.getNameAbb());
                            bean.setUserId(contactLocal.getUserId());
                            bean.setStatus(contactLocal.getStatus());
                            bean.setRawDataId(contactLocal.getRawDataId());
                            bean.setPhone(contactLocal.getPhone());
                            bean.setSzm(contactLocal.getSzm());
                            bean.setName(contactLocal.getName());
                            mDaoContact.addContact(bean);
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            // The error is only printed; doInBackground still returns null and onPostExecute still
            // fires the callback.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mImpl != null) {
            // Passes mDatas, which may be null or empty, rather than the merged table contents.
            mImpl.getAddressBookToTableServer(mDatas);
        }
    }
}
