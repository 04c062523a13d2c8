/*
 * One page of sign records; has_next_page is an int, not a boolean, and list may be null.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 签到分页 (getsignlist, the data member).
 */
public class SignData {

    private int has_next_page;
    private List<Sign> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<Sign> getList() {
        return list;
    }
}
