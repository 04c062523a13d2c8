/*
 * Carries the summary of one approval request (type name, id, number, content, current approver,
 * creation time, status and title) together with two flags, is_checked and is_fold, and an
 * optional nested business-travel record. is_checked starts false and is_fold starts true, so a
 * new instance reports unchecked and folded until a setter changes that. Values pass through plain
 * accessors without checks, and audit_bus_travel stays null until set.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class AssociatedApprove implements Serializable {
    /**
     *title          审批标题
     */
    private boolean is_checked = false;
    private boolean is_fold = true;
    private String title;

    private String audit_type_name;
    private String audit_id;
    private String audit_no;
    private String audit_content;
    private String cur_auditer_name;
    private String created_time;

    private int status;

    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public boolean isIs_fold() {
        return is_fold;
    }

    public void setIs_fold(boolean is_fold) {
        this.is_fold = is_fold;
    }

    public String getAudit_id() {
        return audit_id;
    }

    public void setAudit_id(String audit_id) {
        this.audit_id = audit_id;
    }

    public String getAudit_type_name() {
        return audit_type_name;
    }

    public void setAudit_type_name(String audit_type_name) {
        this.audit_type_name = audit_type_name;
    }

    public String getCur_auditer_name() {
        return cur_auditer_name;
    }

    public void setCur_auditer_name(String cur_auditer_name) {
        this.cur_auditer_name = cur_auditer_name;
    }

    public String getAudit_no() {
        return audit_no;
    }

    public void setAudit_no(String audit_no) {
        this.audit_no = audit_no;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The nested record is held by reference, so edits made to it after setAudit_bus_travel are
     * visible through this instance.
     */
    private AssociatedEntity audit_bus_travel;

    public AssociatedEntity getAudit_bus_travel() {
        return audit_bus_travel;
    }

    public void setAudit_bus_travel(AssociatedEntity audit_bus_travel) {
        this.audit_bus_travel = audit_bus_travel;
    }

    /**
     * AssociatedEntity is a non-static inner class, so each instance is bound to an enclosing
     * AssociatedApprove and must be created through one, as in outer.new AssociatedEntity(); Java
     * serialization of it also writes that enclosing instance.
     */
    public class AssociatedEntity implements Serializable{
        /**
         * send_car : 0
         * reson :
         */

        private int send_plance;

        public int getSend_plance() {
            return send_plance;
        }

        public void setSend_plance(int send_plance) {
            this.send_plance = send_plance;
        }

        /**
         * send_plance and send_car are int codes starting at 0, and reson is free text starting as
         * null.
         */
        private int send_car ;
        private String reson;

        public String getReson() {
            return reson;
        }

        public void setReson(String reson) {
            this.reson = reson;
        }

        public int getSend_car() {
            return send_car;
        }

        public void setSend_car(int send_car) {
            this.send_car = send_car;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
