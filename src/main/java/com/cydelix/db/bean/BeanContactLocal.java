/*
 * Immutable holder for one address-book contact, with the four non-key columns of the local
 * contact table. DaoContactLocal writes and reads it field by field, and any field may be null.
 */
package com.cydelix.db.bean;

/**
 * A contact read from the phone's address book.
 */
public class BeanContactLocal {
    private String name;
    private String phone;
    private String email;
    private String avatar;

    public BeanContactLocal(String name, String phone, String email, String avatar) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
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
