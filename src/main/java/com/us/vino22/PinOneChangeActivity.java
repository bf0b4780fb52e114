/*
 * Lets a signed-in user change their first PIN in two server round trips. A tap on submit runs
 * ifErrors, and only a form with no problems reaches submitForm. submitForm posts the account
 * number from the JSON in Constants.User_Data, together with the old PIN, to the verification
 * endpoint. Only that request's success callback calls updatePin, which posts the change with the
 * bank IP, the device ID and credentials read from SharedPreferences. The field pd holds whichever
 * progress dialog is showing, and each one is closed in its callback before the next step starts.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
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

public class PinOneChangeActivity extends AppCompatActivity {
    EditText oldpin1, newpin1, confirmpin1;
    Button btnSubmit;
    ProgressDialog pd;

    /**
     * Runs every check instead of stopping at the first, so each bad field gets its own error
     * marker in one pass. Returns true if any check failed. The match test trims both values and
     * ignores case, so a new PIN of "ab12" with a confirmation of "AB12" passes.
     */
    boolean ifErrors() {
        boolean result = false;
        if (oldpin1.getText().toString().trim().equals("")) {
            oldpin1.setError("Can't be empty");
            result = true;
        }

        if (newpin1.getText().toString().trim().equals("")) {
            newpin1.setError("Can't be empty");
            result = true;
        }
        if (confirmpin1.getText().toString().trim().equals("")) {
            confirmpin1.setError("Can't be empty");
            result = true;
        }

        if (!confirmpin1.getText().toString().trim().equalsIgnoreCase(newpin1.getText().toString().trim())) {
            confirmpin1.setError("new pin1 and confirm new pin1 Can't same");
            result = true;
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinone);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        oldpin1 = (EditText) findViewById(R.id.oldpin1);
        newpin1 = (EditText) findViewById(R.id.newpin1);
        confirmpin1 = (EditText) findViewById(R.id.confirmpin1);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless ifErrors finds no problem, so both network steps can
                // assume three non-blank fields.
                if (!ifErrors()) {
                    submitForm();
                } else {
                    Toast.makeText(PinOneChangeActivity.this, "Remove Errors", Toast.LENGTH_SHORT).show();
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
        // Returns true for every item, so the framework treats each selection as handled. Only
        // sign-out acts: it opens CustomerLogin on a new task and clears the old one, so back does
        // not return here.
        int res_id = item.getItemId();
        if (res_id == R.id.signout) {
            Intent logincust = new Intent(PinOneChangeActivity.this, CustomerLogin.class);
            logincust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logincust);
        }
        return true;
    }

    /**
     * This is the second step, and it is reached only from submitForm's success callback. The bank
     * ID, user name and password saved under "MyPrefsFile" are read here, and a key that was never
     * saved yields null. The old PIN goes out as "refno" and the confirmed new PIN as "status".
     * The bank IP comes from Constants.Bank_IP_Value, which StaffLogin sets on a successful login.
     */
    void updatePin() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();

        RequestParams params = new RequestParams();


        String confirm = confirmpin1.getText().toString().trim();
        String old = oldpin1.getText().toString().trim();
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String bankid = prefs.getString("bankid", null);
        String username = prefs.getString("username", null);
        String password = prefs.getString("pass", null);
        params.put("refno", old);
        params.put("bank_ip", Constants.Bank_IP_Value);
        params.put("bankid", bankid);

        params.put("device_id", device);
        params.put("StaffID", username);
        params.put("StaffPass", password);
        params.put("status", confirm);

        // The dialog is indeterminate and not cancelable, so back cannot dismiss it while the
        // request runs. Both callbacks dismiss it.
        pd = ProgressDialog.show(PinOneChangeActivity.this, "Updating", "wait..", true, false);
        client.post(Constants.update_Pin1, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any success status closes the screen without reading the reply body.
                pd.dismiss();

                Toast.makeText(PinOneChangeActivity.this, "pin change sucessfully", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(PinOneChangeActivity.this, "Unable To Update", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * This is the first step and only verifies the old PIN. Any exception while building the
     * parameters, such as an account number missing from Constants.User_Data, shows "Login Issue"
     * and sends the user back to the login screen with the task cleared.
     */
    void submitForm() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();

        RequestParams params = new RequestParams();
        try {

            params.put(Constants.Account_ID, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            params.put(Constants.tblMobileAccount.Pin, oldpin1.getText().toString().trim());
            params.put(Constants.Bank_IP, Constants.Bank_IP_Value);

            // the old PIN is checked, with no cheque book request filed, before the update
            pd = ProgressDialog.show(PinOneChangeActivity.this, "Submitting Data", "Please Wait..", true, false);
            client.post(Constants.PinTransferVerificaion, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The verify dialog is closed before updatePin opens its own, because both
                    // dialogs are stored in pd.
                    pd.dismiss();
                    updatePin();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    // Maps the status to a message, and only 401 also marks the old-PIN field.
                    // None of these branches reach updatePin, so the form stays open for another
                    // try.
                    if (statusCode == 401) {
                        oldpin1.setError("Invalid Pin");
                        Toast.makeText(PinOneChangeActivity.this, "Invalid Pin", Toast.LENGTH_SHORT).show();

                    } else if (statusCode == 206) {
                        Toast.makeText(PinOneChangeActivity.this, "Error Saving Data", Toast.LENGTH_SHORT).show();

                    } else if (statusCode == 408) {
                        Toast.makeText(PinOneChangeActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(PinOneChangeActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Login Issue", Toast.LENGTH_SHORT).show();
            Intent logincust = new Intent(PinOneChangeActivity.this, CustomerLogin.class);
            logincust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logincust);

        }

    }
}
