package com.cydelix.db.bean;

import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cydelix.http.biz.req.ContactUploadReq;
import com.cydelix.reference.j256.ormlite.field.DatabaseField;
import com.cydelix.reference.j256.ormlite.table.DatabaseTable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from the phone's address book (table contact_local).
 */
@DatabaseTable(tableName = "contact_local")
public class BeanContactLocal {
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
    /** initials of the name, e.g. "ZS" for 张三 */
    @DatabaseField
    private String nameAbb;
    /** the name in upper-case pinyin, e.g. "ZHANGSAN"; the sort and index key */
    @DatabaseField
    private String letters;
    /** the index letter: first letter of letters, "#" when that is no letter */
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
    /** LOCAL for a phone contact */
    @DatabaseField
    private String status;
    @DatabaseField
    private String rawDataId;

    /** phone and e-mail gathered from the address book data rows, see setData */
    private String phoneExtra;
    private String emailExtra;
    private boolean mobileFound;

    /**
     * Takes one data row of the contact: the first e-mail, and the first phone number unless a
     * mobile number comes later.
     */
    public void setData(String mimeType, int type, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            boolean mobile = type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            if (TextUtils.isEmpty(phoneExtra) || (mobile && !mobileFound)) {
                phoneExtra = data;
                mobileFound = mobile;
            }
        } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            if (TextUtils.isEmpty(emailExtra)) {
                emailExtra = data;
            }
        }
    }

    /**
     * Computes letters, szm and nameAbb from the name. Chinese characters become their pinyin
     * (first reading), other characters are kept, all in upper case.
     */
    public void initPinyinKey() {
        StringBuilder full = new StringBuilder();
        StringBuilder abb = new StringBuilder();
        if (name != null) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
            for (char c : name.trim().toCharArray()) {
                String[] pinyins = null;
                if (c >= '\u4E00' && c <= '\u9FA5') {
                    try {
                        pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        pinyins = null;
                    }
                }
                if (pinyins != null && pinyins.length > 0) {
                    full.append(pinyins[0]);
                    abb.append(pinyins[0].charAt(0));
                } else if (!Character.isWhitespace(c)) {
                    String s = String.valueOf(c).toUpperCase();
                    full.append(s);
                    abb.append(s);
                }
            }
        }
        letters = full.toString();
        nameAbb = abb.toString();
        char first = letters.length() > 0 ? letters.charAt(0) : '#';
        szm = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /**
     * The contacts as the upload call sends them.
     */
    public static List<ContactUploadReq.DataBean> toDataBeanList(List<BeanContactLocal> contacts) {
        List<ContactUploadReq.DataBean> list = new ArrayList<>();
        for (BeanContactLocal contact : contacts) {
            list.add(new ContactUploadReq.DataBean(contact.getName(), contact.getPhone(), contact.getEmail(), contact.getCompany()));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getcId() {
        return cId;
    }

    public String getGid() {
        return gid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAbb() {
        return nameAbb;
    }

    public String getLetters() {
        return letters;
    }

    public String getSzm() {
        return szm;
    }

    public void setSzm(String szm) {
        this.szm = szm;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRawDataId() {
        return rawDataId;
    }

    public String getPhoneExtra() {
        return phoneExtra;
    }

    public String getEmailExtra() {
        return emailExtra;
    }
}
