/*
 * Holds three values with no setters and no constructor, so the code here never assigns them; a
 * new instance keeps 0 and nulls until something fills it.
 */
package com.norvedor.smarteducation.bean;

/**
 * 销假信息 (leavemodel of an approval).
 */
public class LeaveModel {

    private int is_cancel;
    private String cancel_time;
    private String reson;

    public int getIs_cancel() {
        return is_cancel;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public String getReson() {
        return reson;
    }
}
