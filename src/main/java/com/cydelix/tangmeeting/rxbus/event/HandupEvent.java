package com.cydelix.tangmeeting.rxbus.event;

/**
 * A change of the hand-up state of this user: hand-up switched on or off for the meeting, hand
 * raised, allowed to speak, hand withdrawn, or hand-up unavailable (no audio).
 */
public class HandupEvent {

    public enum TYPE {
        ON, OFF, HANDING, SPEAK, CANCEL, DISABLE
    }

    private TYPE type;
    private boolean showAlert;
    private String message;

    public HandupEvent(TYPE type) {
        this.type = type;
    }

    public HandupEvent(TYPE type, boolean showAlert) {
        this.type = type;
        this.showAlert = showAlert;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
