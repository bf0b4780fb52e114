/*
 * Checks a banking ID and account number with the server before opening UserRegistrationActivity.
 * Proceed runs checkForErrors, which validates the three fields and resolves the bank IP into the
 * bankIP field. submitForm reads that field, so it must only run after a check that passes. A
 * reply containing "true" stores the IP in Constants.Bank_IP_Value for later requests and forwards
 * the same parameters.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

public class IDsCheckUp extends AppCompatActivity {

    EditText etBankingId;
    EditText etAccountNumber;
    EditText etBankId;
    Button btnProceed;
    ProgressDialog pd;
    /**
     * Assigned inside checkForErrors, and only when the bank ID field is non-empty.
     */
    String bankIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ids_check_up);

        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //EditTextfind
        etBankingId = (EditText) findViewById(R.id.etBankingID);
        etBankId = (EditText) findViewById(R.id.etBankID);
        etAccountNumber = (EditText) findViewById(R.id.etAccountNumber);
        //btn
        btnProceed = (Button) findViewById(R.id.btnProceed);
        //Listener
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkForErrors()) {
                    submitForm();
                }
            }
        });
    }

    /**
     * Returns true when any field has an error. Every field is checked rather than stopping at the
     * first failure, so all messages appear at once. Earlier errors are cleared first so that a
     * corrected field loses its mark.
     */
    boolean checkForErrors() {
        boolean flag = false;

        //remove error if any
        etBankingId.setError(null);
        etAccountNumber.setError(null);
        etBankId.setError(null);

        if (etBankId.getText().toString().trim().equals("")) {
            etBankId.setError("Can't be empty");
            flag = true;
        } else if ((bankIP = getBankIp(etBankId.getText().toString().trim())).equals("")) {
            etBankId.setError("Invalid Bank ID");
            flag = true;
        }

        if (etBankingId.getText().toString().trim().equals("")) {
            etBankingId.setError("Must not be empty");
            flag = true;
        }
        if (etAccountNumber.getText().toString().trim().equals("")) {
            etAccountNumber.setError("Must not be empty");
            flag = true;
        } else if (etAccountNumber.getText().toString().trim().length() != 10) {
            etAccountNumber.setError("Must be 10 digits");
            flag = true;
        }


        return flag;
    }

    /**
     * Scans Constants.BANK_JSON_LIST in order and returns the "ip" of the first entry whose "id"
     * equals bankId exactly. Entries that fail to parse are skipped, and a null list or no match
     * gives "".
     */
    private String getBankIp(String bankId) {
        if (Constants.BANK_JSON_LIST != null) {
            for (int i = 0; i < Constants.BANK_JSON_LIST.length(); i++) {
                try {
                    if (Constants.BANK_JSON_LIST.getJSONObject(i).getString("id").equals(bankId)) {
                        return Constants.BANK_JSON_LIST.getJSONObject(i).getString("ip");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return "";
    }

    void submitForm() {
        pd = ProgressDialog.show(this, "Checking Data", "Please wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        final RequestParams params = new RequestParams();
        params.put(Constants.Internet_ID, etBankingId.getText().toString().trim());
        params.put(Constants.Account_ID, etAccountNumber.getText().toString().trim());
        params.put(Constants.Bank_IP, bankIP);
        client.post(Constants.User_Eligibility, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
               pd.dismiss();
                // Only 406 and 408 show a message; any other failure code just closes the dialog.
                if (statusCode == 406) {
                    Toast.makeText(IDsCheckUp.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                }else if(statusCode == 408){
                    Toast.makeText(IDsCheckUp.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
               pd.dismiss();
                // This is a substring test, so a body containing "true" anywhere counts as
                // eligible.
                if (responseString.contains("true")) {
                    // Later screens read the bank IP from this static; for example, GeneralLedger
                    // posts Constants.Bank_IP_Value.
                    Constants.Bank_IP_Value = bankIP; //set global
                    Intent intent = new Intent(IDsCheckUp.this, UserRegistrationActivity.class);
                    intent.putExtra(Constants.Data, params);
                    startActivity(intent);


                } else {
                    Toast.makeText(IDsCheckUp.this, "Invalid Data", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

}
