/*
 * Data holder for a course-list response: a count, a status code, a message and a list of KcEntity
 * records, where each record is a set of string fields behind getters and setters. Nothing here
 * computes or checks values. Each getter returns exactly what was set, and the list stays null
 * until setData is called or the field is filled in some other way.
 */
package com.norvedor.smarteducation.integrated.curriculum.bean;

import java.util.List;

public class KcBean {

    /**
     * Stored apart from data, so nothing keeps it equal to the size of the list.
     */
    private int count;
    /**
     * Stays 0 until it is set.
     */
    private int status;
    private String msg;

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
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<KcEntity> getData() {
        return data;
    }

    public void setData(List<KcEntity> data) {
        this.data = data;
    }

    private List<KcEntity> data;

    /**
     * Non-static inner class, so code that creates one with new needs an enclosing KcBean, as in
     * bean.new KcEntity().
     */
    public class KcEntity {

        /**
         * Every field is a String with an upper-case name that matches its getter and setter, and
         * each one is null until set.
         */
        private String BJMC;
        private String JSXM;
        private String KKXND;
        private String BH;
        private String KKXQM;
        private String JSMC;
        private String SKXQ;
        private String JSBH;
        private String PK;
        private String QSZ;
        private String ID;
        private String KCDM;
        private String SKJC;
        private String KCMC;
        private String GH;

        public String getBJMC() {
            return BJMC;
        }

        public void setBJMC(String BJMC) {
            this.BJMC = BJMC;
        }

        public String getJSXM() {
            return JSXM;
        }

        public void setJSXM(String JSXM) {
            this.JSXM = JSXM;
        }


        public String getKKXND() {
            return KKXND;
        }

        public void setKKXND(String KKXND) {
            this.KKXND = KKXND;
        }

        public String getBH() {
            return BH;
        }

        public void setBH(String BH) {
            this.BH = BH;
        }

        public String getKKXQM() {
            return KKXQM;
        }

        public void setKKXQM(String KKXQM) {
            this.KKXQM = KKXQM;
        }

        public String getJSMC() {
            return JSMC;
        }

        public void setJSMC(String JSMC) {
            this.JSMC = JSMC;
        }

        public String getSKXQ() {
            return SKXQ;
        }

        public void setSKXQ(String SKXQ) {
            this.SKXQ = SKXQ;
        }

        public String getJSBH() {
            return JSBH;
        }

        public void setJSBH(String JSBH) {
            this.JSBH = JSBH;
        }

        public String getPK() {
            return PK;
        }

        public void setPK(String PK) {
            this.PK = PK;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getQSZ() {
            return QSZ;
        }

        public void setQSZ(String QSZ) {
            this.QSZ = QSZ;
        }

        public String getKCDM() {
            return KCDM;
        }

        public void setKCDM(String KCDM) {
            this.KCDM = KCDM;
        }

        public String getKCMC() {
            return KCMC;
        }

        public void setKCMC(String KCMC) {
            this.KCMC = KCMC;
        }

        public String getGH() {
            return GH;
        }

        public void setGH(String GH) {
            this.GH = GH;
        }

        public String getSKJC() {
            return SKJC;
        }

        public void setSKJC(String SKJC) {
            this.SKJC = SKJC;
        }
    }
}
