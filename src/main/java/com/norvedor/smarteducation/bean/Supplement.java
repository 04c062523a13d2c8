package com.norvedor.smarteducation.bean;

/**
 * 补充内容 (supplement_list of a detail): what the applicant added after sending, and when.
 */
public class Supplement {

    private String content;
    private String u_name;
    private String created_time;

    public String getContent() {
        return content;
    }

    public String getU_name() {
        return u_name;
    }

    /**
     * created_time is kept as text. None of the three values has a setter.
     */
    public String getCreated_time() {
        return created_time;
    }
}
