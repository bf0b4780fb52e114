/*
 * Collects a sender account, a receiver account and an amount, checks them locally, and posts them
 * to the withdraw endpoint as a two-element JSON array: the sender with the amount, the receiver
 * with "0". showErrors maps a failure response back onto the three fields by array position.
 * moveToConfirmationScreen turns a success response into extras for MobileTransferConfirmActivity.
 * The list is rebuilt on each continue tap and read by getJsonData, so it must be filled before
 * submitForm runs. This screen finishes if a RESULT_OK arrives for requestCode.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileTransferActivity extends AppCompatActivity {

    EditText etSenderAccountno,etReceiverAccountno,etamount;
    Button btnContinue;
    ArrayList<DepositeItem> list;
    ProgressDialog pd;
    int requestCode=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_transfer);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        etSenderAccountno=(EditText)findViewById(R.id.etSenderAcountNo);
        etReceiverAccountno=(EditText)findViewById(R.id.etReceiverAcountNo);
        etamount=(EditText)findViewById(R.id.etAmount);
        btnContinue=(Button)findViewById(R.id.btnContinue);
        list=new ArrayList<>();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkErrors())
                {
                    // Cleared on every tap so repeated attempts don't append to earlier pairs;
                    // index 0 is always the sender and index 1 the receiver, matching what
                    // showErrors and moveToConfirmationScreen read.
                    list.clear();
                    // The comparison uses the untrimmed text, while validation trims only to
                    // measure length; so "4091000001" and " 4091000001" count as different
                    // accounts.
                    if(etSenderAccountno.getText().toString().equals(etReceiverAccountno.getText().toString()))
                    {
                        Toast.makeText(MobileTransferActivity.this,"Sender and Reciever are same...",Toast.LENGTH_LONG).show();
                        etReceiverAccountno.setError("Sender Cannot be the Receiver");
                    }
                    else {
                        list.add(new DepositeItem(etSenderAccountno.getText().toString(), etamount.getText().toString()));
                        // The receiver row carries "0"; the amount travels only on the sender row.
                        list.add(new DepositeItem(etReceiverAccountno.getText().toString(), "0"));
                        submitForm();
                    }
                }
                else
                {
                    Toast.makeText(MobileTransferActivity.this,"Remove Errors",Toast.LENGTH_SHORT).show();
                 }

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

        switch (item.getItemId())
        {
            case R.id.signout:
                Intent in = new Intent(MobileTransferActivity.this, CustomerLogin.class);
                // Clearing the task removes every screen of this flow, so back cannot return to
                // them after signing out. The method returns true for any menu item.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
        }
        return true;
    }
    void submitForm()
    {
        AsyncHttpClient  client= AsyncClientBuilder.getClientInstance();
        RequestParams params=new RequestParams();
        params.put("data",getJsonData());
        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);
        pd =ProgressDialog.show(this,"Loading Data","Please Wait",true,false);
        client.post(Constants.mobileWithdraw, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.dismiss();
                try {
                    // A failure body is expected to hold a "data" array of per-party errors; a
                    // null or differently shaped body is only printed, and the toast still
                    // appears.
                    JSONObject jobj=new JSONObject(res);
                    Log.e("Debug",jobj.getJSONArray("data").toString());
                    JSONArray jsonArray=jobj.getJSONArray("data");
                    showErrors(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(MobileTransferActivity.this,"Remove Errors",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.dismiss();
                try {
                    JSONObject jobj=new JSONObject(res);
                    JSONArray jsonArray=jobj.getJSONArray("data");
                    Log.e("Json Return",res);
                    // The success array must carry sender and receiver details, which
                    // moveToConfirmationScreen reads by position.
                    moveToConfirmationScreen(jsonArray);


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MobileTransferActivity.this,"Server Response Error",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Clears all three field errors first, then reads element 0 as the sender and element 1 as the
     * receiver. "error" must equal the string "true" exactly. For the sender, errorcode "0" marks
     * an invalid account, and any other code shows the balance returned under
     * Constants.UserAccount.Customer_Account_Balance. For the receiver, only errorcode "0" is
     * shown.
     */
    void showErrors(JSONArray jsonArr) {
        etSenderAccountno.setError(null);
        etamount.setError(null);
        etReceiverAccountno.setError(null);

        for(int i=0;i<jsonArr.length();i++)
        {
            try {

                // This bare read throws for an element lacking "error", so that element is skipped
                // by the catch.
                jsonArr.getJSONObject(i).getString("error");
                if(i==0&&jsonArr.getJSONObject(i).getString("error").equals("true"))
                {
                    if(jsonArr.getJSONObject(i).getString("errorcode").equals("0")) {
                        etSenderAccountno.setError("Invalid Sender Account Number");
                    }
                    else
                    {
                        etamount.setError("insufficient Balance :"+jsonArr.getJSONObject(i).getString(Constants.UserAccount.Customer_Account_Balance));
                    }
                }
                else if(i==1&&jsonArr.getJSONObject(i).getString("error").equals("true"))
                {
                    if(jsonArr.getJSONObject(i).getString("errorcode").equals("0"))
                    {
                        etReceiverAccountno.setError("Invalid Receiver Account Number");
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    String getJsonData()
    {
        // Serializes the sender and receiver rows in list order with toJsonObject.
        JSONArray jarr=new JSONArray( );
        for(int i=0;i<list.size();i++)
        {
            jarr.put(list.get(i).toJsonObject());
        }
        Log.e("Json send:",jarr.toString());
        return jarr.toString();
    }

    /**
     * The else-if chain stops at the first failing field, so one tap shows at most one error,
     * checked in the order sender, receiver, amount.
     */
    private boolean  checkErrors()
    {
        boolean retVal=false;

        if(etSenderAccountno.getText().toString().equals(""))
        {
            etSenderAccountno.setError("Can't be empty");
            retVal=true;
        }
        else if(etSenderAccountno.getText().toString().trim().length()!=10)
        {
            etSenderAccountno.setError("Must be 10 digits");
            retVal=true;
        }
        else if(etReceiverAccountno.getText().toString().equals(""))
        {
            etReceiverAccountno.setError("Can't be empty");
            retVal=true;
        }
        else if(etReceiverAccountno.getText().toString().trim().length()!=10)
        {
            etReceiverAccountno.setError("Must be 10 digits");
            retVal=true;
        }
        else if(etamount.getText().toString().equals(""))
        {
            etamount.setError("Can't be empty");
            retVal=true;
        }
        else if(!etamount.getText().toString().equals(""))
        {
            try
            {
                // The amount must parse as an int above zero. "0" or "-5" get the greater-than
                // message, while "12.5", "3000000000" (past the int range) or all spaces fail
                // parsing and get the not-valid message.
                int temp=Integer.parseInt(etamount.getText().toString().trim());
                if(temp<=0)
                {
                    etamount.setError("Should be Greater then 0");
                    retVal=true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                etamount.setError("Is not valid Number");
                retVal=true;
            }

        }
        return  retVal;
    }
    /**
     * Expects the sender at index 0 and the receiver at index 1, each with Accountid and
     * Customername. A missing key stops before startActivityForResult and shows a toast instead.
     * "amount" is the server's Amt for the sender, while "amount2" is the typed amount passed
     * through Constants.getFormatedAmount for display.
     */
    void moveToConfirmationScreen(JSONArray jsonArray) {
        Intent i = new Intent(MobileTransferActivity.this, MobileTransferConfirmActivity.class);
        i.putExtra("data", jsonArray.toString());
        try {
            i.putExtra("sAno", jsonArray.getJSONObject(0).getString("Accountid"));
        i.putExtra("sAName", jsonArray.getJSONObject(0).getString("Customername"));
        i.putExtra("rAno", jsonArray.getJSONObject(1).getString("Accountid"));
            i.putExtra("rAName", jsonArray.getJSONObject(1).getString("Customername"));
        i.putExtra("amount", jsonArray.getJSONObject(0).getString("Amt"));
        i.putExtra("amount2", Constants.getFormatedAmount(etamount.getText().toString().trim()));
        startActivityForResult(i, requestCode);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(this,"Error Occuring While Confirmation", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected  void onActivityResult(int reqcode, int resultcode, Intent intent) {
        // Finishes only on RESULT_OK with this screen's request code; other results leave the form
        // as it was.
        if (reqcode == requestCode) {
            if (resultcode ==RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(reqcode, resultcode, intent);
    }
}
