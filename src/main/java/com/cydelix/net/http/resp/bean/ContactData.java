/*
 * Holds one address-book person as five strings, set once through the constructor and afterwards
 * only read.
 */
package com.cydelix.net.http.resp.bean;

/**
 * A person of the enterprise's address book.
 */
public class ContactData {
    private String user_id;
    private String name;
    private String phone;
    private String email;
    private String avatar;

    /**
     * With no setters, an instance keeps the values given here for its whole life.
     */
    public ContactData(String userId, String name, String phone, String email, String avatar) {
        this.user_id = userId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }
}
