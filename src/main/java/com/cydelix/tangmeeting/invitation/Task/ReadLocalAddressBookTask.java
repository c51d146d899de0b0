/*
 * Copies device contacts into the local-contact table page by page on a background thread.
 * doInBackground clears the table, then calls getLinkMan for successive pages of pageCount
 * contacts. It appends each page to res and saves it in its own transaction, until a page comes
 * back empty or setContinueSync(false) takes effect. Whether the task finishes or is cancelled,
 * the callback set through setmImpl receives res on the main thread.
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
import com.cydelix.net.utils.LogUtil;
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
public class ReadLocalAddressBookTask extends AsyncTask<Void, Integer, Integer> {
    /**
     * Keyed by raw contact id; filled by loadAddressbookFirst and read by loadAllPhoneEmailData.
     */
    private Map<String, BeanContactLocal> mContactors = null;
    /**
     * Collects every page read so far; it holds the same objects that save modifies, so the
     * callback sees their status, index letter and avatar.
     */
    private List<BeanContactLocal> res = null;
    private Context mContext = null;
    private PersonalPinyinComparator pinyinComparator;
    private DaoContactLocal mDaoContactLocal = null;
    /**
     * Checked only before each page, so a stop takes effect after the page in progress has been
     * saved.
     */
    private boolean continueSync;
    private ILocalGetAddressBook mImpl;
    /**
     * Total rows in the Contacts table as of the latest getLinkMan call; -1 until the first page
     * is read.
     */
    public int linkManCount;
    /**
     * Contacts examined per page, 20 by default; public so a caller can change it before execute.
     */
    public int pageCount;

    public interface ILocalGetAddressBook {

        /**
         * 返回本地通讯录
         *
         * @param al 本地通讯录
         */
        void getLocalAddressBookToTable(List<BeanContactLocal> al);
    }


    public void setmImpl(ILocalGetAddressBook mImpl) {
        this.mImpl = mImpl;
    }


    public void setContinueSync(boolean continueSync) {
        this.continueSync = continueSync;
    }

    public ReadLocalAddressBookTask(Context context) {
        // Starts true, so a task runs through all pages unless stopped.
        continueSync = true;
        pageCount = 20;
        this.mContext = context;
        this.mContactors = new HashMap<>();
        res = new ArrayList<>(mContactors.values());
        this.mDaoContactLocal = DaoContactLocal.getInstance();
        pinyinComparator = new PersonalPinyinComparator();
        linkManCount = -1;
    }


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Pages are 1-based; getLinkMan turns page n into the offset (n - 1) * pageCount.
        int page = 1;
        // The table is cleared once, before any page and outside the page transactions.
        mDaoContactLocal.clearContactLocal();
        // read and save the contacts page by page until none are left or the sync is stopped
        while (continueSync) {
            List<BeanContactLocal> beanContactPhoneLocals = getLinkMan(mContext, page);
            // An empty page ends the sync; this happens when the offset passes the last contact,
            // and also when no contact in that page window has a phone number.
            if (beanContactPhoneLocals.size() == 0) {
                break;
            }
            page++;
            // res receives the page before save sorts it, so res keeps provider order within each
            // page while the table rows are inserted in pinyin order.
            res.addAll(beanContactPhoneLocals);
            save(beanContactPhoneLocals);
        }

        return null;
    }

    private void save(final List<BeanContactLocal> list) {
        try {
            // Each page commits as its own transaction, so pages saved earlier stay stored if a
            // later page fails.
            TransactionManager.callInTransaction(TangSdkApp.getDbManager().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Collections.sort(list, pinyinComparator);
                    for (BeanContactLocal tempItem : list) {
                        tempItem.setId("0");
                        // For example, letters "li" with szm "l" keep "l", while szm "x" becomes
                        // "#".
                        if (!StringUtils.startsWith(tempItem.getLetters(), tempItem.getSzm())) // # key
                        {
                            tempItem.setSzm("#");
                        }
                        tempItem.setStatus("LOCAL");
                        tempItem.setPhone(tempItem.getPhone());
                        tempItem.setEmail(tempItem.getEmailExtra());
                        // The avatar is replaced on every save, chosen from the contact's name.
                        tempItem.setAvatar(ThemeUtil.getRandomAvator(tempItem.getName()));
                        mDaoContactLocal.addContactLocal(tempItem);
                        LogUtil.i("LOCALSYNC", tempItem.getName() + ":" + tempItem.getPhone());
                    }

                    LogUtil.i("LOCALSYNC", "END----");
                    return null;
                }
            });
        } catch (SQLException e) {
            // Only printed; the loop in doInBackground keeps requesting further pages.
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mImpl != null && res != null) {
            LogUtil.i("BeanContactLocal", "BeanContactLocal----" + res.size());
            mImpl.getLocalAddressBookToTable(res);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(); the callback still gets the
     * contacts gathered so far, so the argument alone does not tell completion from cancellation.
     */
    @Override
    protected void onCancelled() {
        if (mImpl != null && res != null) {
            LogUtil.i("BeanContactLocal", "BeanContactLocal  -->onCancelled-->" + res.size());
            mImpl.getLocalAddressBookToTable(res);
        }
    }

    /**
     * Builds mContactors from the Contacts table sorted by display name, keyed by raw contact id;
     * the company column is requested only when checkCompanyColumn reports it is accepted.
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
                // Both the id and name columns are required; otherwise the map stays empty.
                if (indexContactId >= 0 && indexDisplayName >= 0) {
                    while (cur.moveToNext()) {
                        BeanContactLocal con = new BeanContactLocal();
                        con.setUserId(cur.getString(indexContactId));
                        con.setCompany(indexCompany >= 0 ? cur.getString(indexCompany) : "");
                        con.setName(cur.getString(indexDisplayName));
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
     * Returns true only if a query naming phonebook_label and company succeeds; any exception,
     * including one from closing a null cursor, yields false.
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
        // Nothing to attach data to when no contacts were loaded.
        if (mContactors == null || mContactors.size() == 0) return bCS;
        try {
            final String[] rawContactProjection = new String[]{
                    ContactsContract.Data.RAW_CONTACT_ID,
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA2,
                    ContactsContract.Data.DATA1
            };

            String whereClause = "(" + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    + " or " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "')";
            ContentResolver cr = mContext.getContentResolver();
            // Sorting by raw contact id groups each contact's phone and email rows together, which
            // the change detection below relies on.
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
                    // Starts a new group when the raw id differs; for ids 3, 3, 8 with 8 absent
                    // from the map, contact 3 gets both rows and is finalized, and 8's row is
                    // skipped with con left null.
                    if (con == null || userId_x.compareTo(userId_y) != 0) {
                        if (con != null) // calculate the previous record's pinyin key
                        {
                            con.initPinyinKey();
                        }
                        con = mContactors.get(userId_y);
                        if (con == null)// this member data does not match the contact list
                            continue;
                        userId_x = userId_y;
                    }
                    con.setData(mimeType, type, number);
                }
                // Finalizes the last group, which the loop itself never reaches.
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
        return bCS;
    }

    /**
     * Re-queries the whole Contacts table on each call and jumps to the page offset. Example with
     * pageCount 20 and 35 contacts: page 1 covers rows 0 to 19, page 2 rows 20 to 34, ending when
     * moveToNext fails, and page 3 has offset 40, which is at least 35, so it returns an empty
     * list.
     */
    public List<BeanContactLocal> getLinkMan(Context c, int page) {
        List<BeanContactLocal> linkMans = new ArrayList<BeanContactLocal>();
        ContentResolver cr = c.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        linkManCount = cursor.getCount();
        if ((page - 1) * pageCount < linkManCount) {
            cursor.moveToPosition((page - 1) * pageCount);
        } else {
            cursor.close();
            return linkMans;
        }
        int i = 0;
        // i counts contacts examined, not contacts added, so a page can return fewer than
        // pageCount entries.
        while (i < pageCount) {
            String contact;
            Cursor phone;
            try {
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact = cursor.getString(nameFieldColumnIndex);

                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // One phone query per contact, matched on the contact's _ID.
                phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
            } catch (Exception e) {
                // A failure reading the name or id, or running the phone query, ends the page
                // early and keeps what was added so far.
                break;
            }
            if (phone != null) {
                // Only the first phone row's data1 is used; a contact with no phone rows or an
                // empty first number is left out.
                if (phone.moveToFirst()) {
                    String Number = phone.getString(phone.getColumnIndex("data1"));
                    if (!TextUtils.isEmpty(Number)) {
                        BeanContactLocal man = new BeanContactLocal();
                        man.setName(contact);
                        man.setPhone(Number);
                        // Computes the pinyin key from the name just set, before the page is
                        // sorted in save.
                        man.initPinyinKey();
                        linkMans.add(man);
                    }
                }
                phone.close();
            }
            i++;
            if (!cursor.moveToNext()) {
                break;
            }
        }
        cursor.close();
        return linkMans;
    }
}
