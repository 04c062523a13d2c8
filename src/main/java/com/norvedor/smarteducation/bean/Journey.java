/*
 * Serializable record of one trip leg: start and end places, start and end times, travel way, day
 * count, an int item and a name, each with plain accessors.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field stops previously serialized Journey objects from being read back.
 */
public class Journey implements Serializable {

    private String startdestrict;
    private String destination;
    private String starttime;
    private String endtime;
    private String travel_way;
    /**
     * travel_days is a String while travel_item is an int defaulting to 0; neither is computed
     * from starttime and endtime here, so they can disagree.
     */
    private String travel_days;
    private int travel_item;
    private String travel_name;

    public String getStartdestrict() {
        return startdestrict;
    }

    public void setStartdestrict(String startdestrict) {
        this.startdestrict = startdestrict;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTravel_way() {
        return travel_way;
    }

    public void setTravel_way(String travel_way) {
        this.travel_way = travel_way;
    }

    public String getTravel_days() {
        return travel_days;
    }

    public void setTravel_days(String travel_days) {
        this.travel_days = travel_days;
    }

    public int getTravel_item() {
        return travel_item;
    }

    public void setTravel_item(int travel_item) {
        this.travel_item = travel_item;
    }

    public String getTravel_name() {
        return travel_name;
    }

    public void setTravel_name(String travel_name) {
        this.travel_name = travel_name;
    }
}
