package com.cydelix.tangmeeting.meeting;

/**
 * What the meeting presenter asks of the meeting screen.
 */
public interface IMeetingActionListener {
    void showUserList();

    void openUserList();

    /**
     * delay is passed through as given.
     */
    void closeUserList(boolean delay);

    void closeAudioAnim();
}
