/*
 * Holds the server endpoints, the key names that requests and responses use, the session state
 * that screens share after login, and two formatting helpers. The URL fields are computed once,
 * when the class is first loaded; changing server afterwards does not rebuild them. User_Data,
 * Bank_IP_Value and the other mutable statics are set by login screens, e.g. CustomerLogin sets
 * User_Data and Bank_IP_Value. Later screens read them, so they hold whatever the latest login in
 * this process left.
 */
package com.us.vino22;

import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request keys, server URLs and the state the screens share. Every URL is built from one server
 * address, the "vino.server" setting, which points at this machine unless set.
 */
public class Constants {
    /**
     * The setting is read once. The value must end in "/" because each path below is appended to
     * it directly.
     */
    public static String server = System.getProperty("vino.server", "http://127.0.0.1:8080/");

    public static String clients_and_banks_url = server + "clients_and_banks";
    public static String Customer_Login = server + "Customer_Login";
    public static String getBalance = server + "getBalance";
    public static String getLast30Transactions = server + "getLast30Transactions";
    public static String DoLog = server + "DoLog";
    public static String LocalTransferVerificaion = server + "LocalTransferVerificaion";
    public static String LocalTransfer = server + "LocalTransfer";
    public static String OtherTransferVerificaion = server + "OtherTransferVerificaion";
    public static String OtherTransfer = server + "OtherTransfer";
    public static String Get_Sevices = server + "Get_Sevices";
    public static String PinTransferVerificaion = server + "PinTransferVerificaion";
    public static String getRefno = server + "getRefno";
    public static String buytopup = server + "buytopup";
    public static String StopChequeOrder = server + "StopChequeOrder";
    public static String update_Pin1 = server + "update_Pin1";
    /**
     * Unlike the other URLs, this one ends with "/", leaving room for a further path segment.
     */
    public static String SmartWallet = server + "SmartWallet/Proxy/";
    public static String User_Eligibility = server + "User_Eligibility";
    public static String User_Registeration = server + "User_Registeration";
    public static String Staff_Login = server + "Staff_Login";
    public static String mobileDeposite = server + "mobileDeposite";
    public static String mobileDepositeSubmit = server + "mobileDepositeSubmit";
    public static String mobileWithdraw = server + "mobileWithdraw";
    public static String mobileWithdrawSubmit = server + "mobileWithdrawSubmit";
    public static String mobileTransfer = server + "mobileTransfer";
    public static String Approvals = server + "Approvals";
    public static String update_Approve = server + "update_Approve";
    public static String AccountEnquiry = server + "AccountEnquiry";
    public static String generalledgerdata = server + "generalledgerdata";
    public static String GeneralLedgerEnquiry = server + "GeneralLedgerEnquiry";
    public static String registernewaccount = server + "registernewaccount";
    public static String fundstransferGLtoCustomer = server + "fundstransferGLtoCustomer";
    public static String fundstransferCustomertoGL = server + "fundstransferCustomertoGL";

    public static final String CLIENTS_ARRAY_NAME = "clients";
    public static final String Bank_IP = "bank_ip";
    public static final String bankID = "bankid";
    public static final String Account_ID = "accountid";
    public static final String Internet_ID = "internetid";
    public static final String User_Name = "username";
    public static final String Password = "password";
    public static final String DeviceID = "device_id";
    /**
     * An alias with the same key, so either name sends "device_id".
     */
    public static final String DeviceId = DeviceID;
    public static final String StaffID = "staffid";
    public static final String StaffPassword = "staffpass";
    public static final String staffBankId = "staffbankid";
    public static final String Data = "data";
    public static final String other = "other";
    public static final String senderAccountNo = "sAccountno";
    public static final String receiverAccountNo = "rAccountno";
    public static final String senderName = "sName";
    public static final String receiverName = "rName";
    public static final String tAmount = "tAmount";

