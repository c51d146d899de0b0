/*
 * Stores Emoticon rows; deleting one matches on the "id" column using getId.
 */
package com.talrira.im.ui.rong.ImageEmoition.manager;

import com.talrira.dao.CommonDaoImpl;
import com.talrira.im.model.Emoticon;

public class EmoticonDao extends CommonDaoImpl<Emoticon> {

    @Override
    public void delete(Emoticon data){
        delete(Emoticon.class, "id", data.getId());
    }
}
