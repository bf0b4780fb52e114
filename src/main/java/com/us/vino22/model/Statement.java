package com.us.vino22.model;

/**
 * One row of the last 30 transactions, as Gson reads it from getLast30Transactions.
 */
public class Statement {
    private String particulars;
    private String debit;
    private String credit;
    private String trnDate;

    public String getParticulars() {
        return particulars;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getTrnDate() {
        return trnDate;
    }
}
