/*
 * Realm-backed access to DownloadHistory records, built on CommonDaoImpl and querying through its
 * getRealm.
 */
package com.talrira.im.dao;

import com.talrira.dao.CommonDaoImpl;
import com.talrira.im.model.DownloadHistory;

import java.util.List;

public class DownloadHistoryDao extends CommonDaoImpl<DownloadHistory> {

    @Override
    public void delete(DownloadHistory data) {
        // Deletes by matching the url field rather than by object identity.
        delete(DownloadHistory.class, "url", data.getUrl());
    }

    public List<DownloadHistory> queryAll() {
        return queryAll(DownloadHistory.class);
    }

    public List<DownloadHistory> in(String fieldName, String[] values) {
        // Returns every record whose field equals one of the given values.
        return getRealm().where(DownloadHistory.class).in(fieldName, values).findAll();
    }

    public DownloadHistory first(String fieldName, String value) {
        // Realm's findFirst yields null when nothing matches, so callers must handle null.
        return (DownloadHistory) getRealm().where(DownloadHistory.class).equalTo(fieldName, value).findFirst();
    }

}
