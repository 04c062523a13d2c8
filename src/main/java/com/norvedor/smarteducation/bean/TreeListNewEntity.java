package com.norvedor.smarteducation.bean;

/**
 * 组织机构树 (getOrgTreeListNew, one row of data).
 */
public class TreeListNewEntity {

    /**
     * Only read here; nothing in this class sets it.
     */
    private String name;

    public String getName() {
        return name;
    }
}
