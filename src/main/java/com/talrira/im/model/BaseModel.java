package com.talrira.im.model;

import java.io.Serializable;

/**
 * Base of the models kept in the local database and in DBCacheUtils, which files each model
 * under its class name and primary key.
 */
public class BaseModel implements Serializable {

    /**
     * Key under which the model is cached. Models that do not override this have no key of their
     * own, so they are never found in the cache by key.
     */
    public String getPrimaryKey() {
        return null;
    }
}
