/*
 * Holds a serializable response with a count, a message, a status and a list of SalaryEntity
 * records, all exposed through plain getters and setters. SalaryEntity is a flat record of salary
 * values read and written field by field, with no computation or validation. Nothing in the class
 * links count to the size of data, and any field left unset keeps its Java default.
 */
package com.norvedor.smarteducation.integrated.salary.activity.bean;

import java.io.Serializable;
import java.util.List;

public class SalaryBean implements Serializable {


    /**
     * count, msg and status are stored as given; count is not checked against data.size().
     */
    private int count;
    private String msg;
    private int status;
    /**
     * This stays null until setData is called.
     */
    private List<SalaryEntity> data;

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
     * Returns the stored list reference itself, so changes made by a caller show up in this bean.
     */
    public List<SalaryEntity> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference without copying it, so later edits to that list are
     * visible here.
     */
    public void setData(List<SalaryEntity> data) {
        this.data = data;
    }

    /**
     * As a non-static inner class, each instance holds a reference to an enclosing SalaryBean and
     * must be created through one, for example outer.new SalaryEntity().
     */
    public class SalaryEntity {

        /**
         * Amount fields are float and default to 0 when unset, while GZSSSJ, ZYXM, ID and YGBH are
         * Strings that default to null. A float keeps only about seven significant digits, so
         * 12345.67 is held as 12345.669921875.
         */
        private float SJ;
        private float SFHJ;
        private float YFHJ;
        private String GZSSSJ;
        private String ZYXM;
        private float YX;
        private float NF;
        private String ID;
        private String YGBH;
        private float ZYNJ;
        private float GWGZ;
        private float JXGZ;
        private float YKHJ;
        private float HF;
        private float XJGZ;
        private float XNJT;
        private float YLBX;
        private float GJJ;
        private float BK;


        /**
         * Every accessor in this class reads or writes its matching field directly, with no
         * rounding, conversion or range check.
         */
        public float getYLBX() {
            return YLBX;
        }

        public void setYLBX(float YLBX) {
            this.YLBX = YLBX;
        }

        public float getGJJ() {
            return GJJ;
        }

        public void setGJJ(float GJJ) {
            this.GJJ = GJJ;
        }

        public float getBK() {
            return BK;
        }

        public void setBK(float BK) {
            this.BK = BK;
        }

        public String getGZSSSJ() {
            return GZSSSJ;
        }

        public void setGZSSSJ(String GZSSSJ) {
            this.GZSSSJ = GZSSSJ;
        }

        public float getZYNJ() {
            return ZYNJ;
        }

        public void setZYNJ(float ZYNJ) {
            this.ZYNJ = ZYNJ;
        }

        public float getSJ() {
            return SJ;
        }

        public void setSJ(float SJ) {
            this.SJ = SJ;
        }

        public float getNF() {
            return NF;
        }

        public void setNF(float NF) {
            this.NF = NF;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getYGBH() {
            return YGBH;
        }

        public void setYGBH(String YGBH) {
            this.YGBH = YGBH;
        }

        public float getYKHJ() {
            return YKHJ;
        }

        public void setYKHJ(float YKHJ) {
            this.YKHJ = YKHJ;
        }

        public String getZYXM() {
            return ZYXM;
        }

        public void setZYXM(String ZYXM) {
            this.ZYXM = ZYXM;
        }

        public float getHF() {
            return HF;
        }

        public void setHF(float HF) {
            this.HF = HF;
        }

        public float getYX() {
            return YX;
        }

        public void setYX(float YX) {
            this.YX = YX;
        }

        public float getSFHJ() {
            return SFHJ;
        }

        public void setSFHJ(float SFHJ) {
            this.SFHJ = SFHJ;
        }

        public float getGWGZ() {
            return GWGZ;
        }

        public void setGWGZ(float GWGZ) {
            this.GWGZ = GWGZ;
        }

        public float getJXGZ() {
            return JXGZ;
        }

        public void setJXGZ(float JXGZ) {
            this.JXGZ = JXGZ;
        }

        public float getYFHJ() {
            return YFHJ;
        }

        public void setYFHJ(float YFHJ) {
            this.YFHJ = YFHJ;
        }

        public float getXNJT() {
            return XNJT;
        }

        public void setXNJT(float XNJT) {
            this.XNJT = XNJT;
        }

        public float getXJGZ() {
            return XJGZ;
        }

        public void setXJGZ(float XJGZ) {
            this.XJGZ = XJGZ;
        }
    }
}
