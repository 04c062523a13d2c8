/*
 * One page of meetings; has_next_page is an int rather than a boolean, and list stays null until
 * filled.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 会议分页 (getmeetinglist, the data member).
 */
public class MeetList {

    private int has_next_page;
    private List<Meet> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<Meet> getList() {
        return list;
    }
}
