/*
 * Mutable holder filled step by step. The comment adapter sets the addressee, reminder and comment
 * ids when a comment or reply is tapped, and the poster, post id and text are set separately.
 * Every field starts null and has a plain getter and setter.
 */
package com.norvedor.smarteducation.dynamic.bean;

/**
 * A comment being written (addComment): by userId on dynamicId, telling remindUserId; a reply
 * also names the person (parentId, parentName) and the comment (parentCommentId) it answers.
 * commentId is the comment that was tapped.
 */
public class EditEmotionEntity {
    private String userId;
    private String dynamicId;
    private String content;
    private String remindUserId;
    /**
     * The comment adapter sets this to the same user id as remindUserId.
     */
    private String parentId;
    private String parentName;
    /**
     * For a tapped top-level comment this equals commentId. For a tapped reply it is the comment
     * the reply sits under.
     */
    private String parentCommentId;
    private String commentId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindUserId() {
        return remindUserId;
    }

    public void setRemindUserId(String remindUserId) {
        this.remindUserId = remindUserId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
