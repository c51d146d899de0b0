/*
 * Groups the event types of the contact mass-send feature. It cannot be instantiated, and
 * OnSaveModelEvent carries the MassSendModel to save.
 */
package com.talrira.contactmasssend;

public class ContactEventManager {

    private ContactEventManager(){

    }

    public static class OnSaveModelEvent{
        public MassSendModel model;

        public OnSaveModelEvent(MassSendModel model) {
            this.model = model;
        }
    }
}
