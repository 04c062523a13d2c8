/*
 * Holds two lists of SalaryStringBean, hjmodel and all_list, whose accessors store and return the
 * list references as given; both stay null until set.
 */
package com.norvedor.smarteducation.integrated.salary.activity.bean;

import java.util.List;

public class SalarysEntity {
    private List<SalaryStringBean> hjmodel;
    private List<SalaryStringBean> all_list;

    public List<SalaryStringBean> getHjmodel() {
        return hjmodel;
    }

    public void setHjmodel(List<SalaryStringBean> hjmodel) {
        this.hjmodel = hjmodel;
    }

    public List<SalaryStringBean> getAll_list() {
        return all_list;
    }

    public void setAll_list(List<SalaryStringBean> all_list) {
        this.all_list = all_list;
    }
}
