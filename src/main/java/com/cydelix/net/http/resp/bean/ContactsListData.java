/*
 * Carries the user's contacts list together with the version number it belongs to, with
 * ContactsListBean as one entry. After an entry is read, only its avatar can change, through
 * setAvatar.
 */
package com.cydelix.net.http.resp.bean;

import java.util.List;

/**
 * The user's own contacts kept on the server, with their version.
 */
public class ContactsListData {
    /**
     * A long here, while ReqContactsList sends versions as strings, so it has to become a string
     * before it goes back in a request.
     */
    private long contactsVersion;
    private List<ContactsListBean> contactsList;

    public long getContactsVersion() {
        return contactsVersion;
    }

    public List<ContactsListBean> getContactsList() {
        return contactsList;
    }

    public static class ContactsListBean {
        private String id;
        private String name;
        private String phone;
        private String email;
        private String avatar;

        public String getId() {
            return id;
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

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
