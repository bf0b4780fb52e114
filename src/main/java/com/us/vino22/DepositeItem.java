/*
 * Holds one deposit line as account id, amount and optional customer name, all as strings, and
 * converts it to and from org.json objects keyed by shared Constants keys. toJsonObject writes
 * only the id and amount, while toJsonObjectFull also writes the name.
 */
package com.us.vino22;

import org.json.JSONObject;

public class DepositeItem {


    /**
     * These default to empty strings, so a partly read or unset item still serializes without
     * nulls.
     */
    public String accountId = "", accountName = "", amount = "";
    public  boolean error = false;
    public String msg;

    public DepositeItem() {
    }

    public DepositeItem(String accountId, String amount) {
        this.accountId = accountId;
        this.amount = amount;
    }

    /**
     * Fields are read in the order id, amount, name, and getString throws on a missing key. So if
     * the amount key is missing, accountId is already set while amount and accountName stay "".
     */
    public DepositeItem(JSONObject jsonObject) {
        try {
            this.accountId = jsonObject.getString(Constants.UserAccount.Account_Number);
            this.amount = jsonObject.getString(Constants.tblMobileTransfer.Amount);
            this.accountName = jsonObject.getString(Constants.UserAccount.Customer_Name);
        } catch (Exception e) {

        }
    }

    public void setData(String accountId, String amount) {
        this.accountId = accountId;
        this.amount = amount;
    }

    public  JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.UserAccount.Account_Number, accountId);
            jsonObject.put(Constants.tblMobileTransfer.Amount, amount);
        } catch (Exception e) {

        }
        return jsonObject;
    }
    public  JSONObject toJsonObjectFull() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constants.UserAccount.Account_Number, accountId);
            jsonObject.put(Constants.tblMobileTransfer.Amount, amount);
            jsonObject.put(Constants.UserAccount.Customer_Name, accountName);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    enum Type {opened, closed}
}
