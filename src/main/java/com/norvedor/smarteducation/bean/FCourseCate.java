/*
 * Adds a CourseCate child list to BaseChildren; setChildren stores the caller's list itself, not a
 * copy.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 课程类别
 */

public class FCourseCate extends BaseChildren {

    private List<CourseCate> children;

    public List<CourseCate> getChildren() {
        return children;
    }

    public void setChildren(List<CourseCate> children) {
        this.children = children;
    }
}
