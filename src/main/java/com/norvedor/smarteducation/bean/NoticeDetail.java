/*
 * Serializable notice record: id, author, title and content strings, two int confirm values, and
 * lists of Attachment and NoticeReceiver items, with plain accessors and a toString that prints
 * every field.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeDetail implements Serializable {

    private String notice_id;
    private String app_id;
    private String u_id;
    private String u_name;
    private String title;
    private String content;
    /**
     * is_confirm and user_confirm are independent ints, both 0 until set; nothing here keeps
     * user_confirm in step with the receivers' confirm_status values.
     */
    private int is_confirm;
    private int user_confirm;

    /**
     * Both lists are stored and returned by reference and start null, so callers must null-check
     * before iterating.
     */
    private List<Attachment> attachment_list;

    private List<NoticeReceiver> notice_receiver_list;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIs_confirm() {
        return is_confirm;
    }

    public void setIs_confirm(int is_confirm) {
        this.is_confirm = is_confirm;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }

    public List<NoticeReceiver> getNotice_receiver_list() {
        return notice_receiver_list;
    }

    public void setNotice_receiver_list(List<NoticeReceiver> notice_receiver_list) {
        this.notice_receiver_list = notice_receiver_list;
    }

    public int getUser_confirm() {
        return user_confirm;
    }

    public void setUser_confirm(int user_confirm) {
        this.user_confirm = user_confirm;
    }

    /**
     * Fields are concatenated in declaration order; null strings or lists print as the text null,
     * and the lists print through List.toString, so receivers show their own toString output, for
     * example NoticeDetail{notice_id='n1', ..., attachment_list=null, ...}. Content is printed in
     * full, so a long body yields a long string.
     */
    @Override
    public String toString() {
        return "NoticeDetail{" +
                "notice_id='" + notice_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", u_id='" + u_id + '\'' +
                ", u_name='" + u_name + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", is_confirm=" + is_confirm +
                ", user_confirm=" + user_confirm +
                ", attachment_list=" + attachment_list +
                ", notice_receiver_list=" + notice_receiver_list +
                '}';
    }
}
