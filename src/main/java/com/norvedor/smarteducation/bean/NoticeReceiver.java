/*
 * Serializable per-recipient state of a notice: receiver id, name and head image string, plus int
 * confirm_status, is_read and isPush values, with plain accessors and a toString listing every
 * field.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class NoticeReceiver implements Serializable {

    private String notice_receiver_id;
    private String receiver_id;
    private String receiver_name;
    /**
     * The three int fields default to 0, so a receiver built without setters reads 0 for confirm,
     * read and push state alike.
     */
    private int confirm_status;
    private String receiver_head_img;
    private int is_read;
    /**
     * isPush is camelCase, unlike its snake_case neighbours; its accessors are getIsPush and
     * setIsPush.
     */
    private int isPush;

    /**
     * NoticeDetail.toString embeds this output for each element of its receiver list, so changing
     * the format here also changes that text.
     */
    @Override
    public String toString() {
        return "NoticeReceiver{" +
                "notice_receiver_id='" + notice_receiver_id + '\'' +
                ", receiver_id='" + receiver_id + '\'' +
                ", receiver_name='" + receiver_name + '\'' +
                ", confirm_status=" + confirm_status +
                ", receiver_head_img='" + receiver_head_img + '\'' +
                ", is_read=" + is_read +
                ", isPush=" + isPush +
                '}';
    }

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getNotice_receiver_id() {
        return notice_receiver_id;
    }

    public void setNotice_receiver_id(String notice_receiver_id) {
        this.notice_receiver_id = notice_receiver_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public int getConfirm_status() {
        return confirm_status;
    }

    public void setConfirm_status(int confirm_status) {
        this.confirm_status = confirm_status;
    }

    public String getReceiver_head_img() {
        return receiver_head_img;
    }

    public void setReceiver_head_img(String receiver_head_img) {
        this.receiver_head_img = receiver_head_img;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
