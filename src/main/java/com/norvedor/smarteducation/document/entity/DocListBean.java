/*
 * Holds the answer of the document list calls as fields. A page is data.list, and has_next_page
 * tells whether another page exists. Each DocList is read-only except is_concern, whose setter
 * lets a list change the follow mark locally.
 */
package com.norvedor.smarteducation.document.entity;

import java.util.List;

/**
 * 公文列表 (getDoclist / getDoclistAll: the whole answer, {code, msg, data: {has_next_page, list}}).
 */
public class DocListBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int flag rather than a boolean.
         */
        private int has_next_page;
        private List<DocList> list;

        public int getHas_next_page() {
            return has_next_page;
        }

        public List<DocList> getList() {
            return list;
        }
    }

    /**
     * One document. status: 0 传阅中, 10 同意, 20 不同意, 30 取消, 40 待归档, 50 已归档;
     * cur_auditer_* is who has it now.
     */
    public static class DocList {
        private String office_id;
        private String title;
        private String u_id;
        private String u_name;
        private String u_head_img;
        private String created_time;
        private int status;
        private String cur_auditer_id;
        private String cur_auditer_name;
        /**
         * A count plus the url and name of a single attachment.
         */
        private int attach_count;
        private String attach_url;
        private String attach_name;
        private int comm_count;
        private boolean comm_unread;
        /**
         * Getters for these two flags are named is_read() and is_concern().
         */
        private boolean is_read;
        private boolean is_concern;

        public String getOffice_id() {
            return office_id;
        }

        public String getTitle() {
            return title;
        }

        public String getU_id() {
            return u_id;
        }

        public String getU_name() {
            return u_name;
        }

        public String getU_head_img() {
            return u_head_img;
        }

        public String getCreated_time() {
            return created_time;
        }

        public int getStatus() {
            return status;
        }

        public String getCur_auditer_id() {
            return cur_auditer_id;
        }

        public String getCur_auditer_name() {
            return cur_auditer_name;
        }

        public int getAttach_count() {
            return attach_count;
        }

        public String getAttach_url() {
            return attach_url;
        }

        public String getAttach_name() {
            return attach_name;
        }

        public int getComm_count() {
            return comm_count;
        }

        public boolean isComm_unread() {
            return comm_unread;
        }

        public boolean is_read() {
            return is_read;
        }

        public boolean is_concern() {
            return is_concern;
        }

        /**
         * This is the only setter in the file.
         */
        public void setIs_concern(boolean is_concern) {
            this.is_concern = is_concern;
        }
    }
}
