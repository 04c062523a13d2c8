package com.norvedor.smarteducation.bean;

/**
 * 工资 (getSalaryList, the whole response).
 */
public class SalaryEntity {

    /**
     * code reads 0 until written and data stays null, so check data before calling
     * getTakeHomePay().
     */
    private int code;
    private SalaryData data;

    public int getCode() {
        return code;
    }

    public SalaryData getData() {
        return data;
    }

    /**
     * The data of getSalaryList (takeHomePay) and a row of SalaryAdapter (title, content).
     */
    public static class SalaryData {

        /**
         * takeHomePay is kept as text; parse it before any arithmetic.
         */
        private String takeHomePay;
        private String title;
        private String content;

        public String getTakeHomePay() {
            return takeHomePay;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
