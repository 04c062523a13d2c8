package com.cydelix.client.callbackBean;

/**
 * Viewing a user's shared desktop has started.
 */
public class CbDesktopViewStarted {
    /**
     * Id of the user whose shared desktop is being viewed.
     */
    private long userId;

    public CbDesktopViewStarted(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
