package com.cydelix.tangmeeting.meeting;

/**
 * What the meeting activity does for its fragments: the participant list drawer and the joining
 * animation.
 */
public interface IMeetingActionListener {

    void showUserList();

    void openUserList();

    /**
     * delay: close after a few seconds instead of at once.
     */
    void closeUserList(boolean delay);

    void closeAudioAnim();
}
