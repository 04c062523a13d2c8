/*
 * An entry whose type, count and created_time are set once by the constructor. There are only
 * getters after that, so a changed count needs a new PanelMsg.
 */
package com.norvedor.smarteducation.bean;

/**
 * 消息面板项
 */
public class PanelMsg {

    private int type;
    private int count;
    private String created_time;

    public PanelMsg(int type, int count, String created_time) {
        this.type = type;
        this.count = count;
        this.created_time = created_time;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getCreated_time() {
        return created_time;
    }
}
