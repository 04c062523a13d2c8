/*
 * Adds a child list to BaseChildren; since CourseCate is itself a BaseChildren, the children may
 * include further CourseCate nodes, forming a tree.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

public class CourseCate extends BaseChildren{

    private List<BaseChildren> children;

    public List<BaseChildren> getChildren() {
        return children;
    }

    public void setChildren(List<BaseChildren> children) {
        this.children = children;
    }
}
