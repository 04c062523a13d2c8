/* Stand-in for the Tang meeting SDK (com.tang.gnettangsdk), which no registry serves: a property value. */
package com.tang.gnettangsdk;

public class CGNetTangVariant {
    private final long uintVal;
    private final String utf8Val;

    public CGNetTangVariant(long value) {
        this.uintVal = value;
        this.utf8Val = null;
    }

    public CGNetTangVariant(String value) {
        this.uintVal = 0;
        this.utf8Val = value;
    }

    public long getUintVal() {
        return uintVal;
    }

    public int getIntVal() {
        return (int) uintVal;
    }

    public boolean getBoolVal() {
        return uintVal != 0;
    }

    public String getPUtf8Val() {
        return utf8Val;
    }
}
