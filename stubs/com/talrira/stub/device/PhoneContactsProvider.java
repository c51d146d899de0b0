// Stand-in for the device's own contacts provider (the system's, authority com.android.contacts), which no test host has.
package com.talrira.stub.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts as the system's contacts provider serves them: contacts (_id, display_name) and their
 * phone rows (contact_id, data1). The host registers it under ContactsContract.AUTHORITY, not the app's manifest;
 * the contacts on the phone are added through add().
 */
public class PhoneContactsProvider extends ContentProvider {

    private static final List<String[]> contacts = new ArrayList<>();

    /** A contact of the phone with one number. */
    public static void add(String name, String phone) {
        contacts.add(new String[]{name, phone});
    }

    public static void clear() {
        contacts.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "data1"});
            for (int i = 0; i < contacts.size(); i++) {
                if (selection == null || selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + (i + 1))) {
                    phones.addRow(new Object[]{i + 1, contacts.get(i)[1]});
                }
            }
            return phones;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        for (int i = 0; i < contacts.size(); i++) {
            cursor.addRow(new Object[]{i + 1, contacts.get(i)[0]});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
