package com.norvedor.smarteducation.bean;

/**
 * 借款单: borrower, reason and amount, drawn by FormUtil.getBorrowBitmap.
 */
public class ApproveBorrow {

    private String person;
    private String reason;
    /**
     * The amount is text and is drawn as given, not as a number.
     */
    private String amount;

    public String getPerson() {
        return person;
    }

    public String getReason() {
        return reason;
    }

    public String getAmount() {
        return amount;
    }
}
