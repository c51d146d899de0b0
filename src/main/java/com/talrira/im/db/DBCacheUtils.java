/*
 * Keeps a process-wide in-memory map of BaseModel objects, reached through one eagerly created
 * instance. Each entry is keyed by the model's simple class name plus its primary key. Entries
 * stay until cleanCache empties the whole map.
 */
package com.talrira.im.db;

import android.support.annotation.NonNull;

import com.talrira.im.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class DBCacheUtils implements IDBInterface {
    public static Map<String,BaseModel> mModelMap = new HashMap<>(); //modelKey,model
    private static DBCacheUtils mInstance = new DBCacheUtils();

    private DBCacheUtils(){
    }

    public static DBCacheUtils getInstance(){
        return mInstance;
    }

    public void cleanCache(){
        mModelMap.clear();
    }

    @Override
    public <T extends BaseModel> void saveModel(@NonNull T model) {
        mModelMap.put(genKey(model.getClass(),model.getPrimaryKey()),model);
    }

    @Override
    public <T extends BaseModel> T getModel(@NonNull Class<T> modelClass, String primaryKey) {
        return  (T)mModelMap.get(genKey(modelClass,primaryKey));
    }

    private static <T extends BaseModel> String genKey(@NonNull Class<T> modelClass,String primaryKey){
        // For example, User with primary key 42 gives "User_42". A null primary key becomes
        // "User_null" through string concatenation.
        return modelClass.getSimpleName()+"_"+primaryKey;
    }

}
