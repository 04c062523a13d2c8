package com.norvedor.smarteducation.bean;

/**
 * 抄送人 (the appointment and approval forms keep a list of them; nothing reads it).
 */
public class Receiver {
}
