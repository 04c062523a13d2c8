/*
 * Holds a single org_name, which setOrg_name replaces outright with no check.
 */
package com.norvedor.smarteducation.bean;

/**
 * 用户所在部门
 */
public class UserOrgInfo {

    private String org_name;

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }
}
