/*
 * A read-only task receiver. Unlike TaskExecuter it has no setters and is not Serializable, and
 * its boolean getter is named getIs_concern.
 */
package com.norvedor.smarteducation.bean;

/**
 * 任务接收人
 */
public class TaskReceiver {

    private String receiver_id;
    private String receiver_name;
    private String head_img;
    private int is_read;
    private boolean is_concern;

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getIs_read() {
        return is_read;
    }

    public boolean getIs_concern() {
        return is_concern;
    }
}
