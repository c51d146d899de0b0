package com.cydelix.db.bean;

import com.cydelix.reference.j256.ormlite.field.DatabaseField;
import com.cydelix.reference.j256.ormlite.table.DatabaseTable;

/**
 * The merged address book: the server contacts, then the phone contacts the server does not hold
 * (table contact).
 */
@DatabaseTable(tableName = "contact")
public class BeanContact {
    @DatabaseField(generatedId = true, columnName = "_id")
    private long rowId;
    @DatabaseField
    private String id;
    @DatabaseField
    private String cId;
    @DatabaseField
    private String gid;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String nameAbb;
    @DatabaseField
    private String letters;
    @DatabaseField
    private String szm;
    @DatabaseField
    private String phone;
    @DatabaseField
    private String email;
    @DatabaseField
    private String company;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String status;
    @DatabaseField
    private String rawDataId;

    public void setId(String id) {
        this.id = id;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameAbb(String nameAbb) {
        this.nameAbb = nameAbb;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setSzm(String szm) {
        this.szm = szm;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRawDataId(String rawDataId) {
        this.rawDataId = rawDataId;
    }
}
