/*
 * Wraps a list of organization entries. Each entry carries its own id, code, name and parent id, a
 * depth, two booleans that callers flip through setters, and a list of contacts attached to it.
 * parent_id refers to another entry by id only; nothing here links entries together or checks
 * those references. data may be null until it is filled.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 组织机构缓存 (getorganizesqlite, kept in SimpleCache under "organizes").
 */
public class OrganizeSqlBean {

    private List<OrganizeSqlEntity> data;

    public List<OrganizeSqlEntity> getData() {
        return data;
    }

    /**
     * Implements Serializable, so writing an entry with Java serialization also writes
     * contactsData; that succeeds only if the list and every ContactsSqlEntity in it are
     * serializable.
     */
    public static class OrganizeSqlEntity implements Serializable {

        private String org_id;
        private String org_code;
        private String org_name;
        private String parent_id;
        /**
         * order is a String, so if entries are sorted on it the comparison is textual and "10"
         * comes before "9".
         */
        private String order;
        private String user_ordertype;
        /**
         * depth has a getter but no setter, so no code here changes it after the entry is filled;
         * it starts at 0.
         */
        private int depth;
        /**
         * select and child start as false, and setSelect and setChild overwrite them with no other
         * side effect.
         */
        private boolean select;
        private boolean child;
        /**
         * Starts null; setContactsData stores the given list reference itself, so later changes to
         * that list show through this entry.
         */
        private List<ContactsSqlBean.ContactsSqlEntity> contactsData;

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getOrg_code() {
            return org_code;
        }

        public void setOrg_code(String org_code) {
            this.org_code = org_code;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getUser_ordertype() {
            return user_ordertype;
        }

        public void setUser_ordertype(String user_ordertype) {
            this.user_ordertype = user_ordertype;
        }

        public int getDepth() {
            return depth;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isChild() {
            return child;
        }

        public void setChild(boolean child) {
            this.child = child;
        }

        public List<ContactsSqlBean.ContactsSqlEntity> getContactsData() {
            return contactsData;
        }

        public void setContactsData(List<ContactsSqlBean.ContactsSqlEntity> contactsData) {
            this.contactsData = contactsData;
        }
    }
}
