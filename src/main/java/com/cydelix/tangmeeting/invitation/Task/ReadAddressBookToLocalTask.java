/*
 * Copies the device's contacts into the local-contact table on a background thread and returns
 * them to a callback. When the DAO reports that a sync is needed, contacts are read from the
 * Contacts provider in two passes: names and companies first, keyed by raw contact id, then phone
 * and email rows attached to those entries. Entries without a phone are dropped, and the rest are
 * sorted by pinyin and inserted in one transaction. Without a pending sync, the isNeed flag
 * decides whether the stored rows are read back instead. onPostExecute passes res to the callback
 * on the main thread.
 */
package com.cydelix.tangmeeting.invitation.Task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.reference.j256.ormlite.misc.TransactionManager;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.invitation.Personal.PersonalPinyinComparator;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Function: 通讯录异步获取<br/>
 */
public class ReadAddressBookToLocalTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * Contacts keyed by raw contact id; filled by loadAddressbookFirst and enriched by
     * loadAllPhoneEmailData, which uses the map to route each data row.
     */
    private Map<String, BeanContactLocal> mContactors = null;
    private List<BeanContactLocal> res = null;
    private Context mContext = null;
    private PersonalPinyinComparator pinyinComparator;
    private DaoContactLocal mDaoContactLocal = null;
    private IGetAddressBookToLocal mImpl = null;
    private boolean isNeedGetData = false;

    public ReadAddressBookToLocalTask(Context context, IGetAddressBookToLocal implement, boolean isNeed) {
        this.mContext = context;
        this.mContactors = new HashMap<String, BeanContactLocal>();
        // Starts as an empty list, so the callback gets an empty list rather than null when
        // neither branch of doInBackground replaces it.
        res = new ArrayList<>(mContactors.values());
        this.mDaoContactLocal = DaoContactLocal.getInstance();
        pinyinComparator = new PersonalPinyinComparator();
        this.mImpl = implement;
        this.isNeedGetData = isNeed;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The order matters: loadAllPhoneEmailData only attaches data to contacts already in
        // mContactors, so names must be loaded first.
        if (mDaoContactLocal.isNeedSyncData()) {
            this.loadAddressbookFirst();
            this.loadAllPhoneEmailData();
            res = new ArrayList<>(mContactors.values());
            // drop contacts without a phone number
            for (int i = res.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(res.get(i).getPhoneExtra())) {
                    res.remove(i);
                }
            }
            try {
                // The clear runs before and outside the transaction, so it is not undone if the
                // inserts below fail.
                mDaoContactLocal.clearContactLocal();
                TransactionManager.callInTransaction(TangSdkApp.getDbManager().getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Sorting res in place means both the insert order and the list handed to
                        // the callback follow the pinyin comparator.
                        Collections.sort(res, pinyinComparator);
                        BeanContactLocal tempItem = null;
                        for (int i = 0; i < res.size(); i++) {
                            tempItem = res.get(i);
                            tempItem.setId("0");
                            if (!StringUtils.startsWith(tempItem.getLetters(), tempItem.getSzm())) // # key
                            {
                                tempItem.setSzm("#");
                            }
                            tempItem.setStatus("LOCAL");
                            // The stored phone and email are taken from the extra fields filled
                            // while reading data rows, the same phone value the filter above
                            // tested.
                            tempItem.setPhone(tempItem.getPhoneExtra());
                            tempItem.setEmail(tempItem.getEmailExtra());
                            tempItem.setAvatar(ThemeUtil.getRandomAvator(tempItem.getName()));
                            mDaoContactLocal.addContactLocal(tempItem);
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (isNeedGetData) {
            res = mDaoContactLocal.getAllContact();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mImpl != null) {
            mImpl.getAddressBookToTableLocal(res);
        }
    }

    /**
     * Rebuilds mContactors from the Contacts table sorted by display name; if the raw-contact-id
     * or display-name column is missing the map stays empty, and an exception is printed, leaving
     * whatever was loaded so far.
     */
    private void loadAddressbookFirst() {
        mContactors.clear();
        String[] rawContactProjection;
        boolean bHaveCompany = checkCompanyColumn();
        if (bHaveCompany)
            rawContactProjection = new String[]{
                    ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                    "company",
                    ContactsContract.Contacts.DISPLAY_NAME
            };
        else
            rawContactProjection = new String[]{
                    ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                    ContactsContract.Contacts.DISPLAY_NAME
            };

        int indexContactId = -1, indexCompany = -1, indexDisplayName = -1;
        try {
            ContentResolver cr = mContext.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    rawContactProjection, null, null, ContactsContract.Contacts.DISPLAY_NAME);
            if (cur != null) {
                indexContactId = cur.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID);
                indexCompany = cur.getColumnIndex("company");
                indexDisplayName = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                if (indexContactId >= 0 && indexDisplayName >= 0) {
                    while (cur.moveToNext()) {
                        BeanContactLocal con = new BeanContactLocal();
                        con.setUserId(cur.getString(indexContactId));
                        // Without the company column the company is set to an empty string rather
                        // than left unset.
                        con.setCompany(indexCompany >= 0 ? cur.getString(indexCompany) : "");
                        con.setName(cur.getString(indexDisplayName));
                        // A later row with the same raw contact id replaces the earlier entry in
                        // the map.
                        mContactors.put(con.getUserId(), con);
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes the provider with an extended projection; returns true only if the query and close
     * succeed, so a rejected column or a null cursor, whose close then throws, yields false.
     */
    private boolean checkCompanyColumn() {
        boolean bCS = false;
        try {
            String[] rawContactProjection = new String[]{
                    ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                    "phonebook_label",
                    "company",
                    ContactsContract.Contacts.DISPLAY_NAME
            };
            ContentResolver cr = mContext.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    rawContactProjection, null, null, ContactsContract.Contacts.DISPLAY_NAME);
            cur.close();
            bCS = true;
        } catch (Exception e) {
        }
        return bCS;
    }

    private boolean loadAllPhoneEmailData() {
        boolean bCS = false;
        // With no contacts loaded there is nothing to attach data to, so it returns false without
        // querying.
        if (mContactors == null || mContactors.size() == 0) return bCS;
        long startTime = System.currentTimeMillis();
        int countMemberShip = 0;
        try {
            final String[] rawContactProjection = new String[]{
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA2,
                    ContactsContract.Data.DATA1
            };

            // Limits Data rows to phone and email entries; sorting by raw contact id keeps each
            // contact's rows adjacent, which the grouping loop below depends on.
            String whereClause = "(" + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    + " or " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')";
            ContentResolver cr = mContext.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI,
                    rawContactProjection, whereClause, null, ContactsContract.Data.RAW_CONTACT_ID);
            if (cur != null) {
                int indexContactId = cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                int indexType = cur.getColumnIndex(ContactsContract.Data.DATA2);
                int indexNumber = cur.getColumnIndex(ContactsContract.Data.DATA1);
                int indexMimeType = cur.getColumnIndex(ContactsContract.Data.MIMETYPE);

                BeanContactLocal con = null;
                String userId_x = "";
                while (cur.moveToNext()) {
                    String userId_y = cur.getString(indexContactId); //read from raw contact id.
                    int type = cur.getInt(indexType);
                    String number = cur.getString(indexNumber);
                    String mimeType = cur.getString(indexMimeType);
                    // A new group starts when the raw id changes, and compareTo is only tested
                    // against zero, so it acts as an equality check. Example: ids 5, 5, 7, 9 with
                    // 7 not in the map give contact 5 both its rows, finalize it at 7, skip 7 with
                    // con set to null, then start 9.
                    if (con == null || userId_x.compareTo(userId_y) != 0) {
                        if (con != null) // calculate the previous record's pinyin key
                        {
                            countMemberShip++;
                            con.initPinyinKey();
                        }
                        con = mContactors.get(userId_y);
                        if (con == null)// this member data does not match the contact list
                            continue;
                        userId_x = userId_y;
                    }
                    con.setData(mimeType, type, number);
                }
                // The loop finalizes a contact only when the next group starts, so the last one
                // needs this call; contacts with no phone or email row never get initPinyinKey
                // here.
                if (con != null) // calculate the previous record's pinyin key
                {
                    con.initPinyinKey();
                }
                cur.close();
                bCS = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the cursor was read to the end and closed.
        return bCS;
    }


}
