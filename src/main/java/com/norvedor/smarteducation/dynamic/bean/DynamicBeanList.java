/*
 * Holds one post's fields. Only the praise and comment counts have setters.
 */
package com.norvedor.smarteducation.dynamic.bean;

import java.io.Serializable;

/** A post: its id, author id, text, time, counts, and whether it is screened (1: author only). */
public class DynamicBeanList implements Serializable {
    private String id;
    private String user_id;
    private String content;
    private String create_time;
    private int praise_num;
    private int comment_num;
    private int is_screen;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * The like count can be changed in place. The other fields have no setters.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getIs_screen() {
        return is_screen;
    }
}
