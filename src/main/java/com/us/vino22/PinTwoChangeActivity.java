/*
 * Changes the user's second PIN with one request to a wallet service. A tap on submit runs
 * ifErrors, which has the same blank and match checks as the first-PIN screen, and only a form
 * with no problems reaches submitForm. submitForm builds the service address from
 * Constants.SmartWallet and the phone number in Constants.User_Data, then posts the old and new
 * PINs. The reply body picks the message, and only "00" closes the screen.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

public class PinTwoChangeActivity extends AppCompatActivity {
    Button btnSubmit;
    Spinner spinner;

    EditText newpin2, confirmpin2, oldpin2;
    ProgressDialog pd;

    /**
     * Every check runs, so all faulty fields are marked at once, and a true result means at least
     * one check failed. The confirmation is trimmed and compared to the new PIN without regard to
     * case.
     */
    boolean ifErrors() {
        boolean result = false;
        if (oldpin2.getText().toString().trim().equals("")) {
            oldpin2.setError("Can't be empty");
            result = true;
        }

        if (newpin2.getText().toString().trim().equals("")) {
            newpin2.setError("Can't be empty");
            result = true;
        }
        if (confirmpin2.getText().toString().trim().equals("")) {
            confirmpin2.setError("Can't be empty");
            result = true;
        }

        if (!confirmpin2.getText().toString().trim().equalsIgnoreCase(newpin2.getText().toString().trim())) {
            confirmpin2.setError("new pin2 and confirm new pin2 Can't same");
            result = true;
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintwo);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        newpin2 = (EditText) findViewById(R.id.newpin2);
        oldpin2 = (EditText) findViewById(R.id.oldpin2);
        confirmpin2 = (EditText) findViewById(R.id.confirmpin2);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a form with no problems is sent; otherwise the markers set by ifErrors stay
                // visible next to the toast.
                if (!ifErrors()) {
                    submitForm();
                } else {
                    Toast.makeText(PinTwoChangeActivity.this, "Remove Errors", Toast.LENGTH_SHORT)
                            .show();
                }


            }
        });
    }

    void submitForm() {
        // If the phone number cannot be read, the stack trace is printed, mobile stays null and
        // the request is still built and sent.
        String mobile = null;

        try {
            mobile = Constants.User_Data.getString(Constants.UserAccount.phonenumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // query values are encoded so user input cannot add or alter parameters; the PINs go in
        // the request body, not in the address that logs keep
        String url = Constants.SmartWallet + "ChangePin?Phone="
                + Uri.encode(mobile)
                + "&Channel=2&PlatformId=901"
                + "&Action=24";

        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        // The old PIN is sent under both "Pin" and "OldPin".
        params.put("Pin", oldpin2.getText().toString().trim());
        params.put("OldPin", oldpin2.getText().toString().trim());
        params.put("NewPin", newpin2.getText().toString().trim());

        try {
            pd = ProgressDialog.show(PinTwoChangeActivity.this, "Submitting Data", "Please Wait..", true, false);
            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    pd.dismiss();
                    Log.e("pintwo :", responseString);
                    // The body is compared exactly, with no trimming, so a reply of "00" followed
                    // by a newline falls to the unknown-error branch. Only "00" finishes the
                    // activity; the other codes leave the form open.
                    if (responseString.equals("00")) {
                        Toast.makeText(PinTwoChangeActivity.this, "Pin change Successful", Toast.LENGTH_SHORT).show();
                        PinTwoChangeActivity.this.finish();
                    } else if (responseString.equals("05")) {
                        Toast.makeText(PinTwoChangeActivity.this, "INVALID_PIN", Toast.LENGTH_SHORT).show();
                    } else if (responseString.equals("07")) {
                        Toast.makeText(PinTwoChangeActivity.this, "ACCOUNT_INVALID", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PinTwoChangeActivity.this, "Unkown Error Occuring", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    pd.dismiss();
                    // A transport failure maps the status to a message and leaves the form open
                    // for another attempt.
                    if (statusCode == 401) {
                        Toast.makeText(PinTwoChangeActivity.this, "Invalid Pin", Toast.LENGTH_SHORT).show();

                    } else if (statusCode == 206) {
                        Toast.makeText(PinTwoChangeActivity.this, "Error Saving Data", Toast.LENGTH_SHORT).show();

                    } else if (statusCode == 408) {
                        Toast.makeText(PinTwoChangeActivity.this, "Connection Problem", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(PinTwoChangeActivity.this, "Unknown Error", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.simplemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item. Sign-out opens CustomerLogin on a cleared task, so back
        // cannot return to this screen.
        int res_id = item.getItemId();
        if (res_id == R.id.signout) {
            Intent logincust = new Intent(PinTwoChangeActivity.this, CustomerLogin.class);
            logincust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logincust);
        }
        return true;
    }
}
