/*
 * A named template table whose elements keep their list order. name is read-only, while
 * setElements_list replaces the whole list reference at once. Serializing the table also writes
 * the Serializable TableModelItem entries in that list.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 模板表格
 */
public class TableModelList implements Serializable {

    private String name;
    private List<TableModelItem> elements_list;

    public String getName() {
        return name;
    }

    public List<TableModelItem> getElements_list() {
        return elements_list;
    }

    public void setElements_list(List<TableModelItem> elements_list) {
        this.elements_list = elements_list;
    }
}
