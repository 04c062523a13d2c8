/*
 * Holds one comment as read-only fields with its replies. secondComment may be null, and the
 * comment adapter treats null as no replies.
 */
package com.norvedor.smarteducation.dynamic.bean;

import java.util.List;

/** A comment on a post, with the replies under it (secondComment). */
public class DynamicCommentEntity {
    private String id;
    private String user_id;
    private String user_name;
    private String avatar;
    private String content;
    private String create_time;
    private List<DynamicSonCommentEntity> secondComment;
    /**
     * transient keeps this flag out of Java serialization, and Gson skips transient fields by
     * default. It can only be set here.
     */
    private transient boolean dynamic;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<DynamicSonCommentEntity> getSecondComment() {
        return secondComment;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
