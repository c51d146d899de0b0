package com.cydelix.tangmeeting.invitation.Personal;

import com.cydelix.db.bean.BeanContactLocal;

import java.util.Comparator;

/**
 * Orders phone contacts by their pinyin letters; contacts indexed under "#" come last.
 */
public class PersonalPinyinComparator implements Comparator<BeanContactLocal> {

    @Override
    public int compare(BeanContactLocal o1, BeanContactLocal o2) {
        boolean other1 = "#".equals(o1.getSzm());
        boolean other2 = "#".equals(o2.getSzm());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        String letters1 = o1.getLetters() != null ? o1.getLetters() : "";
        String letters2 = o2.getLetters() != null ? o2.getLetters() : "";
        return letters1.compareTo(letters2);
    }
}
