package com.cydelix.tangmeeting.rxbus.event;

/**
 * Which video control button (tag 1 left, 2 right, 4 both) shows which user's video, and in which
 * state (VideoControlButton's states).
 */
public class VideoBtnCtrlEvent {
    private int tag;
    /**
     * Boxed, so it may be null, and unboxing it into a long would then throw.
     */
    private Long userId;
    private int btnState;

    public VideoBtnCtrlEvent(int tag, Long userId, int btnState) {
        this.tag = tag;
        this.userId = userId;
        this.btnState = btnState;
    }

    public int getTag() {
        return tag;
    }

    public Long getUserId() {
        return userId;
    }

    public int getBtnState() {
        return btnState;
    }
}
