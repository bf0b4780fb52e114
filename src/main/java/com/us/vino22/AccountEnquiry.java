/*
 * Checks a customer account number and asks the bank service for its details. The continue button
 * trims the entered text and requires exactly 10 characters before calling checkData. checkData
 * posts the number through the shared HTTP client while a progress dialog blocks the screen. On
 * success, the raw response text goes to AccountEnquiryVerify as the "data" extra. On failure, a
 * toast is shown, and a 401 also marks the input field. Sign out from the menu goes back to
 * CustomerLogin.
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
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AccountEnquiry extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned inside the continue handler before checkData runs, so the failure callback can set
     * an error on the same field.
     */
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_enquiry);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        Button button = (Button) findViewById(R.id.btnContinue);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error is cleared on each press so a message from the last attempt does not
                // stay once the input is fixed.
                editText = (EditText) findViewById(R.id.etAcountNo);
                editText.setError(null);
                // Only the trimmed length is tested: "0123456789" passes, while " 012345678 "
                // trims to 9 characters and shows the error without any request.
                if (editText.getText().toString().trim().length() != 10) {
                    editText.setError("Account # Invalid 10 Digit");
                } else {
                    checkData(editText.getText().toString().trim());

                }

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
            Intent intent = new Intent(this, CustomerLogin.class);
            // CLEAR_TASK with NEW_TASK removes every screen in the task, so Back from the login
            // screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Returns true for every menu item, so no item is handed on to later handlers.
        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void checkData(String customerno) {
        // The dialog is indeterminate and not cancelable, so it stays up until one of the two
        // callbacks below dismisses it.
        final ProgressDialog pd = ProgressDialog.show(this, "Checking Data", "Please wait..", true, false);
        // Uses the single shared client, so its basic auth and 130000 ms timeouts apply to this
        // request.
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        params.put("customernumber", customerno);
        // Each request also sends the bank key and value taken from Constants, along with the
        // customer number.
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        client.post(Constants.AccountEnquiry, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A body is logged when the server sent one; otherwise the status code and the
                // exception message are logged instead.
                if (responseString != null) {
                    Log.e("onfail", responseString);
                } else {
                    Log.e("onfailCode", String.valueOf(statusCode));
                    Log.e("onfailCode", String.valueOf(throwable.getMessage()));
                }

                // A 401 is taken to mean the number is unknown; every other failure, including a
                // lost connection, gets the generic unreachable message.
                if (statusCode == 401) {
                    Toast.makeText(AccountEnquiry.this, "Invalid Customer Account Number", Toast.LENGTH_LONG).show();
                    editText.setError("Invalid Account Number");
                } else {
                    Toast.makeText(AccountEnquiry.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
                }
                // Dismissed on both branches so the screen is never left behind the dialog.
                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                try {
                    Intent intent = new Intent(AccountEnquiry.this, AccountEnquiryVerify.class);
                    // The response string is passed on unparsed; AccountEnquiryVerify does the
                    // JSON parsing.
                    intent.putExtra("data", responseString);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AccountEnquiry.this, "Server Response Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
