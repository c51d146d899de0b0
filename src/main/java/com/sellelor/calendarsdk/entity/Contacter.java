package com.sellelor.calendarsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 组织中的一个联系人。两个 Contacter 的 userID 相同即视为同一人。
 */
public class Contacter implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public int userID;
    public String realName;
    /**
     * 姓名拼音，用于按首字母分组；从组织架构选来的人员存放的是分组标题（如部门名）
     */
    public String realPinyin;
    public String deptName;
    public String position;
    public String avatarUrl;
    /**
     * 从组织架构选来、不在联系人列表中的人员
     */
    public boolean isOrgMember;
    /**
     * 只有 id 的人员，详细信息从联系人缓存中取
     */
    public boolean onlyId;

    public Contacter() {
    }

    protected Contacter(Parcel in) {
        userID = in.readInt();
        realName = in.readString();
        realPinyin = in.readString();
        deptName = in.readString();
        position = in.readString();
        avatarUrl = in.readString();
        isOrgMember = in.readInt() != 0;
        onlyId = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userID);
        dest.writeString(realName);
        dest.writeString(realPinyin);
        dest.writeString(deptName);
        dest.writeString(position);
        dest.writeString(avatarUrl);
        dest.writeInt(isOrgMember ? 1 : 0);
        dest.writeInt(onlyId ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contacter> CREATOR = new Creator<Contacter>() {
        @Override
        public Contacter createFromParcel(Parcel in) {
            return new Contacter(in);
        }

        @Override
        public Contacter[] newArray(int size) {
            return new Contacter[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Contacter && ((Contacter) o).userID == userID;
    }

    @Override
    public int hashCode() {
        return userID;
    }
}
