/*
 * Signs a staff member in against the bank chosen by bank ID. CheckErrors validates the form and
 * also sets bankIP by looking the ID up in Constants.BANK_JSON_LIST, so submitForm must only run
 * after CheckErrors passes. submitForm posts the credentials, device ID and bank IP. On success it
 * records the staff ID, bank IP and Bcode in static fields and opens StaffMainActivity with the
 * staff level. A check box decides whether the bank ID and staff ID are stored through PakHelper
 * and filled in again next time.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffLogin extends AppCompatActivity {
    EditText etStaffID, etPassword, etBankId;
    TextView customerlabel, appname;
    String bankIP;

    CheckBox chkSaveLogin;
    Button btnLogin;
    ProgressDialog pd;
    PakHelper helper;
    public static String staffid;

    /**
     * Clears earlier errors first, so corrected fields lose their marker, then runs each check on
     * its own. A bank ID with no match in the list is marked "Invalid Bank ID", and bankIP is then
     * "".
     */
    boolean CheckErrors() {

        etStaffID.setError(null);
        etPassword.setError(null);
        etBankId.setError(null);
        boolean result = false;

        if (etBankId.getText().toString().trim().equals("")) {
            etBankId.setError("Can't be empty");
            result = true;
        } else {
            bankIP = getBankIp(etBankId.getText().toString().trim());
            if (bankIP.equals("")) {
                etBankId.setError("Invalid Bank ID");
                result = true;
            }
        }
        if (etStaffID.getText().toString().trim().equals("")) {
            etStaffID.setError("Can't be empty");
            result = true;
        }

        if (etPassword.getText().toString().trim().equals("")) {
            etPassword.setError("Can't be empty");
            result = true;
        }


        return result;
    }

    /**
     * Searches the list entry by entry on "id" and returns that entry's "ip"; "" means the list is
     * null or nothing matched. An entry that fails to parse is logged and skipped. For example,
     * the list [{"id":"A","ip":"x"}] gives "x" for "A" and "" for "B".
     */
    static String getBankIp(String bankID) {

        if (Constants.BANK_JSON_LIST != null)
            for (int i = 0; i < Constants.BANK_JSON_LIST.length(); i++) {
                try {
                    if (Constants.BANK_JSON_LIST.getJSONObject(i).getString("id").equals(bankID)) {
                        return Constants.BANK_JSON_LIST.getJSONObject(i).getString("ip");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return "";
    }


    @Override
    protected void onResume() {
        // Empties the password whenever the screen comes back to the front, so a returning user
        // must type it again.
        if (etPassword != null)
            etPassword.setText("");
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_login);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        chkSaveLogin = (CheckBox) findViewById(R.id.chkSaveLogin);
        btnLogin = (Button) findViewById(R.id.btnSignIn);
        etStaffID = (EditText) findViewById(R.id.etStaffID);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etBankId = (EditText) findViewById(R.id.etBankID);

        // When Constants.testing is set, the form is pre-filled.
        if (Constants.testing) {
            etBankId.setText("050");
            etPassword.setText("pass");
            etStaffID.setText("staff1");
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckErrors()) {
                    submitForm();
                }


            }
        });

        helper = new PakHelper(StaffLogin.this);
        // loadValues runs before the listener is attached, so ticking the box from saved values
        // does not trigger a save.
        loadValues();
        chkSaveLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking saves. Unticking leaves the stored values in place until the next
                // successful login, when saveValues runs with the box clear.
                if (isChecked) {
                    saveValues();
                }
            }
        });

    }

    void submitForm() {
        pd = ProgressDialog.show(StaffLogin.this, "Checking Data", "Please wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();

        // The parameters go into the static Constants.StaffParams, which is replaced on each
        // attempt, so any reader of it sees the latest attempt's values.
        Constants.StaffParams = new RequestParams();
        Constants.StaffParams.put(Constants.StaffID, etStaffID.getText().toString().trim());
        Constants.StaffParams.put(Constants.StaffPassword, etPassword.getText().toString().trim());
        Constants.StaffParams.put(Constants.DeviceID, Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // bankIP holds the value from the last CheckErrors call.
        Constants.StaffParams.put(Constants.Bank_IP, bankIP);
        Constants.StaffParams.put(Constants.bankID, etBankId.getText().toString());

        client.post(Constants.Staff_Login, Constants.StaffParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();


                Log.e("status", responseString);

                try {
                    // These static fields are set before parsing, so they change even if the reply
                    // later fails to parse. PinOneChangeActivity.updatePin reads
                    // Constants.Bank_IP_Value.
                    staffid = etStaffID.getText().toString().trim();
                    Constants.Bank_IP_Value = bankIP;
                    JSONObject obj = new JSONObject(responseString);
                    Constants.Bcode = obj.getString("Bcode");

                    Intent staffmain = new Intent(StaffLogin.this, StaffMainActivity.class);
                    JSONArray detail = obj.getJSONArray("staffDetail");

                    // Only the first "staffDetail" entry is used. An empty array throws into the
                    // catch, and the user stays on this screen.
                    JSONObject staff = new JSONObject(detail.get(0).toString());
                    staffmain.putExtra("level", staff.getString("level"));
                    staffmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // On success the IDs are stored or cleared, depending on the check box.
                    saveValues();
                    Constants.staff_Level = null; // StaffMainActivity takes this staff's level
                    startActivity(staffmain);

                } catch (Exception e) {

                    Toast.makeText(StaffLogin.this, "Server Response Error", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // 403 and 401 get their own messages; every other status is reported as
                // unreachable.
                if (statusCode == 403) {
                    Toast.makeText(StaffLogin.this, "Invalid ID or Password", Toast.LENGTH_LONG).show();
                } else if (statusCode == 401) {
                    Toast.makeText(StaffLogin.this, "Invalid Device/Data", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(StaffLogin.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
                }
                pd.dismiss();

            }
        });


    }

    /**
     * Stores three preferences. An empty savelogin value is what loadValues reads as nothing
     * saved.
     */
    void savePreference(String bid, String sid, String savelogin) {
        helper.savePreference(Constants.staffBankId, bid);
        helper.savePreference(Constants.StaffID, sid);
        helper.savePreference("savestafflogin", savelogin);

    }

    void loadValues() {

        // A non-empty flag ticks the box and restores both IDs; the password is never restored.
        if (!helper.getPreference("savestafflogin").equals("")) {
            chkSaveLogin.setChecked(true);

            etStaffID.setText(helper.getPreference(Constants.StaffID));
            etBankId.setText(helper.getPreference(Constants.staffBankId));

        }

    }

    void saveValues() {
        // With the box clear, all three preferences are overwritten with empty strings, so the
        // next launch starts with an empty form.
        if (chkSaveLogin.isChecked()) {
            savePreference(etBankId.getText().toString().trim(), etStaffID.getText().toString().trim(), "true");
        } else {
            savePreference("", "", "");
        }

    }
}
