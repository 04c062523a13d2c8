/*
 * Serializable record of one picked invitee, built from raw fields or from a ContactData, so a
 * list of picks can be put into an intent extra.
 */
package com.cydelix.tangmeeting.invitation.ContactCollection;

import com.cydelix.net.http.resp.bean.ContactData;

import java.io.Serializable;

/**
 * A picked invitee: who, the number to call, and how many lists picked it (count).
 */
public class BeanCollection implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String email;
    private String avatar;
    /**
     * Starts at 0; neither constructor sets it, so it changes only through setCount.
     */
    private int count;

    public BeanCollection(String id, String name, String phone, String email, String avatar) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
    }

    public BeanCollection(ContactData contact) {
        // Takes the contact's user id, so contacts read from the phone, which PersonalActivity
        // builds with id "0", carry "0" here too.
        this(contact.getUser_id(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getAvatar());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
