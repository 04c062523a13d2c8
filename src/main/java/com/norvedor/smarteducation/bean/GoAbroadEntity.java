/*
 * Mutable holder of thirteen String fields, each prefixed abroad, read and written only through
 * paired getters and setters that store values unchanged with no validation.
 */
package com.norvedor.smarteducation.bean;

/**
 * 出国申请
 */

public class GoAbroadEntity {

    private String abroadName;
    private String abroadSex;
    /**
     * abroadAge is a String, not a number, so any arithmetic or range check on age must parse it
     * first and handle non-numeric text.
     */
    private String abroadAge;
    private String abroadOutlook;
    /**
     * abroadPassport, abroadHongKongAndMacaoPass and abroadTaiWai are independent; nothing here
     * requires any of them or checks that one is filled.
     */
    private String abroadPassport;
    private String abroadHongKongAndMacaoPass;
    private String abroadTaiWai;
    private String abroadDepartment;
    private String abroadDestination;
    /**
     * abroadStopTime and abroadGoingTime are free-form strings; no order or format between them is
     * enforced here.
     */
    private String abroadStopTime;
    private String abroadGoingTime;
    private String abroadMatter;
    private String abroadCertificate;

    /**
     * Each unset field reads back as null, since no field has an initial value.
     */
    public String getAbroadName() {
        return abroadName;
    }

    public void setAbroadName(String abroadName) {
        this.abroadName = abroadName;
    }

    public String getAbroadSex() {
        return abroadSex;
    }

    public void setAbroadSex(String abroadSex) {
        this.abroadSex = abroadSex;
    }

    public String getAbroadOutlook() {
        return abroadOutlook;
    }

    public void setAbroadOutlook(String abroadOutlook) {
        this.abroadOutlook = abroadOutlook;
    }

    public String getAbroadPassport() {
        return abroadPassport;
    }

    public void setAbroadPassport(String abroadPassport) {
        this.abroadPassport = abroadPassport;
    }

    public String getAbroadHongKongAndMacaoPass() {
        return abroadHongKongAndMacaoPass;
    }

    public void setAbroadHongKongAndMacaoPass(String abroadHongKongAndMacaoPass) {
        this.abroadHongKongAndMacaoPass = abroadHongKongAndMacaoPass;
    }

    public String getAbroadTaiWai() {
        return abroadTaiWai;
    }

    public void setAbroadTaiWai(String abroadTaiWai) {
        this.abroadTaiWai = abroadTaiWai;
    }

    public String getAbroadDepartment() {
        return abroadDepartment;
    }

    public void setAbroadDepartment(String abroadDepartment) {
        this.abroadDepartment = abroadDepartment;
    }

    /**
     * The accessors for abroadAge come after abroadDepartment's rather than in field order;
     * pairing is by name, so their position has no effect.
     */
    public String getAbroadAge() {
        return abroadAge;
    }

    public void setAbroadAge(String abroadAge) {
        this.abroadAge = abroadAge;
    }

    public String getAbroadDestination() {
        return abroadDestination;
    }

    public void setAbroadDestination(String abroadDestination) {
        this.abroadDestination = abroadDestination;
    }

    public String getAbroadStopTime() {
        return abroadStopTime;
    }

    public void setAbroadStopTime(String abroadStopTime) {
        this.abroadStopTime = abroadStopTime;
    }

    public String getAbroadGoingTime() {
        return abroadGoingTime;
    }

    public void setAbroadGoingTime(String abroadGoingTime) {
        this.abroadGoingTime = abroadGoingTime;
    }

    public String getAbroadMatter() {
        return abroadMatter;
    }

    public void setAbroadMatter(String abroadMatter) {
        this.abroadMatter = abroadMatter;
    }

    public String getAbroadCertificate() {
        return abroadCertificate;
    }

    public void setAbroadCertificate(String abroadCertificate) {
        this.abroadCertificate = abroadCertificate;
    }
}
