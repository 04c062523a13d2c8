/*
 * Serializable form state for a trip request: header fields such as name, reason, budget and
 * dates, four fixed personal/destination pairs, a send_car string, a send_plance flag and a list
 * of Journey legs. Every accessor only stores or returns its field. No value is derived from
 * another, so keeping days, dates and legs consistent is up to the caller.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization covers listJourney too, which succeeds only when the assigned List implementation
 * and every element in it are serializable; Journey implements Serializable.
 */
public class JourneyForm implements Serializable {

    private String name;
    /**
     * reason and reson are two separate fields with separate accessors; setting one never changes
     * the other, so code must read the same one it wrote.
     */
    private String reason;
    private String budget;
    private String advance;
    private String edit_title;
    private String journey_name;
    private String journey_delete;
    private String begin_date;
    private String end_date;
    /**
     * days is an int defaulting to 0 and is not computed from begin_date and end_date, which stay
     * unparsed strings.
     */
    private int days;
    private String send_car;
    private String reson;

    /**
     * The four personal/destination pairs are fixed slots numbered 1 to 4, independent of
     * listJourney; there is no slot for a fifth entry.
     */
    private String personal1;
    private String destination1;
    private String personal2;
    private String destination2;
    private String personal3;
    private String destination3;
    private String personal4;
    private String destination4;
    private String task_info;

    private List<Journey> listJourney;

    public String getPersonal1() {
        return personal1;
    }

    public void setPersonal1(String personal1) {
        this.personal1 = personal1;
    }

    public String getDestination1() {
        return destination1;
    }

    public void setDestination1(String destination1) {
        this.destination1 = destination1;
    }

    public String getPersonal2() {
        return personal2;
    }

    public void setPersonal2(String personal2) {
        this.personal2 = personal2;
    }

    public String getDestination2() {
        return destination2;
    }

    public void setDestination2(String destination2) {
        this.destination2 = destination2;
    }

    public String getPersonal3() {
        return personal3;
    }

    public void setPersonal3(String personal3) {
        this.personal3 = personal3;
    }

    public String getDestination3() {
        return destination3;
    }

    public void setDestination3(String destination3) {
        this.destination3 = destination3;
    }

    public String getPersonal4() {
        return personal4;
    }

    public void setPersonal4(String personal4) {
        this.personal4 = personal4;
    }

    public String getDestination4() {
        return destination4;
    }

    public void setDestination4(String destination4) {
        this.destination4 = destination4;
    }

    public String getTask_info() {
        return task_info;
    }

    public void setTask_info(String task_info) {
        this.task_info = task_info;
    }

    public String getReson() {
        return reson;
    }

    public void setReson(String reson) {
        this.reson = reson;
    }

    public String getSend_car() {
        return send_car;
    }

    public void setSend_car(String send_car) {
        this.send_car = send_car;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }


    /**
     * send_plance is a boolean defaulting to false, while send_car is a String; the two are
     * unrelated in this class.
     */
    private boolean send_plance;

    public boolean isSend_plance() {
        return send_plance;
    }

    public void setSend_plance(boolean send_plance) {
        this.send_plance = send_plance;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getJourney_name() {
        return journey_name;
    }

    public void setJourney_name(String journey_name) {
        this.journey_name = journey_name;
    }

    public String getJourney_delete() {
        return journey_delete;
    }

    public void setJourney_delete(String journey_delete) {
        this.journey_delete = journey_delete;
    }

    public String getEdit_title() {
        return edit_title;
    }

    public void setEdit_title(String edit_title) {
        this.edit_title = edit_title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getAdvance() {
        return advance;
    }

    public void setAdvance(String advance) {
        this.advance = advance;
    }

    /**
     * getListJourney returns the stored list itself, so adding to or removing from it changes this
     * form; it is null until setListJourney is called.
     */
    public List<Journey> getListJourney() {
        return listJourney;
    }

    public void setListJourney(List<Journey> listJourney) {
        this.listJourney = listJourney;
    }



}
