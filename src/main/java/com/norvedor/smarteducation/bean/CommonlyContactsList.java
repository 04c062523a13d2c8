/*
 * One page of frequently used contacts: list holds the CommonlyContactsBean rows, and
 * has_next_page is an int flag for further pages.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 常用联系人分页 (user_favorite_list, the data member).
 */
public class CommonlyContactsList {

    private int has_next_page;
    private List<CommonlyContactsBean> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<CommonlyContactsBean> getList() {
        return list;
    }
}
