/*
 * Immutable holder for one contact from the server, matching the five non-key columns of the
 * server contact table. It is built either column by column from a cursor in DaoContactServer or
 * directly from a server list item.
 */
package com.cydelix.db.bean;

import com.cydelix.net.http.resp.bean.ContactsListData;

/**
 * A contact of the user kept on the server.
 */
public class BeanContactServer {
    /**
     * The server's id for the contact, kept as text in contact_id; it is not the table's
     * autoincrement _id.
     */
    private String contactId;
    private String name;
    private String phone;
    private String email;
    private String avatar;

    public BeanContactServer(String contactId, String name, String phone, String email, String avatar) {
        this.contactId = contactId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.avatar = avatar;
    }

    public BeanContactServer(ContactsListData.ContactsListBean item) {
        // The item's id becomes contactId and the other fields copy across by name; a null item
        // throws NullPointerException.
        this(item.getId(), item.getName(), item.getPhone(), item.getEmail(), item.getAvatar());
    }

    public String getContactId() {
        return contactId;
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
