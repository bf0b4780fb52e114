/*
 * Shows a read-only summary of a transfer handed over by the previous screen, then submits it on
 * confirm. onCreate unpacks the intent extras: a serialized RequestParams, a JSON string copy of
 * the form, the verification response and a "display" flag. The JSON copy fills the From, To,
 * Amount and Remarks fields, while the RequestParams, with the sender name and bank IP added, is
 * what submitForm posts. The endpoint is OtherTransfer when the intent carries the Constants.other
 * extra and LocalTransfer otherwise. A successful post returns to MainActivity with the task
 * cleared.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LocalTransferConfirmActivity extends AppCompatActivity {

    TextView tvAccountBalance;
    TextView req_token;
    CheckBox savingac,currentac;
    EditText etFrom, etTo, etAmount, etRemarks,token,pin2;
    Button btnConfirm;
    String response,bankCode;
    String phone = null;
    ProgressDialog pd;RequestParams params;JSONObject paramsObject;
    String display;
    LinearLayout lin1,lin2,lin3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_transfer_confirm);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        tvAccountBalance = (TextView) findViewById(R.id.tvAccountBalance);
        try {
            showAmount(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Balance),tvAccountBalance);
            tvAccountBalance.setText("Account Balance: " + tvAccountBalance.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        etFrom = (EditText) findViewById(R.id.etfrom);
        etTo = (EditText) findViewById(R.id.etTo);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        pin2 =(EditText) findViewById(R.id.pin2);
        token =(EditText) findViewById(R.id.token);

        req_token =(TextView) findViewById(R.id.req_token);
        savingac =(CheckBox) findViewById(R.id.savingac);
        currentac =(CheckBox) findViewById(R.id.currentac);
        lin1 =(LinearLayout) findViewById(R.id.lin1);
        lin2 =(LinearLayout) findViewById(R.id.lin2);
        lin3 =(LinearLayout) findViewById(R.id.lin3);

        // A null key listener makes these four fields uneditable while still showing their text,
        // so the summary can't be changed before confirming.
        etFrom.setKeyListener(null);
        etTo.setKeyListener(null);
        etAmount.setKeyListener(null);
        etRemarks.setKeyListener(null);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        try {
            // All extras are read inside one try, so a missing extra or JSON key ends in the catch
            // below before the confirm button gets its listener.
            params = (RequestParams) getIntent().getSerializableExtra("params");
            paramsObject = new JSONObject(getIntent().getStringExtra("paramsobj"));
            response = getIntent().getStringExtra("response");
            bankCode = getIntent().getStringExtra("bankcode");
            display = getIntent().getStringExtra("display");

            // "yes" shows lin2 and lin3 and "no" hides them; any other value leaves the layout's
            // default, and a missing flag throws on trim and goes to the catch.
            if(display.trim().equalsIgnoreCase("yes"))
            {
                lin2.setVisibility(View.VISIBLE);
                lin3.setVisibility(View.VISIBLE);
            }
            else if(display.trim().equalsIgnoreCase("no"))
            {
                lin2.setVisibility(View.GONE);
                lin3.setVisibility(View.GONE);
            }
            etFrom.setText(Constants.User_Data.getString(Constants.UserAccount.Customer_Name) + "\n" + Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            // The sender name is added to params here, so it is sent only with the final submit,
            // not with the earlier verification.
            params.add("sAccoundname",Constants.User_Data.getString(Constants.UserAccount.Customer_Name));
            etTo.setText(paramsObject.getString(Constants.UserAccount.Customer_Name)+ "\n" + paramsObject.getString(Constants.UserAccount.TargetAccountNumber));
            // The amount is shown from the JSON copy's string value, passed through
            // getFormatedAmount.
            etAmount.setText(Constants.getFormatedAmount(paramsObject.getString(Constants.tblMobileTransfer.Amount)));
            etRemarks.setText(paramsObject.getString(Constants.tblMobileTransfer.remarks));


                // Attached only after every field above is filled, so the button does nothing if
                // unpacking failed.
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitForm();
                    }
                });

        } catch (Exception ex) {
            Log.e("Parsing Params", ex.getMessage());
            Toast.makeText(this, "Unknown Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.simplemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signout) {
            Intent signOut = new Intent(LocalTransferConfirmActivity.this, CustomerLogin.class);
            signOut.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(signOut);
        }
        // Returns true for every item, so any menu selection counts as handled.
        return true;
    }
    /**
     * No checks run here; the params are posted as received, plus the sender name added in
     * onCreate and the bank IP.
     */
    void submitForm() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        pd = ProgressDialog.show(this, "Submitting Data", "Please Wait..", true, false);
        String urlToCall = "";
        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra(Constants.other))
            urlToCall = Constants.OtherTransfer;
        else
            urlToCall = Constants.LocalTransfer;
        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);
        client.post(urlToCall, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.cancel();
                Toast.makeText(LocalTransferConfirmActivity.this, "Unable to Submit Data", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.cancel();
                Toast.makeText(LocalTransferConfirmActivity.this, "Transaction Successful", Toast.LENGTH_SHORT).show();

                Intent mainActivity = new Intent(LocalTransferConfirmActivity.this, MainActivity.class);
                // Clearing the task keeps Back from reaching this confirmation screen after the
                // transfer.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActivity);
            }
        });
    }

    /**
     * Same formatting as in LocalTransferActivity: a negative value is shown as its absolute
     * amount in red parentheses, and unparseable text leaves tv's text and color as they were.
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
