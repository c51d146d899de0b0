/*
 * Shared save and lookup-by-class-and-primary-key contract, implemented by both the memory cache
 * and the database layer.
 */
package com.talrira.im.db;

import android.support.annotation.NonNull;

import com.talrira.im.model.BaseModel;

public interface IDBInterface {
    <T extends BaseModel> void saveModel(@NonNull T model);
    <T extends BaseModel> T getModel(@NonNull Class<T> modelClass,String primaryKey);
}
