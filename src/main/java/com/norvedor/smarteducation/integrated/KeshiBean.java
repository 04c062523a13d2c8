/*
 * Holds a class-hour answer: a status, a message and three counts in KeshiData. All of them are
 * only readable through getters, and nothing here sets them.
 */
package com.norvedor.smarteducation.integrated;

/** A teacher's class hours (lt_mobile aff/couerse/count): status 200 when it worked. */
public class KeshiBean {
    private int status;
    private String msg;
    private KeshiData data;

    public int getStatus() {
        return status;
    }

    public KeshiData getData() {
        return data;
    }

    /**
     * The counts as received; percentage is its own int and is not computed here from the other
     * two.
     */
    public static class KeshiData {
        private int totalClassHour;
        private int inClass;
        private int percentage;

        public int getTotalClassHour() {
            return totalClassHour;
        }

        public int getInClass() {
            return inClass;
        }

        public int getPercentage() {
            return percentage;
        }
    }
}
