/*
 * Holds the parsed reply of the custom group member request: a status code, a message and the
 * member list.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 自定义分组成员 (getcustomgroupperson, the whole response).
 */
public class CustomPersonInfoEntity {

    private int code;
    private String msg;
    private List<CustomInfoData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CustomInfoData> getData() {
        return data;
    }

    /**
     * One member. Id, name and picture have getters only; selecter is the only field with a
     * setter, so it carries the selection state kept on the client and is false until set.
     */
    public static class CustomInfoData {

        private String u_id;
        private String u_name;
        private String u_img;
        private boolean selecter;

        public String getU_id() {
            return u_id;
        }

        public String getU_name() {
            return u_name;
        }

        public String getU_img() {
            return u_img;
        }

        public boolean isSelecter() {
            return selecter;
        }

        public void setSelecter(boolean selecter) {
            this.selecter = selecter;
        }
    }
}
