package com.cydelix.db.bean;

import com.cydelix.reference.j256.ormlite.field.DatabaseField;
import com.cydelix.reference.j256.ormlite.table.DatabaseTable;

/**
 * The data of a user who logged in to the meeting service (table login_data).
 */
@DatabaseTable(tableName = "login_data")
public class BeanLoginData {
    @DatabaseField(generatedId = true, columnName = "_id")
    private long rowId;
    @DatabaseField(index = true)
    private int userId;
    @DatabaseField
    private String userName;

    public String getUserName() {
        return userName;
    }
}
