/*
 * One page of associated approvals: list holds the AssociatedApprove rows, and has_next_page is an
 * int flag for further pages.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 关联审批分页 (getassociatelist, the data member).
 */
public class AssociateData {

    private int has_next_page;
    private List<AssociatedApprove> list;

    public int getHas_next_page() {
        return has_next_page;
    }

    public List<AssociatedApprove> getList() {
        return list;
    }
}
