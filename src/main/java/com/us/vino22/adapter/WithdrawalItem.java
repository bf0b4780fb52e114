/*
 * A mutable record for one withdrawal row: account id, amount, account name, and an error code
 * with its message, which WithdrawalAdapter reads (0 marks the account number, 1 the amount, -1 no
 * error). It reads from and writes to JSONObject, taking key names from Constants.
 */
package com.us.vino22.adapter;

import com.us.vino22.Constants;

import org.json.JSONObject;

public class WithdrawalItem {

	public String accountId;
	public String amount;
	public String accountName;
	/**
	 * Every constructor starts at -1, so a new item shows no field error.
	 */
	public int errorcode;
	public String ErrorMessage;

	public WithdrawalItem() {
		this.accountId = "";
		this.accountName="";
		this.amount = "";
		this.errorcode = -1;
		this.ErrorMessage = "";
	}
	public WithdrawalItem(String id, String amount) {
		this.accountId = id;
		this.amount = amount;
		this.accountName = "";
		this.errorcode = -1;
		this.ErrorMessage = "";
	}

	public WithdrawalItem(JSONObject jsonObject) {
		this.accountId = "";
		this.accountName = "";
		this.amount = "";
		this.errorcode = -1;
		this.ErrorMessage = "";
		// getString throws on a missing key, and the exception is swallowed. Fields read before
		// the failure keep their parsed values, and the rest stay at the empty defaults set above.
		try {
			accountId = jsonObject.getString(Constants.UserAccount.Account_Number);
			amount = jsonObject.getString(Constants.tblMobileTransfer.Amount);
			accountName = jsonObject.getString(Constants.UserAccount.Customer_Name);
		} catch (Exception ex) {

		}
	}

	/**
	 * Unlike the two-argument overload, this also replaces the error state.
	 */
	public void setData(String id, String amount, int errorcode, String Errmsg) {
		this.accountId = id;
		this.amount = amount;
		this.errorcode = errorcode;
		this.ErrorMessage = Errmsg;
	}

	public void setData(String id, String amount) {
		this.accountId = id;
		this.amount = amount;
	}

	public void UpdateError(int errorcode, String Errmsg) {
		this.errorcode = errorcode;
		this.ErrorMessage = Errmsg;
	}

	/**
	 * Leaves out the account name, unlike toJsonObjectFull. A failing put is ignored, so the
	 * object may hold only the keys written before it.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(Constants.UserAccount.Account_Number, accountId);

			jsonObj.put(Constants.tblMobileTransfer.Amount, amount);

		} catch (Exception eError) {

		}
		return jsonObj;
	}
	public JSONObject toJsonObjectFull() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(Constants.UserAccount.Account_Number, accountId);
			jsonObj.put(Constants.tblMobileTransfer.Amount, amount);
			jsonObj.put(Constants.UserAccount.Customer_Name, accountName);
		} catch (Exception eError) {

		}
		return jsonObj;
	}

	public enum Type {
		opened, closed
	}

}
