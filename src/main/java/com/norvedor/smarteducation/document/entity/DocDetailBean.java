/*
 * Holds the getofficedetail answer as fields; the detail screen keeps only getData().
 * DataDetailBean and the nested types it holds implement Serializable, so the whole detail can
 * travel in an Intent. Any field added to them must be Serializable too, as the Attachment type
 * must be. Field names mirror the JSON keys one to one, and no type here has setters.
 */
package com.norvedor.smarteducation.document.entity;

import com.norvedor.smarteducation.bean.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * 公文详情 (getofficedetail: the whole answer, {code, msg, data}). The data travels to the edit
 * screen as the extra "document_detail".
 */
public class DocDetailBean {

    private int code;
    private String msg;
    private DataDetailBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDetailBean getData() {
        return data;
    }

    /**
     * Read-only once built. The detail screen compares status with 0, 20 and 40 to decide which
     * controls it shows.
     */
    public static class DataDetailBean implements Serializable {
        private String office_id;
        private String title;
        /**
         * The writer's id. The screen compares it with the signed-in user's id to show editing and
         * to mark who sent the document.
         */
        private String u_id;
        private String u_name;
        private String u_head_img;
        private String created_time;
        /** as in DocListBean.DocList */
        private int status;
        /**
         * Compared with equals against the signed-in user's id to decide whether the audit or
         * archive controls appear.
         */
        private String cur_auditer_id;
        private String cur_auditer_name;
        private OfficeForm office_form;
        /**
         * The detail screen lists these names in order and opens the entry at the tapped position.
         */
        private List<Attachment> attachment_list;
        /** the office leader chosen when it was written */
        private PreSelPerson pre_sel_person;
        /**
         * Copied whole into the screen's course list on every load. Its order is the order shown.
         */
        private List<AuditPersonList> audit_person_list;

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

        public OfficeForm getOffice_form() {
            return office_form;
        }

        public List<Attachment> getAttachment_list() {
            return attachment_list;
        }

        public PreSelPerson getPre_sel_person() {
            return pre_sel_person;
        }

        public List<AuditPersonList> getAudit_person_list() {
            return audit_person_list;
        }
    }

    /** 公文单: the form's fields. */
    public static class OfficeForm implements Serializable {
        private String received_date;
        /**
         * Kept as text, and shown as it arrives.
         */
        private String office_count;
        private String office_unit;
        private String office_no;
        private String office_title;
        private String remark;

        public String getReceived_date() {
            return received_date;
        }

        public String getOffice_count() {
            return office_count;
        }

        public String getOffice_unit() {
            return office_unit;
        }

        public String getOffice_no() {
            return office_no;
        }

        public String getOffice_title() {
            return office_title;
        }

        public String getRemark() {
            return remark;
        }
    }

    public static class PreSelPerson implements Serializable {
        private String audit_person_id;
        private String executer_id;
        private String executer_name;
        private String executer_head_img;

        public String getAudit_person_id() {
            return audit_person_id;
        }

        public String getExecuter_id() {
            return executer_id;
        }

        public String getExecuter_name() {
            return executer_name;
        }

        public String getExecuter_head_img() {
            return executer_head_img;
        }
    }

    /**
     * One step of the document's course. status: 0 待审核, 10 已同意, 20 不同意, 30 已取消,
     * 40 待归档, 50 已归档, 60 待办理, 70 已办理.
     */
    public static class AuditPersonList implements Serializable {
        /**
         * The id sent back as executer_id when this person is reminded.
         */
        private String executer_id;
        private String executer_name;
        private String executer_head_img;
        private String executer_sign_img;
        private int status;
        /**
         * Matches the audit_content parameter that the detail screen posts along with its
         * decision.
         */
        private String audit_content;
        private String audit_time;
        private String send_person;

        public String getExecuter_id() {
            return executer_id;
        }

        public String getExecuter_name() {
            return executer_name;
        }

        public String getExecuter_head_img() {
            return executer_head_img;
        }

        public String getExecuter_sign_img() {
            return executer_sign_img;
        }

        public int getStatus() {
            return status;
        }

        public String getAudit_content() {
            return audit_content;
        }

        public String getAudit_time() {
            return audit_time;
        }

        public String getSend_person() {
            return send_person;
        }
    }
}
