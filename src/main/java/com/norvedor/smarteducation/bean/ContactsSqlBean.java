/*
 * Holds a list of contact records, each a ContactsSqlEntity, and lets the records be sorted by
 * their pinyin text. The holder exposes only its data list, while each record carries personal,
 * organization and index fields, every one with a getter and a setter. The nested record is
 * Serializable but the holder is not, so Java serialization works on the records or on a list of
 * them, but not on the holder.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录缓存 (getcontactssqlite, kept in SimpleCache under "contacts").
 */
public class ContactsSqlBean {

    /**
     * data is null until it is filled; getData returns this same list, so sorting it in place, for
     * example with Collections.sort, reorders the holder's contents.
     */
    private List<ContactsSqlEntity> data;

    public List<ContactsSqlEntity> getData() {
        return data;
    }

    /**
     * One person; sorts by pinyin like ContactUserInfo.
     */
    public static class ContactsSqlEntity implements Serializable, Comparable<ContactsSqlEntity> {

        private String id;
        private String name;
        private String nick_name;
        private String avatar;
        private String department;
        private String email;
        private String mobile_phone;
        private String telephone;
        /**
         * The person's organization unit is held as id, code and name text, with no link to
         * Contact objects in this class.
         */
        private String org_id;
        private String org_code;
        private String org_name;
        private String sign_text;
        /**
         * initial, full_initial and pinyin are kept separately; only pinyin drives compareTo, and
         * sort is one more string that the ordering here does not use.
         */
        private String initial;
        private String full_initial;
        private String pinyin;
        private String sort;
        /**
         * is_collect is an unchecked int, and selecter is a boolean that starts false.
         */
        private int is_collect;
        private boolean selecter;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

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

        public String getSign_text() {
            return sign_text;
        }

        public void setSign_text(String sign_text) {
            this.sign_text = sign_text;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public String getFull_initial() {
            return full_initial;
        }

        public void setFull_initial(String full_initial) {
            this.full_initial = full_initial;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(int is_collect) {
            this.is_collect = is_collect;
        }

        public boolean isSelecter() {
            return selecter;
        }

        public void setSelecter(boolean selecter) {
            this.selecter = selecter;
        }

        /**
         * Same rule as ContactUserInfo: a null pinyin becomes "", so it sorts first and two nulls
         * compare equal. Example: "chen" against "chen" gives 0, and "chen" against "Chen" is
         * positive because 'c' (99) is above 'C' (67).
         */
        @Override
        public int compareTo(ContactsSqlEntity another) {
            String a = pinyin == null ? "" : pinyin;
            String b = another.pinyin == null ? "" : another.pinyin;
            return a.compareTo(b);
        }
    }
}
