/*
 * Collects a transfer's target account, amount, remarks and PIN, checks them on the device, and
 * posts them to a verification endpoint before the transfer is confirmed. checkErrors gates
 * submitForms, which builds the same fields twice: once as RequestParams for the server and once
 * as a JSONObject copy. On a successful reply, the customer name from the JSON response is added
 * to both copies. moveToNextScreen then hands both copies and the raw response to
 * LocalTransferConfirmActivity. The balance header is read from Constants.User_Data and drawn by
 * showAmount, which marks negative balances in red.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LocalTransferActivity extends AppCompatActivity {

    TextView tvAccountBalance;

    /**
     * Values flow into the request by position: etRAN is sent as TargetAccountNumber, etATT as
     * Amount, etRemarks as remarks and etPin as Pin.
     */
    EditText etRAN, etATT, etRemarks, etPin;
    Button btnContinue;
    ProgressDialog pd;
    /**
     * checkErrors resets this to 0.0 and fills it on each click, so a value that fails to parse
     * stays 0.0 and is rejected by its "< 1" check.
     */
    Double amountToTransfer = 0.0;
    // TransferActivity verifies at another bank: its URL and that bank's code (null here).
    String verificationUrl = Constants.LocalTransferVerificaion;
    /**
     * Posted as the "bankcode" parameter in submitForms and never assigned in this class.
     */
    String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_transfer);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        tvAccountBalance = (TextView) findViewById(R.id.tvAccountBalance);
        try {

            // showAmount writes the formatted balance into the view, and the next line reads it back
            // to add the label, so the two must stay in this order. If the balance is missing,
            // both are skipped and the layout text stays.
            showAmount(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Balance),tvAccountBalance);
            tvAccountBalance.setText("Account Balance: " + tvAccountBalance.getText());
        } catch (Exception ex) {
        }

        etRAN = (EditText) findViewById(R.id.etRAN);
        etATT = (EditText) findViewById(R.id.etATT);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        etPin = (EditText) findViewById(R.id.etPin);
        btnContinue = (Button) findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkErrors returns true when any field failed, so the request is sent only when
                // every check passes.
                if (!checkErrors())
                    submitForms();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.simplemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signout) {
            Intent signOut = new Intent(LocalTransferActivity.this, CustomerLogin.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back can't
            // return to the transfer screens after signing out.
            signOut.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(signOut);
        }
        // Returns true for every item, so any menu selection counts as handled even when it isn't
        // sign-out.
        return true;
    }

    private void submitForms() {
        // The dialog is indeterminate and can't be cancelled by the user, so each of the two
        // response callbacks must cancel it.
        pd = ProgressDialog.show(this, "Submitting Data", "Please Wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        final RequestParams params = new RequestParams();
        // The JSON copy is what the confirm screen reads its display text from; the RequestParams
        // copy is what it later submits.
        final JSONObject paramsobj =new JSONObject();
        params.put(Constants.UserAccount.TargetAccountNumber, etRAN.getText().toString().trim());
        params.put(Constants.tblMobileTransfer.Amount, etATT.getText().toString());
        params.put(Constants.tblMobileTransfer.remarks, etRemarks.getText().toString().trim());
        params.put(Constants.tblMobileAccount.Pin, etPin.getText().toString());
        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);
        // Bank IP and bankcode go only into params, not into paramsobj.
        params.put("bankcode", bankCode);
        // If reading the account number throws, Account_ID and every paramsobj field are skipped,
        // but the request is still posted.
        try {
            params.put(Constants.Account_ID, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            paramsobj.put(Constants.UserAccount.TargetAccountNumber, etRAN.getText().toString().trim());
            paramsobj.put(Constants.tblMobileTransfer.Amount, etATT.getText().toString());
            paramsobj.put(Constants.tblMobileTransfer.remarks, etRemarks.getText().toString().trim());
            paramsobj.put(Constants.tblMobileAccount.Pin, etPin.getText().toString());
            paramsobj.put(Constants.Account_ID, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
        } catch (Exception ex) {
        }
        client.post(verificationUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.cancel();
                // Status codes map to messages: 401 is a wrong PIN, 409 an unknown target account
                // and 408 a connection timeout; any other failure shows "Unknown Error".
                if (statusCode == 401)
                    Toast.makeText(LocalTransferActivity.this, "Invalid Pin", Toast.LENGTH_SHORT).show();
                else if (statusCode == 409)
                    Toast.makeText(LocalTransferActivity.this, "Invalid Account Number", Toast.LENGTH_SHORT).show();
                else if (statusCode == 408)
                    Toast.makeText(LocalTransferActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(LocalTransferActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.cancel();
                try {

                    // The reply must be JSON carrying Customer_Name; the name is copied into both
                    // params and paramsobj so the next screen can show and resend the recipient.
                    JSONObject reply = new JSONObject(responseString);
                    params.put(Constants.UserAccount.Customer_Name, reply.getString(Constants.UserAccount.Customer_Name));
                    paramsobj.put(Constants.UserAccount.Customer_Name,reply.getString(Constants.UserAccount.Customer_Name));
                    moveToNextScreen(params,paramsobj,responseString);

                } catch (Exception ex) {
                    // A reply that isn't JSON or lacks the name is treated as a session problem:
                    // the user is sent back to login with the task cleared.
                    Toast.makeText(LocalTransferActivity.this, "Login Issue", Toast.LENGTH_SHORT).show();
                    Intent signOut = new Intent(LocalTransferActivity.this, CustomerLogin.class);
                    signOut.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(signOut);
                }
            }
        });
    }

    void moveToNextScreen(RequestParams params,JSONObject paramsobj,String response) {
        Intent accountDetailActivity = new Intent(this, LocalTransferConfirmActivity.class);
        // RequestParams goes in as a Serializable extra and is read back with
        // getSerializableExtra; the JSON copy travels as a string.
        accountDetailActivity.putExtra("params", params);
        try {
            accountDetailActivity.putExtra("paramsobj", paramsobj.toString());
            // "no" makes the confirm screen hide its lin2 and lin3 sections.
            accountDetailActivity.putExtra("display", "no");
            accountDetailActivity.putExtra("response", response);

        } catch (Exception ex) {
        }
        startActivity(accountDetailActivity);
    }

    boolean checkErrors() {
        // Errors from the previous click are cleared first, and every check below runs, so all bad
        // fields get their message in one pass.
        etRAN.setError(null);
        etATT.setError(null);
        etRemarks.setError(null);
        etPin.setError(null);
        amountToTransfer = 0.0;

        boolean error = false;
        if (etRAN.getText().toString().equals("")) {
            error = true;
            etRAN.setError("Can't be empty");
        } else if (etRAN.getText().toString().length() != 10) {
            error = true;
            etRAN.setError("must be 10 digits");
        }

        // The sender's own account can't be the target
        try {
            String fromUser = Constants.User_Data.getString(Constants.UserAccount.Account_Number);
            if (etRAN.getText().toString().equals(fromUser)) {
                etRAN.setError("Invalid Account Number");
                error = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try
        {
            // Empty or non-numeric text leaves 0.0: "" gives 0.0 and fails, "0.5" fails the "< 1"
            // check, and "1" passes.
            amountToTransfer = Double.parseDouble(etATT.getText().toString());
        }
        catch (Exception ex){}
        if (amountToTransfer < 1) {
            error = true;
            etATT.setError("Must enter Ammout");
        } else {
            try {
                // Reached only when the amount is at least 1; with a balance of "500" an amount of
                // 600 is rejected, and a non-numeric balance only prints a trace and skips the
                // check.
                Double currentbalance = Double.parseDouble(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Balance));
                if (amountToTransfer > currentbalance) {
                    etATT.setError("Can't be greater than balance");
                    error = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Remarks are trimmed, so whitespace-only input fails; the PIN below isn't trimmed, so a
        // single space counts as filled.
        if(etRemarks.getText().toString().trim().equals(""))
        {
            etRemarks.setError("Can't be empty");
            error = true;
        }
        if (etPin.getText().toString().equals("")) {
            error = true;
            etPin.setError("Can't be empty");
        }
        return error;
    }

    /**
     * Parses the balance and writes it into tv: "-250" shows the formatted 250 in red inside
     * parentheses, while 0 or more shows in black. Text that doesn't parse leaves tv's text and
     * color as they were.
     */
    public  void showAmount (String balance,TextView tv)
    {
        try {
            Double tempb = Double.parseDouble(balance);
            if(tempb<0)
            {
                tv.setTextColor(Color.RED);
                tv.setText("(" + Constants.getFormatedAmount(tempb * -1) + ")");
            }
            else
            {
                tv.setTextColor(Color.BLACK);
                tv.setText(Constants.getFormatedAmount(tempb));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
