/*
 * Holds the next approver picked from the contacts: id, name, login id and an image string, each
 * with a plain getter and setter. Nothing is checked, so a new Executer has all four values null
 * until they are set.
 */
package com.norvedor.smarteducation.bean;

/**
 * 下一审批人 chosen from the contacts.
 */
public class Executer {

    private String executer_id;
    private String executer_name;
    private String executer_login_id;
    private String img;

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

    public String getExecuter_login_id() {
        return executer_login_id;
    }

    public void setExecuter_login_id(String executer_login_id) {
        this.executer_login_id = executer_login_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
