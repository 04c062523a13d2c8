/*
 * Serializable list entry holding an id, name and avatar, a CHOOSETYPE enum and a separate int
 * type, read and audit status values, and three boolean display flags with preset defaults.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 用于多选的员工列表
 */
public class PersonSelected implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized entries readable after compatible field
     * changes; change it only when old data must be rejected.
     */
    private static final long serialVersionUID = 1L;
    private String avatar;
    public static final String ORGNIZITON_AVATAR = "##";
    private String id;
    private String name;

    private boolean isShowall = false;       //多给一个字段，页面是不是显示完全

    public enum CHOOSETYPE {
        ORGINZATION, PERSON;
    }

    /**
     * type and intType are set separately; setType never updates intType and setIntType never
     * updates type, so code reading one must have set that one.
     */
    private CHOOSETYPE type;
    private int read_status;
    /**
     * show_delete and show_add_image start true and isShowall starts false, so a new entry shows
     * both controls until told otherwise.
     */
    private boolean show_delete = true;
    private boolean show_add_image = true;

    public int getIntType() {
        return intType;
    }

    public void setIntType(int intType) {
        this.intType = intType;
    }

    private String audit_status;
    private int intType;

    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public CHOOSETYPE getType() {
        return type;
    }

    public void setType(CHOOSETYPE type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public boolean isShowall() {
        return isShowall;
    }

    /**
     * setShowall drops the is prefix in its name while the getter keeps it as isShowall; both act
     * on the same field.
     */
    public void setShowall(boolean isShowall) {
        this.isShowall = isShowall;
    }


    public boolean isShow_delete() {
        return show_delete;
    }

    public void setShow_delete(boolean show_delete) {
        this.show_delete = show_delete;
    }

    public boolean isShow_add_image() {
        return show_add_image;
    }

    public void setShow_add_image(boolean show_add_image) {
        this.show_add_image = show_add_image;
    }

}
