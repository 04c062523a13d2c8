/*
 * Serializable holder for a beacon id, a name and a room id, all strings, so an entry can go into
 * an Intent or Bundle as a Serializable extra; the accessors only read and write these fields.
 */
package com.norvedor.smarteducation.integrated.curriculum.bean;

import java.io.Serializable;

/**
 * Beacon 列表实体类
 */
public class iBecanListBean implements Serializable {

    private String beaconid;
    private String name;
    private String roomid;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getBeaconid() {
        return beaconid;
    }

    public void setBeaconid(String beaconid) {
        this.beaconid = beaconid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
