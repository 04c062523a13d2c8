/*
 * Holds a whole custom-group reply: code and msg describe the outcome, and data wraps the list of
 * groups. The groups sit two levels down, at getData().getList(), and either step returns null
 * until that part is filled.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义分组列表 (getcustomgrouplist, the whole response).
 */
public class CustomGroupEntity {

    private int code;
    private String msg;
    private CustomGroupData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CustomGroupData getData() {
        return data;
    }

    public static class CustomGroupData {

        private List<CustomSonBean> list;

        public List<CustomSonBean> getList() {
            return list;
        }
    }

    /**
     * One group: an id, a name and a selecter flag that starts false. It is Serializable, unlike
     * the two outer classes.
     */
    public static class CustomSonBean implements Serializable {

        private String group_id;
        private String group_name;
        private boolean selecter;

        public String getGroup_id() {
            return group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public boolean isSelecter() {
            return selecter;
        }

        public void setSelecter(boolean selecter) {
            this.selecter = selecter;
        }
    }
}
