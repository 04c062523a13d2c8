/*
 * Holds an id, name and image that callers can read and replace, plus an int state set through
 * setState. Every setter stores its value as given, with no check.
 */
package com.norvedor.smarteducation.bean;

/**
 * 审批人/抄送人
 */
public class Person {

    private String id;
    private String name;
    private String image;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setState(int state) {
        this.state = state;
    }
}
