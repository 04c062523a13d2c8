/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: why a user left a conference. */
package com.tang.gnettangsdk;

public enum TANG_LEFTCONF_REASON {
    LEFTCONFREASON_SELFLEFT(0),
    LEFTCONFREASON_HOSTENDMEETING(1),
    LEFTCONFREASON_HOSTKICKOUT(2),
    LEFTCONFREASON_UNKNOWN(3),
    LEFTCONFREASON_SERVERSTOPPED(4),
    LEFTCONFREASON_NETWORKDISCONNECT(5);

    private final int value;

    TANG_LEFTCONF_REASON(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
