package com.norvedor.smarteducation.dynamic.bean;

/** The feed service's answer to a change (addComment, deleteCommentOfLogic): status 200 when it worked. */
public class PubEntity {
    /**
     * Carries no data, only the outcome and its message.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
