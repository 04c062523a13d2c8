package com.norvedor.smarteducation.bean;

/**
 * 预约抄送人 (getappointreceivers, one row of data). Its fields are up to the adapter that shows it.
 */
public class AppointPerson {
}
