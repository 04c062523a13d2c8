package com.norvedor.smarteducation.bean;

/**
 * Plain result of a call (code 0 = ok, msg).
 */
public class PubEntity {

    /**
     * code is 0 until written, the same value as ok, so an unset code reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
