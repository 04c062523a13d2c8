/*
 * One page of reports; has_next_page is an int rather than a boolean, and list stays null until
 * filled.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 汇报分页 (getreportlist, the data member).
 */
public class ReportList {

    private int has_next_page;
    private List<ReportBean> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<ReportBean> getList() {
        return list;
    }
}
