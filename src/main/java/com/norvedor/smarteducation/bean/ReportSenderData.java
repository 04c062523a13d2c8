/*
 * Wraps the rows in data, which stays null until the object is filled.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 汇报接收人/抄送人 (the whole response).
 */
public class ReportSenderData {

    private List<ReportSender> data;

    public List<ReportSender> getData() {
        return data;
    }
}
