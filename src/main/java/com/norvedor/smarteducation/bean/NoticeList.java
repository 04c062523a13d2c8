/*
 * One page of notices, where has_next_page is kept as an int, not a boolean, and list may be null.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 公告分页 (getnoticelist, the data member).
 */
public class NoticeList {

    private int has_next_page;
    private List<Notice> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<Notice> getList() {
        return list;
    }
}
