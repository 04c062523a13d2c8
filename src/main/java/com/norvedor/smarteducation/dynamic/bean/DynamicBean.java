package com.norvedor.smarteducation.dynamic.bean;

import java.util.List;

/** A page of the feed (querydynamic): status 200 when it worked, msg, the posts. */
public class DynamicBean {
    /**
     * Compare with 200 before reading data.
     */
    private int status;
    private String msg;
    /**
     * Filled only from the answer: there is no setter.
     */
    private List<DynamicEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DynamicEntity> getData() {
        return data;
    }
}
