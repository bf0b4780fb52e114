/*
 * Shows the account details returned by the enquiry. The JSON string from the "data" extra is
 * parsed, and its fields are written into text views, with money fields going through showAmount.
 * Fields are filled in order, so a missing key stops filling at that point and later views keep
 * their layout text. The confirm button finishes this screen, which returns to the one below it.
 */
package com.us.vino22;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountEnquiryVerify extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_enquiry_verify);
        JSONObject jsonObject = null;
        try {
            // Any JSONException from here on, whether from bad JSON or an absent key, jumps to the
            // catch, skipping every later field.
            jsonObject = new JSONObject(getIntent().getExtras().getString("data"));

            ((TextView) findViewById(R.id.etAccountno)).setText(jsonObject.getString("Accountid"));
            ((TextView) findViewById(R.id.etAccountName)).setText(jsonObject.getString("Customername"));
            showAmount(jsonObject.getString("BalC1"), ((TextView) findViewById(R.id.etcurrentbalance)));
            showAmount(jsonObject.getString("BalC2"), ((TextView) findViewById(R.id.etunclearbalance)));
            showAmount(jsonObject.getString("BalL1"), ((TextView) findViewById(R.id.etloanbalance)));
            showAmount(jsonObject.getString("BalL4"), ((TextView) findViewById(R.id.etintrestsuspense)));
            showAmount(jsonObject.getString("BalL5"), ((TextView) findViewById(R.id.etpastdueloan)));
            // The last deposit and last withdrawal values are also formatted as amounts, so the
            // server must send them as numeric strings.
            showAmount(jsonObject.getString("LastD"), ((TextView) findViewById(R.id.etlastdeposit)));
            showAmount(jsonObject.getString("LastW"), ((TextView) findViewById(R.id.etlastwithdrawal)));
            ((TextView) findViewById(R.id.etofficername)).setText(jsonObject.getString("AcctOfficer"));


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Button setup runs after the try block, so it still works when parsing failed.
        Button button = (Button) findViewById(R.id.btnConfirmn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountEnquiryVerify.this.finish();
            }
        });
    }

    /**
     * Parses the text as a double and shows it in the given view. For example, "-1250.5" becomes
     * red text of "(" plus the formatted 1250.5 plus ")". A value that is not numeric throws
     * inside the try and leaves the view unchanged.
     */
    public void showAmount(String amount, TextView tv) {
        try {

            double d = Double.parseDouble(amount);

            // Negative amounts are shown in red and in parentheses
            if (d < 0.00) {
                tv.setTextColor(Color.RED);
                // The value is negated before formatting, so parentheses rather than a minus sign
                // mark it as negative.
                tv.setText("(" + Constants.getFormatedAmount(d * -1) + ")");

            } else {
                // Black is set explicitly so the view's colour always matches the current value.
                tv.setTextColor(Color.BLACK);
                tv.setText(Constants.getFormatedAmount(d));
            }
        } catch (Exception e) {
            e.printStackTrace();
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
            Intent intent = new Intent(this, CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Returns true for every menu item, in the same way as AccountEnquiry.
        return true;
    }


}
