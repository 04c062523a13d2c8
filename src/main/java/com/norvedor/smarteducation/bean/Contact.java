/*
 * Holds one department of the organization: id, name, code, the booleans allow_next and is_last,
 * and a count, all read-only.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 组织机构 (getcontacts, one department).
 */
public class Contact implements Serializable {

    private String id;
    private String name;
    private String code;
    private boolean allow_next;
    private boolean is_last;
    private int count;
    /**
     * mSelect is public with no accessors, so callers set it directly; it starts false.
     */
    public boolean mSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean getAllow_next() {
        return allow_next;
    }

    public boolean getIs_last() {
        return is_last;
    }

    public int getCount() {
        return count;
    }
}
