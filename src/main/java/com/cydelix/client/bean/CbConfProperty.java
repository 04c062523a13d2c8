/*
 * Decodes one conference change from its kind and a raw long when it is built. The two ready kinds
 * become booleans, where non-zero is true, and chgConfLocked becomes an int. Only the field of the
 * given kind is set and the others keep their defaults of false or 0, so a reader should use the
 * getter that matches getPropChangeType.
 */
package com.cydelix.client.bean;

/**
 * A property of the conference changed: which one, and its new value.
 */
public class CbConfProperty {
    public enum ConfPropertyChangeType {
        chgConfDataReady, chgUserDataReady, chgConfLocked, chgConfStatus
    }

    private ConfPropertyChangeType propChangeType;
    private boolean confDataReady;
    private boolean userDataReady;
    private int confLocked;

    public CbConfProperty(ConfPropertyChangeType type, long value) {
        this.propChangeType = type;
        // chgConfStatus matches none of these branches, so for it only the kind is kept.
        if (type == ConfPropertyChangeType.chgConfDataReady) {
            confDataReady = value != 0;
        } else if (type == ConfPropertyChangeType.chgUserDataReady) {
            userDataReady = value != 0;
        } else if (type == ConfPropertyChangeType.chgConfLocked) {
            // The narrowing cast keeps the low 32 bits, so a value of 1 arrives as 1.
            confLocked = (int) value;
        }
    }

    public ConfPropertyChangeType getPropChangeType() {
        return propChangeType;
    }

    public boolean isConfDataReady() {
        return confDataReady;
    }

    public boolean isUserDataReady() {
        return userDataReady;
    }

    public int getConfLocked() {
        return confLocked;
    }
}
