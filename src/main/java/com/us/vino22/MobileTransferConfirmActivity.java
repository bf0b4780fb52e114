/*
 * Shows the transfer details passed as extras by MobileTransferActivity and, on confirm, posts the
 * sender and receiver numbers and names plus the amount to the transfer endpoint. The displayed
 * amount comes from the "amount2" extra, while the posted amount comes from "amount". Success
 * clears the task and opens StaffMainActivity; failure only logs the body and shows a toast.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MobileTransferConfirmActivity extends AppCompatActivity {

    Button btnConfirm;
    ProgressDialog pd;
    TextView etSenderAccountno,etReceiverAccountno,etSenderAccountname,etReceiverAccountname,etamount;
    /**
     * Created once in onCreate and reused, so each confirm tap puts its keys into the same object
     * again.
     */
    RequestParams params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_transfer_confirm);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        etSenderAccountno=(TextView) findViewById(R.id.etSenderAcountNo);
        etReceiverAccountno=(TextView) findViewById(R.id.etReceiverAcountNo);
        etSenderAccountname=(TextView) findViewById(R.id.etSenderAcountName);
        etReceiverAccountname=(TextView) findViewById(R.id.etReceiverAcountName);
        etamount=(TextView)findViewById(R.id.etAmount);
        params = new RequestParams();
        // The extras are read straight from getExtras(), so this screen depends on being started
        // with the extras set by MobileTransferActivity.moveToConfirmationScreen.
        etSenderAccountname.setText(getIntent().getExtras().getString("sAName"));
        etSenderAccountno.setText(getIntent().getExtras().getString("sAno"));
        etReceiverAccountno.setText(getIntent().getExtras().getString("rAno"));
        etReceiverAccountname.setText(getIntent().getExtras().getString("rAName"));
        etamount.setText(getIntent().getExtras().getString("amount2"));

        btnConfirm=(Button)findViewById(R.id.btnConfirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
    }

    void submitForm()
    {
        AsyncHttpClient client= AsyncClientBuilder.getClientInstance();
        // Indeterminate, non-cancelable dialog, shown before the params are filled; both callbacks
        // cancel it.
        pd = ProgressDialog.show(this, "Submitting Data", "Please Wait..", true, false);
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        params.put(Constants.senderAccountNo, etSenderAccountno.getText().toString());
        params.put(Constants.receiverAccountNo, etReceiverAccountno.getText().toString());
        params.put(Constants.senderName, etSenderAccountname.getText().toString());
        params.put(Constants.receiverName, etReceiverAccountname.getText().toString());
        // The posted amount is the server-returned value from the "amount" extra, not the
        // formatted text shown on screen.
        params.put(Constants.tAmount, getIntent().getExtras().getString("amount"));
        client.post(Constants.mobileTransfer, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.cancel();
                // String.valueOf makes a null body log as "null".
                Log.e("Response",String.valueOf(res));
                Toast.makeText(MobileTransferConfirmActivity.this,"Unable to Submit Data",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.cancel();
                Toast.makeText(MobileTransferConfirmActivity.this,"Transaction Successfully",Toast.LENGTH_SHORT).show();
                Intent in = new Intent(MobileTransferConfirmActivity.this, StaffMainActivity.class);
                // Clearing the task closes both transfer screens and opens StaffMainActivity
                // fresh, so no result is returned to MobileTransferActivity.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simplemenu,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sign-out clears the task and opens CustomerLogin; true is returned for any item, handled
        // or not.
        switch (item.getItemId())
        {
            case R.id.signout:
                Intent in = new Intent(MobileTransferConfirmActivity.this, CustomerLogin.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
        }
        return true;
    }
}
