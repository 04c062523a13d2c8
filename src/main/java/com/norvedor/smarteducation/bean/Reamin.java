/*
 * Serializable holder of three int counters, task_count, audit_count and report_count, each 0
 * until its setter is called; nothing here totals them.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class Reamin implements Serializable {

    /**
     * Setters store any int, negative values included, without a check.
     */
    private int task_count;

    private int audit_count;

    private int report_count;

    public int getAudit_count() {
        return audit_count;
    }

    public void setAudit_count(int audit_count) {
        this.audit_count = audit_count;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public int getReport_count() {
        return report_count;
    }

    public void setReport_count(int report_count) {
        this.report_count = report_count;
    }
}
