/*
 * Holds one boolean, has_permission, which is false until setHas_permission(true) is called.
 */
package com.norvedor.smarteducation.bean;

public class Permission {
    private boolean has_permission;


    public boolean isHas_permission() {
        return has_permission;
    }

    public void setHas_permission(boolean has_permission) {
        this.has_permission = has_permission;
    }
}
