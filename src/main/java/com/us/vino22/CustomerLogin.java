/*
 * Validates the bank ID, user name and password, then resolves the bank ID to a bank address
 * through StaffLogin.getBankIp. It posts the credentials with the device's Android ID to
 * Customer_Login. On success the response is parsed into Constants.User_Data, the address goes
 * into Constants.Bank_IP_Value, and the entries are saved through PakHelper. MainActivity then
 * replaces the whole task. CheckErrors must run before submitForm, because CheckErrors is what
 * sets bankIP.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The customer's sign-in, and the way on to staff sign-in and to online-banking registration.
 */
public class CustomerLogin extends AppCompatActivity {
    EditText etUserName, etPassword, etBankId;
    /**
     * Set only by CheckErrors, from the bank ID field; submitForm sends whatever the last check
     * left here.
     */
    String bankIP;
    CheckBox chkSaveLogin;
    Button btnLogin;
    ProgressDialog pd;
    PakHelper helper;

    /**
     * Returns true when any field is invalid. Every field is checked even after the first error,
     * so all problems show at once.
     */
    boolean CheckErrors() {
        etUserName.setError(null);
        etPassword.setError(null);
        etBankId.setError(null);
        boolean result = false;

        if (etBankId.getText().toString().trim().equals("")) {
            etBankId.setError("Can't be empty");
            result = true;
        } else {
            bankIP = StaffLogin.getBankIp(etBankId.getText().toString().trim());
            // getBankIp returning an empty string is treated as an unknown bank ID.
            if (bankIP.equals("")) {
                etBankId.setError("Invalid Bank ID");
                result = true;
            }
        }
        if (etUserName.getText().toString().trim().equals("")) {
            etUserName.setError("Can't be empty");
            result = true;
        }
        if (etPassword.getText().toString().trim().equals("")) {
            etPassword.setError("Can't be empty");
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Clears the password each time the screen returns to the foreground; the user name and
        // bank ID are left as they are.
        if (etPassword != null)
            etPassword.setText("");
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_login);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        chkSaveLogin = (CheckBox) findViewById(R.id.chkSaveLogin);
        btnLogin = (Button) findViewById(R.id.btnSignIn);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etBankId = (EditText) findViewById(R.id.etBankID);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckErrors()) {
                    submitForm();
                }
            }
        });
        findViewById(R.id.btnStaffLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerLogin.this, StaffLogin.class));
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerLogin.this, TermsActivity.class));
            }
        });

        helper = new PakHelper(CustomerLogin.this);
        // Any non-empty savelogin value counts as set; the success handler stores either "true" or
        // an empty string.
        if (!helper.getPreference("savelogin").equals("")) {
            chkSaveLogin.setChecked(true);
            etUserName.setText(helper.getPreference(Constants.User_Name));
            etBankId.setText(helper.getPreference(Constants.bankID));
        }
    }

    void submitForm() {
        // The dialog cannot be cancelled, so the user cannot tap again until a response arrives;
        // both handlers dismiss it first.
        pd = ProgressDialog.show(CustomerLogin.this, "Checking Data", "Please wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        params.put(Constants.User_Name, etUserName.getText().toString().trim());
        params.put(Constants.Password, etPassword.getText().toString().trim());
        params.put(Constants.Bank_IP, bankIP);
        // The device's ANDROID_ID is sent with each login request.
        params.put(Constants.DeviceID, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        client.post(Constants.Customer_Login, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                try {
                    // A body that is not a JSON object throws here, before anything is saved or
                    // any screen opens, and only a toast is shown.
                    Constants.User_Data = new JSONObject(responseString);
                    Constants.Bank_IP_Value = bankIP;
                    // PinOneChangeActivity and the top-up read these back.
                    helper.savePreference(Constants.bankID, etBankId.getText().toString().trim());
                    helper.savePreference(Constants.User_Name, etUserName.getText().toString().trim());
                    helper.savePreference("pass", etPassword.getText().toString().trim());
                    // Unchecking the box clears the flag, so the next launch leaves the fields
                    // empty, although the user name and bank ID are saved either way.
                    helper.savePreference("savelogin", chkSaveLogin.isChecked() ? "true" : "");

                    Intent intent = new Intent(CustomerLogin.this, MainActivity.class);
                    // Clearing the task removes this login screen, so Back from MainActivity
                    // leaves the app instead of returning here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(CustomerLogin.this, "Server Response Error", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                // 401 and 403 are read as rejected credentials; any other failure status is
                // reported as an unreachable host.
                if (statusCode == 401 || statusCode == 403) {
                    Toast.makeText(CustomerLogin.this, "Invalid ID or Password", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CustomerLogin.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
