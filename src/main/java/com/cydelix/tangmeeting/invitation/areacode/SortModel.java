package com.cydelix.tangmeeting.invitation.areacode;

import java.io.Serializable;

/**
 * One entry of the area code list: the country or region name, its dialling code, the name in
 * pinyin and the index letter it is listed under.
 */
public class SortModel implements Serializable {
    private String name;
    private String code;
    private String pinyin;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
