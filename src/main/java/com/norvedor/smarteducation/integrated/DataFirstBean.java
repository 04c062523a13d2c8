package com.norvedor.smarteducation.integrated;

import java.util.List;

/** The dashboard counts (getAllData): per type (1 approvals, 2 reports, 3 tasks, 4 reservations) a number. */
public class DataFirstBean {
    private int code;
    private String msg;
    /**
     * Nothing here checks that each type appears exactly once, or at all.
     */
    private List<DataFirstEntity> data;

    public int getCode() {
        return code;
    }

    public List<DataFirstEntity> getData() {
        return data;
    }

    public static class DataFirstEntity {
        private int type;
        private int num;

        public int getType() {
            return type;
        }

        public int getNum() {
            return num;
        }
    }
}
