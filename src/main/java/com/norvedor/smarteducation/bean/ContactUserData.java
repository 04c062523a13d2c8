/*
 * One page of contact people: list holds the ContactUserInfo rows, and has_next_page is an int
 * flag for further pages.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 联系人分页 (getcontactlist / getcontactlistsearch / getfavourite, the data member).
 */
public class ContactUserData {

    private int has_next_page;
    private List<ContactUserInfo> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<ContactUserInfo> getList() {
        return list;
    }
}
