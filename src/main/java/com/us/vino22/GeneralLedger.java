/*
 * Lets staff pick a general-ledger account type and look up its details. onCreate fetches the type
 * list into the acounttype spinner. The Continue button then runs two posts in a chain:
 * generateRefno gets a reference number, and only its success handler calls submitData with the
 * selected spinner text and that number. A 200 reply from submitData opens GeneralLedgerConfirm
 * with four fields from the first result entry. Each request shows a non-cancelable progress
 * dialog that its own handlers dismiss.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralLedger extends AppCompatActivity{

    /**
     * Holds the last reference number received. It is cleared before each parse, so a failed parse
     * leaves "" rather than an earlier value.
     */
    String refno="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_ledger);

        // This runs before the button is wired, but the request is asynchronous, so the spinner
        // may still be empty when Continue is pressed.
        loadTypes();//get all gl account types so the user can pick from them

        final Button btnContinue = (Button) findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // Starts the lookup chain; submitData runs only after a reference number arrives.
                 generateRefno();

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

        // Every item returns true, but only signout acts. It starts CustomerLogin with NEW_TASK
        // and CLEAR_TASK, which empties the back stack so Back cannot return here.
        if (item.getItemId() == R.id.signout) {
            Intent intent = new Intent(this, CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Posts the bank IP to the general-ledger data endpoint and expects a JSON array whose objects
     * each carry a "gltype" string. Those names, in array order, become the spinner entries.
     */
    private void loadTypes() {


        final ProgressDialog pd = ProgressDialog.show(GeneralLedger.this, "Getting Data", "Please wait..", true, false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        client.post(Constants.generalledgerdata, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // When the body is null, the status and the throwable message are logged instead;
                // String.valueOf keeps a null message from throwing.
                if (responseString != null) {

                    Log.e("onfail", responseString);

                } else {

                    Log.e("onfailCode", String.valueOf(statusCode));
                    Log.e("onfailCode", String.valueOf(throwable.getMessage()));

                }

                // 401 and 402 map to account messages, and any other status shows the unreachable
                // message.
                if (statusCode == 401) {
                    Toast.makeText(GeneralLedger.this,"Invalid Customer Account Number",Toast.LENGTH_LONG).show();
                } else if (statusCode == 402) {
                    Toast.makeText(GeneralLedger.this,"Invalid GL Account Number",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralLedger.this,"Host unreachable at this time",Toast.LENGTH_LONG).show();
                }

                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                pd.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(responseString);

                    //lets try to populate spinner with this information;
                    //lets declare a list;
                    List<String> list = new ArrayList<String>();
                    // An element that is not an object or lacks "gltype" is skipped. For example,
                    // [{"gltype":"A"},{},{"gltype":"B"}] gives two entries, A and B.
                    for(int i=0; i<jsonArray.length(); i++){
                        //lets get data from object here
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String name = jsonObject.getString("gltype");
                            //lets add this into list here
                            list.add(name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_activated_1, list);

                    Spinner spin = (Spinner) findViewById(R.id.acounttype);
                    spin.setAdapter(dataAdapter);



                } catch (Exception e) {
                    // Reached when the body is not a JSON array at all; the spinner is then left
                    // unchanged.
                    Toast.makeText(GeneralLedger.this,"Server Response Error",Toast.LENGTH_LONG).show();
                }
            }
        });



    }


    /**
     * Requests a reference number with a fixed account value and the bank IP. On success it reads
     * the selected type and hands both values to submitData. The progress dialog is dismissed on
     * every path.
     */
    void generateRefno() {


        final ProgressDialog pd = ProgressDialog.show(this, "Generating Data", "Please wait..", true, false);
        pd.setTitle("Generating Reference No");
        pd.setMessage("Getting Data from server..");
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        params.put(Constants.Account_ID, "00000000000");
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        client.post(Constants.getRefno, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                if (statusCode == 401) {

                    Toast.makeText(GeneralLedger.this,"RefNo Error",Toast.LENGTH_LONG).show();
                    pd.dismiss();

                } else {
                    Toast.makeText(GeneralLedger.this,"Host unreachable at this time",Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    refno = "";
                    JSONObject jsonObject = new JSONObject(responseString);
                    refno = jsonObject.getString("refno");

                    Log.e("Refno", refno);


                    Spinner spin = (Spinner) findViewById(R.id.acounttype);
                    // getSelectedItem returns null when the spinner has no entries, so toString
                    // throws. The catch then shows "Server Response Error" and submitData is never
                    // called.
                    String accountname = spin.getSelectedItem().toString();
                    Log.e("Account Name", accountname);

                    submitData(accountname, refno);


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GeneralLedger.this,"Server Response Error",Toast.LENGTH_LONG).show();
                }

                // By this point submitData has only started its own request, so this dialog closes
                // while the second one stays up.
                pd.dismiss();
            }
        });
    }

    /**
     * Posts the chosen GL type, the reference number and StaffLogin.staffid, together with the
     * bank IP, to the enquiry endpoint.
     */
    private void submitData(String accountname, String refno) {


        final ProgressDialog pd = ProgressDialog.show(GeneralLedger.this,"Please Wait....","Sending Data",true,false);
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        // Both timeouts are 20000 ms (20 s). They are set on whatever client getClientInstance
        // returns, before the post.
        client.setResponseTimeout(20000);
        client.setConnectTimeout(20000);

        RequestParams params = new RequestParams();

        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);
        params.put("GLAccount",accountname);
        params.put("refno", refno);
        params.put("staffid",StaffLogin.staffid);

        client.post(Constants.GeneralLedgerEnquiry,params,new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                if (responseString != null ) {

                    Log.e("onfail",responseString);

                } else {

                    Log.e("onfailCode",String.valueOf(statusCode));
                    Log.e("onfailCode",String.valueOf(throwable.getMessage()));

                }

                // Uses the same status-to-message mapping as loadTypes.
                if (statusCode == 401) {
                    Toast.makeText(GeneralLedger.this,"Invalid Customer Account Number",Toast.LENGTH_LONG).show();
                } else if (statusCode == 402) {
                    Toast.makeText(GeneralLedger.this,"Invalid GL Account Number",Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(GeneralLedger.this,"Host unreachable at this time",Toast.LENGTH_LONG).show();
                }
                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                Log.e("Tag", String.valueOf(responseString));
                try {

                    // Only a 200 reply with a body opens the confirm screen. A 202 shows a
                    // record-not-found message, and any other success code is treated as an error.
                    if(statusCode == 200 ) {
                        if ( responseString!= null ) {

                            JSONObject jsonObject = new JSONObject(responseString);

                            Intent intent = new Intent(GeneralLedger.this,GeneralLedgerConfirm.class);
                            ///lets get the json object inside the json object;
                            JSONObject instance = new JSONObject(jsonObject.getJSONArray("result").get(0).toString());
                            // instance is the first element of the "result" array, re-parsed from
                            // its string form. An empty array, or any of these four keys missing,
                            // throws into the catch below, so startActivity is skipped.
                            intent.putExtra("GLAccountNo",instance.getString("GLAccountNo"));
                            intent.putExtra("GLAccountName",instance.getString("GLAccountName"));
                            intent.putExtra("TransRef",instance.getString("TransRef"));
                            intent.putExtra("CurBal",instance.getString("CurBal"));
                            startActivity(intent);
                        } else {

                            // A 200 reply with a null body is only logged; the user sees no
                            // message.
                            Log.e("onSucesfailCode",String.valueOf(statusCode));

                        }


                    } else if(statusCode == 202) {

                        Toast.makeText(GeneralLedger.this,"Data Entered Sucessfully. Record Cannot Found... Try Later",Toast.LENGTH_LONG).show();

                    } else{
                        Toast.makeText(GeneralLedger.this,"Server Response Error",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Toast.makeText(GeneralLedger.this,"Server Response Error",Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
