/*
 * Holds one reply as read-only fields. The comment adapter uses id and user_* when a reply is
 * tapped.
 */
package com.norvedor.smarteducation.dynamic.bean;

/** A reply under a comment: who wrote it (user_*) to whom (parent_*). */
public class DynamicSonCommentEntity {
    private String id;
    private String user_id;
    private String user_name;
    /**
     * The person being answered, as distinct from user_id, the author.
     */
    private String parent_id;
    private String parent_name;
    private String content;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getContent() {
        return content;
    }
}
