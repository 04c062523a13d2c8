/*
 * Holds a list-style response for personal records: a count, a status code, a message and a list
 * of PersonalInfor entries, each a flat set of string fields plus one int. Both classes only store
 * and return values; no setter checks, converts or copies its argument, so null and empty strings
 * pass through unchanged. PersonalInfor is a non-static inner class, so each instance is tied to
 * an enclosing PersonInfo, and serializing an entry also writes that enclosing object because
 * PersonInfo is Serializable too.
 */
package com.norvedor.smarteducation.integrated.personal.bean;

import java.io.Serializable;
import java.util.List;

public class PersonInfo implements Serializable {

    /**
     * Stored as given; nothing here keeps it equal to the size of data, so read data's size when
     * the number of loaded entries matters.
     */
    private int count;
    /**
     * Plain int holder that is 0 until set; whether a value means success is decided by the code
     * that reads it, not by this class.
     */
    private int status;
    private String msg;
    /**
     * Null until setData is called, so callers must check it before iterating.
     */
    private List<PersonalInfor> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object.
     */
    public List<PersonalInfor> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list show up
     * here.
     */
    public void setData(List<PersonalInfor> data) {
        this.data = data;
    }

    /**
     * Not static: outside PersonInfo an instance is made with an existing PersonInfo as outer.new
     * PersonalInfor(), and it can reach the enclosing fields through PersonInfo.this.
     */
    public  class PersonalInfor implements Serializable {
        private String name;
        private String group;
        private String native_place;
        private String political_attitudes;
        private String mail;
        private String phone;
        private String type;
        private String education;
        /**
         * A String, unlike the outer class's list of the same name; inside this class the bare
         * name data means this field, and getData here returns it, not the outer list.
         */
        private String data;

        private String touxiang;
        private String CSRQ;  //出生日期
        private String CJGZNY;  //参加工作年月
        private String HYZKM; //婚姻状况码
        private String XB;  //性别
        private String LXRQ;  //离校日期
        private String BYYX;  //毕业院校
        /**
         * The only int among the record fields, so it reads as 0 rather than null when no value
         * was ever set; code that tests for a missing value cannot tell that from a real 0.
         */
        private int BMBM;  //所属部门

        private String ZGXL;  //最高学历
        private String DQZT;  //当前职务
        private String SXZY;  //所学专业
        private String MZM;  //民族

        private String GH;  //工号
        private String BMMC;  //所属部门名称
        private String SSSZQK;  //编制情况
        private String ID;
        private String NF;  // 年份
        private String JSLX;  //教师类型
        private String SFZJH;  //身份证件号
        private String XM;  //姓名
        private String ZGXWM;  // 最高学位码
        private  String ZZMMM; //政治面貌码
        private String JZGLB;  //教职工类别
        private String BZLB;  //编制类别
        private String JG;  //籍贯
        private String YXG;  //意向岗
        private String SJHM;  //手机号码

        /**
         * The upper-case accessors keep the field name unchanged in the method name, e.g. field
         * SJHM has getSJHM and setSJHM, rather than turning it into camel case.
         */
        public String getSJHM() {
            return SJHM;
        }

        public void setSJHM(String SJHM) {
            this.SJHM = SJHM;
        }

        public String getYXG() {
            return YXG;
        }

        public void setYXG(String YXG) {
            this.YXG = YXG;
        }

        public String getJG() {
            return JG;
        }

        public void setJG(String JG) {
            this.JG = JG;
        }

        public String getBZLB() {
            return BZLB;
        }

        public void setBZLB(String BZLB) {
            this.BZLB = BZLB;
        }

        public String getJZGLB() {
            return JZGLB;
        }

        public void setJZGLB(String JZGLB) {
            this.JZGLB = JZGLB;
        }

        public String getZZMMM() {
            return ZZMMM;
        }

        public void setZZMMM(String ZZMMM) {
            this.ZZMMM = ZZMMM;
        }

        public String getZGXWM() {
            return ZGXWM;
        }

        public void setZGXWM(String ZGXWM) {
            this.ZGXWM = ZGXWM;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String XM) {
            this.XM = XM;
        }

        public String getSFZJH() {
            return SFZJH;
        }

        public void setSFZJH(String SFZJH) {
            this.SFZJH = SFZJH;
        }

        public String getJSLX() {
            return JSLX;
        }

        public void setJSLX(String JSLX) {
            this.JSLX = JSLX;
        }

        public String getNF() {
            return NF;
        }

        public void setNF(String NF) {
            this.NF = NF;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getSSSZQK() {
            return SSSZQK;
        }

        public void setSSSZQK(String SSSZQK) {
            this.SSSZQK = SSSZQK;
        }

        public String getBMMC() {
            return BMMC;
        }

        public void setBMMC(String BMMC) {
            this.BMMC = BMMC;
        }

        public String getGH() {
            return GH;
        }

        public void setGH(String GH) {
            this.GH = GH;
        }

        public String getMZM() {
            return MZM;
        }

        public void setMZM(String MZM) {
            this.MZM = MZM;
        }

        public String getSXZY() {
            return SXZY;
        }

        public void setSXZY(String SXZY) {
            this.SXZY = SXZY;
        }

        public String getDQZT() {
            return DQZT;
        }

        public void setDQZT(String DQZT) {
            this.DQZT = DQZT;
        }

        public String getZGXL() {
            return ZGXL;
        }

        public void setZGXL(String ZGXL) {
            this.ZGXL = ZGXL;
        }

        public String getLXRQ() {
            return LXRQ;
        }

        public void setLXRQ(String LXRQ) {
            this.LXRQ = LXRQ;
        }

        /**
         * Returns 0 when setBMBM was never called, since int fields default to zero.
         */
        public int getBMBM() {
            return BMBM;
        }

        public void setBMBM(int BMBM) {
            this.BMBM = BMBM;
        }

        public String getBYYX() {
            return BYYX;
        }

        public void setBYYX(String BYYX) {
            this.BYYX = BYYX;
        }

        public String getXB() {
            return XB;
        }

        public void setXB(String XB) {
            this.XB = XB;
        }

        public String getHYZKM() {
            return HYZKM;
        }

        public void setHYZKM(String HYZKM) {
            this.HYZKM = HYZKM;
        }

        public String getCJGZNY() {
            return CJGZNY;
        }

        public void setCJGZNY(String CJGZNY) {
            this.CJGZNY = CJGZNY;
        }

        public String getCSRQ() {
            return CSRQ;
        }

        public void setCSRQ(String CSRQ) {
            this.CSRQ = CSRQ;
        }

        public String getTouxiang() {
            return touxiang;
        }

        public void setTouxiang(String touxiang) {
            this.touxiang = touxiang;
        }

        /**
         * The lower-case fields from name to data form a second set of details beside the
         * upper-case ones; the class does not link the two, so setting name leaves XM unchanged.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        /**
         * Keeps the underscore from the field name, giving getNative_place and setNative_place.
         */
        public String getNative_place() {
            return native_place;
        }

        public void setNative_place(String native_place) {
            this.native_place = native_place;
        }

        public String getPolitical_attitudes() {
            return political_attitudes;
        }

        public void setPolitical_attitudes(String political_attitudes) {
            this.political_attitudes = political_attitudes;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }


    }
}
