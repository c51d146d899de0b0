/*
 * Contract for listing, saving, deleting and clearing saved mass-send records.
 */
package com.talrira.contactmasssend;

import java.util.List;

public interface IContactMessageManager {
    List<MassSendModel> queryMessageList();
    void saveMessage(MassSendModel model);
    void deleteMessage(MassSendModel model);
    void deleteAll();
}
