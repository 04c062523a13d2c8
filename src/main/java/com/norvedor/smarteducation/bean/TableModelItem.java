/*
 * One element of a template table. Its id, name, sort, type and data are all strings, and each can
 * be replaced through its setter. Because the class is Serializable and every field is a String,
 * an item can be written with Java serialization as it is.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 模板表格的一项
 */
public class TableModelItem implements Serializable {

    private String element_id;
    private String element_name;
    /**
     * element_sort is text, so ordering by it as a string puts "10" before "2".
     */
    private String element_sort;
    private String element_type;
    private String element_data;

    public String getElement_id() {
        return element_id;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }

    public String getElement_name() {
        return element_name;
    }

    public void setElement_name(String element_name) {
        this.element_name = element_name;
    }

    public String getElement_sort() {
        return element_sort;
    }

    public void setElement_sort(String element_sort) {
        this.element_sort = element_sort;
    }

    public String getElement_type() {
        return element_type;
    }

    public void setElement_type(String element_type) {
        this.element_type = element_type;
    }

    public String getElement_data() {
        return element_data;
    }

    public void setElement_data(String element_data) {
        this.element_data = element_data;
    }
}
