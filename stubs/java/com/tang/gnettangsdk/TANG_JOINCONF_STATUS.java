/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: how joining a conference ended. */
package com.tang.gnettangsdk;

public enum TANG_JOINCONF_STATUS {
    JOINCONFSTATUS_SUCCEEDED(0),
    JOINCONFSTATUS_RECONNECTSUCCEEDED(1),
    JOINCONFSTATUS_NETWORKCONNECTFAILED(2),
    JOINCONFSTATUS_NETWORKAUTHFAILED(3),
    JOINCONFSTATUS_GETCONFINFOFAILED(4),
    JOINCONFSTATUS_GETUSERINFOFAILED(5);

    private final int value;

    TANG_JOINCONF_STATUS(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