    public static boolean testing = false;
    /**
     * CustomerLogin parses the login response into this; it is null until a customer signs in.
     */
    public static JSONObject User_Data;
    public static JSONArray BANK_JSON_LIST;
    /**
     * One shared instance, so values put into it by one screen stay there for the next until they
     * are overwritten.
     */
    public static RequestParams StaffParams = new RequestParams();
    /**
     * Stays empty until a login sets it. The staff transfer and GL type requests send this value
     * as bank_ip.
     */
    public static String Bank_IP_Value = "";
    public static String staff_Level;
    public static String Bcode = "";

    public static class Basic {
        public static final String userName = "vino";
        public static final String passWord = "vino22";
    }

    /**
     * Keys of the customer record held in User_Data. Account_Number is also the account key in the
     * GL transfer request.
     */
    public static class UserAccount {
        public static final String Account_Number = "Accountid";
        public static final String Customer_Name = "Customername";
        public static final String Customer_Account_Type = "AcctType";
        public static final String Customer_Account_Balance = "BalC1";
        public static final String Customer_Uncleared_Cheque = "BalC2";
        public static final String Customer_Loan = "BalL1";
        public static final String Customer_Account_Dept = "Debt";
        public static final String Customer_Last_Deposite = "LastD";
        public static final String Customer_Last_WidthDrawal = "LastW";
        public static final String phonenumber = "Phone";
        public static final String TargetAccountNumber = "TargetAccountid";
    }

    /**
     * Amount is the amount key that the GL transfer posts.
     */
    public static class tblMobileTransfer {
        public static final String Amount = "Amt";
        public static final String remarks = "remarks";
    }

    public static class tblMobileAccount {
        public static final String Pin = "pin";
    }

    /**
     * Keys of the account-opening form. AccountOpening also uses each key as an EditText id name,
     * so renaming a key here means renaming that layout id too.
     */
    public static class NewAccount {
        public static final String accounttype = "accounttype";
        public static final String Surname = "Surname";
        public static final String Othername = "Othername";
        public static final String Contact_Add = "Contact_Add";
        public static final String Office_Add = "Office_Add";
        public static final String Gender = "Gender";
        public static final String DOB = "DOB";
        public static final String Occupation = "Occupation";
        public static final String Email = "Email";
        public static final String Telephone1 = "Telephone1";
        public static final String Telephone2 = "Telephone2";
        public static final String Nationality = "Nationality";
        public static final String Account_Type = "Account_Type";
        public static final String Account_Class = "Account_Class";
        public static final String BVN = "BVN";
        public static final String Next_Of_Kin = "Next_Of_Kin";
        public static final String Next_Of_Kin_Add = "Next_Of_Kin_Add";
        public static final String Mandate = "Mandate";
        public static final String Domain = "Domain";
        public static final String Acct_Officer = "Acct_Officer";
        public static final String CompanyRegNo = "CompanyRegNo";
        public static final String DOI = "DOI";
        public static final String ATMno = "ATMno";
        public static final String Passport = "Passport";
        public static final String PassportImageName = "PassportImageName";
        public static final String Signature = "Signature";
        public static final String SignatureImageName = "SignatureImageName";
    }

    /**
     * Groups thousands and always shows two decimals, e.g. 1234.5 becomes "1,234.50" and 0 becomes
     * "0.00". The grouping and decimal symbols follow the default locale.
     */
    public static String getFormatedAmount(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /**
     * Text that is not a number comes back unchanged.
     */
    public static String getFormatedAmount(String amount) {
        // Spaces are trimmed before parsing, so " 250 " gives "250.00". A null amount throws
        // inside the try, and null is returned.
        try {
            return getFormatedAmount(Double.parseDouble(amount.trim()));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * "2026-12-01" (anything after the date is ignored) becomes "01 December 2026"; other text
     * throws.
     */
    public static String getFormatedDate(String date) throws Exception {
        // The month name follows the default locale. SimpleDateFormat is lenient by default, so an
        // out-of-range month such as 13 rolls into the next year instead of throwing.
        return new SimpleDateFormat("dd MMMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
    }
}
