/*
 * Holds one boolean flag, has_tobe_operated, which stays false until setHas_tobe_operated sets it.
 */
package com.norvedor.smarteducation.bean;

public class HomePageStatus {

    private boolean has_tobe_operated;

    public boolean getHas_tobe_operated() {
        return has_tobe_operated;
    }

    public void setHas_tobe_operated(boolean has_tobe_operated) {
        this.has_tobe_operated = has_tobe_operated;
    }
}
