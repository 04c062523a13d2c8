/*
 * Carries the user id of someone who liked a post, which can be set and read, and a name that can
 * be set here but not read.
 */
package com.norvedor.smarteducation.dynamic.bean;

/** Someone who liked a post. */
public class PraiseBean {
    private String user_id;
    private String true_name;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }
}
