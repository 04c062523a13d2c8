package com.norvedor.smarteducation.integrated.salary.activity.bean;

import java.io.Serializable;
import java.util.List;

/** One line of a pay slip (getSalaryList): its title ("时间", "实发合计", ...), value and, for "其他", its parts. */
public class SalaryStringBean implements Serializable {
    private String title;
    private String content;
    /**
     * Parts are lines of the same type; the rest stay null unless the answer fills them.
     */
    private List<SalaryStringBean> detai;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<SalaryStringBean> getDetai() {
        return detai;
    }
}
