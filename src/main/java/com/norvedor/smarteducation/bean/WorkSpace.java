/*
 * A workspace tile with the ints id, res and type and the strings titile and descrepiton, all set
 * and read through plain accessors. The ints get no range check, and a new tile holds 0 and nulls
 * until its setters run.
 */
package com.norvedor.smarteducation.bean;

/**
 * 工作台磁贴
 */
public class WorkSpace {

    private int id;
    private int res;
    private String titile;
    private String descrepiton;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getDescrepiton() {
        return descrepiton;
    }

    public void setDescrepiton(String descrepiton) {
        this.descrepiton = descrepiton;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
