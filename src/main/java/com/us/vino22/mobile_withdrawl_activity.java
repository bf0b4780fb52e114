/*
 * Collects withdrawal rows (account and amount) from staff and sends them in two rounds through
 * one Confirm button. While verified is false, a click copies the typed values into the items and
 * checks them; if they pass, the short JSON of every row goes to mobileWithdraw. A success
 * replaces the rows with the server's and shows them through a closed-type adapter, while a
 * failure marks each row with its error. Once verified, the next click posts the full JSON with
 * the staff parameters to mobileWithdrawSubmit and closes the screen on success. Rows are added
 * from the menu and removed after a slide-out animation.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.us.vino22.adapter.WithdrawalAdapter;
import com.us.vino22.adapter.WithdrawalItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mobile withdrawal: rows are entered and checked, verified by the server (mobileWithdraw), shown
 * again closed with the account names, then submitted with the staff's details.
 */
public class mobile_withdrawl_activity extends AppCompatActivity implements View.OnClickListener {

    ListView lvMobileDeposite;
    /**
     * Both adapters are handed this same list, which is only cleared, refilled and shortened here,
     * never reassigned, so the items, the JSON sent and the row errors all refer to one list.
     */
    ArrayList<WithdrawalItem> list = new ArrayList<>();
    Animation animation;
    WithdrawalAdapter adapter;
    Button btnConfirm;
    ProgressDialog pd;
    /**
     * Set true only by a successful verify and never cleared here, so from then on Confirm only
     * submits and the add menu item is ignored.
     */
    boolean verified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_deposite_acitivity);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        lvMobileDeposite = (ListView) findViewById(R.id.lvMobileDeposite);
        // The list starts empty and rows come from the add menu item; with no rows checkErrors
        // finds nothing wrong, so Confirm would post an empty array.
        adapter = new WithdrawalAdapter(this, R.layout.depisite_item, list, this, WithdrawalItem.Type.opened);
        lvMobileDeposite.setAdapter(adapter);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verified) {
                    submitForm();
                } else if (!checkErrors()) {
                    verifyForm();
                } else {
                    Toast.makeText(mobile_withdrawl_activity.this, "Remove Errors", Toast.LENGTH_SHORT).show();
                }
            }
        });

        animation = AnimationUtils.loadAnimation(this, R.anim.slide_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row is removed by position only when the slide-out finishes, so the
                // animation plays on the row before the adapter redraws the list.
                list.remove(selectedItemToDelete);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    void verifyForm() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        params.put("data", getJsonData(false));
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        // Indeterminate and not cancelable, so Confirm can't be pressed again while the request is
        // out; both callbacks dismiss it.
        pd = ProgressDialog.show(this, "Loading Data", "Please Wait", true, false);
        client.post(Constants.mobileWithdraw, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.dismiss();
                try {
                    // The failure body is read as an object whose data array has one entry per
                    // row; a null or non-JSON body only prints a stack trace, and the toast below
                    // is shown either way.
                    showErrors(new JSONObject(res).getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mobile_withdrawl_activity.this, "Remove Errors", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.dismiss();
                try {
                    JSONArray rows = new JSONObject(res).getJSONArray("data");
                    // The server's rows replace the typed ones, and their count decides how many
                    // rows the closed list shows.
                    list.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        list.add(new WithdrawalItem(rows.getJSONObject(i)));
                    }
                    // A new adapter of the closed type is set, rather than the old one notified,
                    // so the rows change to their verified form.
                    adapter = new WithdrawalAdapter(mobile_withdrawl_activity.this, R.layout.depisite_item, list,
                            mobile_withdrawl_activity.this, WithdrawalItem.Type.closed);
                    lvMobileDeposite.setAdapter(adapter);
                    verified = true;
                } catch (Exception e) {
                    Toast.makeText(mobile_withdrawl_activity.this, "Server Response Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void submitForm() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = Constants.StaffParams;
        params.put("data", getJsonData(true));
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        pd = ProgressDialog.show(this, "Loading Data", "Please Wait", true, false);
        client.post(Constants.mobileWithdrawSubmit, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(mobile_withdrawl_activity.this, "Unable To Submit Data", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.dismiss();
                Toast.makeText(mobile_withdrawl_activity.this, "Transaction Successful", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Items are written in list order, so entry i of the server's answer speaks to row i; full
     * picks toJsonObjectFull, which only submitForm asks for.
     */
    String getJsonData(boolean full) {
        JSONArray jarr = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jarr.put(full ? list.get(i).toJsonObjectFull() : list.get(i).toJsonObject());
        }
        return jarr.toString();
    }

    /**
     * Puts each row's error on that row: errorcode 0 an unknown account, else too little balance.
     */
    void showErrors(JSONArray jsonArr) {
        // Stops at the shorter of the two lengths: with three rows and two answers, the third row
        // keeps whatever error it had.
        for (int i = 0; i < jsonArr.length() && i < list.size(); i++) {
            JSONObject row = jsonArr.optJSONObject(i);
            // optString turns a boolean true into "true" as well, so either form of the flag
            // counts; a row without it gets code -1 and no text.
            if (!"true".equals(row.optString("error"))) {
                list.get(i).UpdateError(-1, "");
            } else if ("0".equals(row.optString("errorcode"))) {
                list.get(i).UpdateError(0, "Invalid Account Number");
            } else {
                list.get(i).UpdateError(1, "insufficient Balance :"
                        + row.optString(Constants.UserAccount.Customer_Account_Balance));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true if any row fails, but goes on through all rows so every field shows its own
     * error. It also copies the typed text into the items with setData, which is why verifyForm
     * must come after it: getJsonData reads the items, not the fields.
     */
    private boolean checkErrors() {
        boolean retVal = false;
        for (int i = 0; i < list.size(); i++) {
            // A row on screen is read as typed; one scrolled away is read from its item.
            int shown = i - lvMobileDeposite.getFirstVisiblePosition();
            // Example: with the first visible row at 2 and four children, row 5 is child 3; row 6
            // is off screen and gets a view built from its item, whose errors are never seen.
            View current = shown >= 0 && shown < lvMobileDeposite.getChildCount()
                    ? lvMobileDeposite.getChildAt(shown) : adapter.getView(i, null, lvMobileDeposite);
            EditText etAccountNo = (EditText) current.findViewById(R.id.etAccountNumber);
            EditText etAmount = (EditText) current.findViewById(R.id.etAmount);
            etAccountNo.setError(null);
            etAmount.setError(null);
            list.get(i).setData(etAccountNo.getText().toString().trim(), etAmount.getText().toString().trim());
            // Only the length is checked here; whether the field admits only digits is up to its
            // layout.
            if (list.get(i).accountId.length() != 10) {
                etAccountNo.setError("Must be 10 digits");
                retVal = true;
            }
            if (list.get(i).amount.equals("")) {
                etAmount.setError("Can't be empty");
                retVal = true;
            }
        }
        return retVal;
    }

    int selectedItemToDelete = -1;

    @Override
    public void onClick(View v) {
        // The last remaining row can't be removed; a click on it does nothing.
        if (list.size() > 1) {
            // The row view is taken as the clicked view's grandparent, so this relies on the item
            // layout's nesting.
            View row = (View) v.getParent().getParent();
            // The clicked view's Integer tag is taken as the row's list position and is read again
            // when the animation ends.
            selectedItemToDelete = (Integer) v.getTag();
            row.startAnimation(animation);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deposite_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After verification the rows come from the server, so new rows aren't allowed and the
        // click falls through to super.
        if (item.getItemId() == R.id.addItem && !verified) {
            list.add(new WithdrawalItem());
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
