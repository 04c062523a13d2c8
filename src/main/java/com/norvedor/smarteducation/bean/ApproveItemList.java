/*
 * One page of approval items: list holds the ApproveItem rows, and has_next_page is an int flag,
 * not a boolean.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 审批列表分页 (getApproves / getdefaltApproves, the data member).
 */
public class ApproveItemList {

    private int has_next_page;
    private List<ApproveItem> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<ApproveItem> getList() {
        return list;
    }
}
