/*
 * Collects a cheque number and PIN, checks that both are filled, then posts a stop-cheque request.
 * The request carries the account number, customer name, PIN, cheque number and bank IP taken from
 * Constants. The progress dialog shown by submitForm is dismissed in every response callback and
 * in the catch block, and the HTTP status decides which toast appears.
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

public class StopChequeOrder extends AppCompatActivity {
    EditText etChequeNumber;
    EditText etPin;
    ProgressDialog pd;
    Button btnSubmit;

    /**
     * Clears old errors first, then checks both fields without stopping at the first, so both are
     * marked when both are blank. Whitespace-only input counts as blank, and the method returns
     * true when any field failed.
     */
    boolean ifErrors() {
        etChequeNumber.setError(null);
        etPin.setError(null);
        boolean error = false;
        if(etChequeNumber.getText().toString().trim().equals("")) {
            etChequeNumber.setError("Can't be empty");
            error = true;
        }
        if(etPin.getText().toString().trim().equals("")) {
            etPin.setError("Can't be empty");
            error = true;
        }


        return error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_cheque_order);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        etChequeNumber = (EditText) findViewById(R.id.etCheuqNumber);
        etPin =(EditText) findViewById(R.id.etPin);

        btnSubmit =(Button) findViewById(R.id.btnSubmit);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ifErrors()){
                    submitForm();
                }else{
                    Toast.makeText(StopChequeOrder.this, "Remove Errors", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Any exception while building the request, such as a missing key in Constants.User_Data, is
     * treated as a lost session: the user is sent to CustomerLogin with the task cleared.
     */
    void submitForm(){
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        try {
            // Shown before the parameters are read, so the catch block dismisses it when reading
            // fails.
            pd = ProgressDialog.show(this, "Checking Data", "Please wait..", true, false);
            params.put(Constants.UserAccount.Account_Number, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            params.put(Constants.UserAccount.Customer_Name, Constants.User_Data.getString(Constants.UserAccount.Customer_Name));
            params.put(Constants.tblMobileAccount.Pin, etPin.getText().toString().trim());
            params.put("cheuqNo", etChequeNumber.getText().toString().trim());
            params.put(Constants.Bank_IP, Constants.Bank_IP_Value);

            client.post(Constants.StopChequeOrder, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    if(statusCode == 401)
                        Toast.makeText(StopChequeOrder.this, "Invalid Pin", Toast.LENGTH_SHORT).show();
                    else if (statusCode==206){
                        Toast.makeText(StopChequeOrder.this,"Error Saving Data",Toast.LENGTH_SHORT).show();
                    }
                    else if (statusCode==408){
                        Toast.makeText(StopChequeOrder.this,"Connection Problem",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(StopChequeOrder.this,"Unknown Error",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    pd.dismiss();
                    if (statusCode == 206) {
                        // a 2xx answer, yet the stop order was not saved
                        Toast.makeText(StopChequeOrder.this,"Error Saving Data",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(StopChequeOrder.this,"Transaction Successful",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }catch (Exception e){
            pd.dismiss();
            Toast.makeText(this, "Login Issue", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(this,CustomerLogin.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return to
            // this form.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


    }
}
