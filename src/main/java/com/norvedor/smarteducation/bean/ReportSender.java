package com.norvedor.smarteducation.bean;

/**
 * 汇报接收人/抄送人 (getreportsenders / getreportreceivers, one row of data). Its fields are up to the adapter that shows it.
 */
public class ReportSender {
}
