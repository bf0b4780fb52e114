/*
 * Staff screen that checks the account number, amount and narration and fills the GL account-type
 * spinner from generalledgerdata. On Continue it runs two posts in order: getRefno for a
 * reference, then, on success, the transfer itself to transferUrl with that reference. The bank
 * address and staff ID are read from Constants.Bank_IP_Value and StaffLogin.staffid as they stand.
 * A successful transfer returns to StaffMainActivity with a cleared task.
 */
package com.us.vino22.FundsTransfer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.us.vino22.AsyncClientBuilder;
import com.us.vino22.Constants;
import com.us.vino22.R;
import com.us.vino22.StaffLogin;
import com.us.vino22.StaffMainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff transfer from a general-ledger account to a customer's account; fundstransferCustomertoGL
 * is the same screen the other way.
 */
public class fundstranferGLtoCustomer extends AppCompatActivity {
    /**
     * Only these two fields carry the direction; everything below reads them.
     */
    String transferUrl = Constants.fundstransferGLtoCustomer;
    String direction = "From a GL account to a customer's account";
    Spinner acounttype;
    EditText etAcountNo, etAmount, etNarration;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds_transfer);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        ((TextView) findViewById(R.id.tvDirection)).setText(direction);
        acounttype = (Spinner) findViewById(R.id.acounttype);
        etAcountNo = (EditText) findViewById(R.id.etAcountNo);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etNarration = (EditText) findViewById(R.id.etNarration);
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkErrors()) {
                    generateRefno();
                }
            }
        });
        // The load is asynchronous, so the spinner stays empty until the response arrives. A
        // Continue tap before then is stopped by the getSelectedItem check.
        loadTypes();
    }

    boolean checkErrors() {
        boolean error = false;
        etAcountNo.setError(null);
        etAmount.setError(null);
        etNarration.setError(null);
        if (etAcountNo.getText().toString().trim().equals("")) {
            etAcountNo.setError("Can't be empty");
            error = true;
        } else if (etAcountNo.getText().toString().trim().length() != 10) {
            etAcountNo.setError("Must be 10 digits");
            error = true;
        }
        try {
            // Zero and negative amounts are rejected. A blank or non-numeric amount throws, and
            // the catch picks the message: "" gives "Can't be empty" and "12a" gives "Is not valid
            // Number".
            if (Double.parseDouble(etAmount.getText().toString().trim()) <= 0) {
                etAmount.setError("Should be Greater then 0");
                error = true;
            }
        } catch (Exception e) {
            etAmount.setError(etAmount.getText().toString().trim().equals("") ? "Can't be empty" : "Is not valid Number");
            error = true;
        }
        if (etNarration.getText().toString().trim().equals("")) {
            etNarration.setError("Can't be empty");
            error = true;
        }
        // No item is selected while the list is empty, which covers both a load still pending and
        // one that failed.
        if (acounttype.getSelectedItem() == null) {
            Toast.makeText(this, "Choose a GL account type", Toast.LENGTH_SHORT).show();
            error = true;
        }
        return error;
    }

    /**
     * Fills the GL type list as GeneralLedger does.
     */
    void loadTypes() {
        RequestParams params = new RequestParams();
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        AsyncClientBuilder.getClientInstance().post(Constants.generalledgerdata, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(fundstranferGLtoCustomer.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every entry needs a "gltype" string; one missing value makes getString
                        // throw, and then no list is set at all.
                        list.add(jsonArray.getJSONObject(i).getString("gltype"));
                    }
                    acounttype.setAdapter(new ArrayAdapter<String>(fundstranferGLtoCustomer.this,
                            android.R.layout.simple_spinner_dropdown_item, list));
                } catch (Exception e) {
                    Toast.makeText(fundstranferGLtoCustomer.this, "Server Response Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void generateRefno() {
        // The dialog cannot be cancelled; each handler dismisses it before doing anything else.
        pd = ProgressDialog.show(this, "Generating Reference No", "Please wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        // The reference is requested for the customer account number that was entered.
        params.put(Constants.Account_ID, etAcountNo.getText().toString().trim());
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        client.post(Constants.getRefno, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                // A 401 here is reported as a reference error; any other failure is reported as an
                // unreachable host.
                Toast.makeText(fundstranferGLtoCustomer.this, statusCode == 401 ? "RefNo Error" : "Host unreachable at this time", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                try {
                    // A body without a "refno" string throws, and the transfer is never sent.
                    submitData(new JSONObject(responseString).getString("refno"));
                } catch (Exception e) {
                    Toast.makeText(fundstranferGLtoCustomer.this, "Server Response Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    void submitData(String refno) {
        // This dialog replaces the one in pd, which generateRefno's handler has already dismissed.
        pd = ProgressDialog.show(this, "Please Wait....", "Sending Data", true, false);
        RequestParams params = new RequestParams();
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        // The GL account sent is the spinner's label text, as loaded from "gltype".
        params.put("GLAccount", acounttype.getSelectedItem().toString());
        params.put(Constants.UserAccount.Account_Number, etAcountNo.getText().toString().trim());
        params.put(Constants.tblMobileTransfer.Amount, etAmount.getText().toString().trim());
        params.put("narration", etNarration.getText().toString().trim());
        params.put("refno", refno);
        params.put("staffid", StaffLogin.staffid);
        AsyncClientBuilder.getClientInstance().post(transferUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                // Only 401 marks a field, the account number. 402 and 406 show a toast only, and
                // any other status is reported as an unreachable host.
                if (statusCode == 401) {
                    etAcountNo.setError("Invalid Account Number");
                    Toast.makeText(fundstranferGLtoCustomer.this, "Invalid Customer Account Number", Toast.LENGTH_LONG).show();
                } else if (statusCode == 402) {
                    Toast.makeText(fundstranferGLtoCustomer.this, "Invalid GL Account Number", Toast.LENGTH_LONG).show();
                } else if (statusCode == 406) {
                    Toast.makeText(fundstranferGLtoCustomer.this, "Insufficient Balance", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fundstranferGLtoCustomer.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                Toast.makeText(fundstranferGLtoCustomer.this, "Transaction Successful", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(fundstranferGLtoCustomer.this, StaffMainActivity.class);
                // Clearing the task drops this form and every screen under it, so Back from
                // StaffMainActivity cannot reach the submitted form again.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
