package com.norvedor.smarteducation.dynamic.bean;

import java.util.List;

/** A page of a post's comments (queryComment): status 200 when it worked. */
public class EditJsonBean {
    private int status;
    private String msg;
    /**
     * The comments, each carrying its replies in secondComment.
     */
    private List<DynamicCommentEntity> data;

    public int getStatus() {
        return status;
    }

    public List<DynamicCommentEntity> getData() {
        return data;
    }
}
