package com.cydelix.tangmeeting.rxbus.event;

/**
 * Sets a video window's control button: tag 1 the left one, 2 the right one (other tags touch
 * neither); userId is the user the window shows, btnState the button's state.
 */
public class VideoBtnCtrlEvent {
    private int tag;
    private long userId;
    private int btnState;

    public VideoBtnCtrlEvent(int tag, long userId, int btnState) {
        this.tag = tag;
        this.userId = userId;
        this.btnState = btnState;
    }

    public int getTag() {
        return tag;
    }

    public long getUserId() {
        return userId;
    }

    public int getBtnState() {
        return btnState;
    }
}
