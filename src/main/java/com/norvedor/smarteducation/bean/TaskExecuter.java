/*
 * A task executer with an id, a name, a head image, is_read, status and audit_level, and each of
 * these can be read and written. It is Serializable, and every field is a primitive or a String,
 * so Java serialization writes it as it is.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 任务执行人
 */
public class TaskExecuter implements Serializable {

    private String executer_id;
    private String executer_name;
    private String head_img;
    /**
     * is_read and status are ints, and their setters accept any value with no range check.
     */
    private int is_read;
    private boolean is_concern;
    private int status;
    /**
     * audit_level is a String, not an int, so a numeric comparison must parse it first.
     */
    private String audit_level;

    public String getExecuter_id() {
        return executer_id;
    }

    public void setExecuter_id(String executer_id) {
        this.executer_id = executer_id;
    }

    public String getExecuter_name() {
        return executer_name;
    }

    public void setExecuter_name(String executer_name) {
        this.executer_name = executer_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAudit_level() {
        return audit_level;
    }

    public void setAudit_level(String audit_level) {
        this.audit_level = audit_level;
    }
}
