/*
 * Lets a signed-in user buy mobile airtime. It loads a service catalogue into two spinners, fills
 * the amount from the chosen option, and posts a purchase to the bank back end. Control runs from
 * the PIN button through pinTransferVerificaion, whose success presses Continue; that validates
 * input with checkErrors, fetches a reference number in generateRefno, then sendBuyRechargeRequest
 * and BuyTopup post the order, signed with a SHA-512 hash of that reference. The fields jsonObject
 * and listdetails hold the catalogue and the current service's options, shared by the spinner
 * listeners and the order code, while refno and pd pass from the reference step to the purchase
 * callbacks.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.extras.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeCardActivity extends AppCompatActivity {
    EditText amt,phoneno,pin2;
    TextView tvAccountBalance;
    Button btnContinue,btnVerifyPin;
    /**
     * Shared progress dialog, assigned by generateRefno or submitFormForPin and dismissed later by
     * the callbacks of sendBuyRechargeRequest and BuyTopup, so one of those must run first.
     */
    ProgressDialog pd;
    Spinner servicelist,subservicelist;
    ArrayList cardname;

    private LinearLayout verifypinlayout;
    int totalAmount=0;
    /**
     * Reference number from the last successful generateRefno call; it is sent as RequestRef and
     * hashed into the Signature.
     */
    String refno="";
/**
 * Whole parsed services response, stored by getServices so updateSpinner can look up a service's
 * Options by name later.
 */
JSONObject jsonObject=null;
    /**
     * Options array of the currently selected service; each entry is read for Name, Amount and
     * Code.
     */
    JSONArray listdetails=null;
    /**
     * True when the selected option has an Amount of 0 and the amount field is left editable;
     * false when the price is fixed.
     */
    boolean isEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_recharge_card);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        tvAccountBalance=(TextView)findViewById(R.id.tvAccountBalance);
        try {
            // Shown balance is balance minus debt, e.g. 5000 and 1200 give "3800.0", which
            // showAmount then formats and colours; any missing key or bad number is caught and the
            // label keeps its layout text.
            showAmount(Double.toString(Double.parseDouble(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Balance)) - Double.parseDouble(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Dept)))
                    , tvAccountBalance);
            // Prefixes the text that showAmount has already written, so the label reads the label
            // word followed by the formatted amount.
            tvAccountBalance.setText("Account Balance: " + tvAccountBalance.getText());

        }catch (Exception e){e.printStackTrace();}
        amt=(EditText)findViewById(R.id.amt);
        phoneno=(EditText)findViewById(R.id.phoneno);
        pin2 =(EditText)findViewById(R.id.etPin);
        btnContinue=(Button)findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkErrors returns true when any field failed, so a reference number is only
                // requested for valid input.
                if(!checkErrors()) {
                    generateRefno();
                }
            }
        });
        verifypinlayout=(LinearLayout)findViewById(R.id. pinVerification);
        verifypinlayout.setVisibility(View.VISIBLE);
        btnVerifyPin=(Button)findViewById(R.id.btnVerification);
        btnVerifyPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PIN stops here with a toast; otherwise the PIN goes to the server
                // before any purchase step can start.
                if (pin2.getText()==null || pin2.getText().toString().equals("")) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Please Enter PIN1", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        pinTransferVerificaion(pin2.getText().toString());
                    }catch (Exception e){
                    e.printStackTrace();

                }
                }

            }
        });
        servicelist=(Spinner)findViewById(R.id.spinner);
        subservicelist=(Spinner)findViewById(R.id.product);

        // The request is asynchronous, so its response is handled after onCreate returns, when
        // both spinner listeners below are already attached and react to the preselection it
        // makes.
        getServices();
        servicelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("Debug", adapterView.getItemAtPosition(i).toString()) ;
                Log.e("Debug", String.valueOf(i)) ;
                // The selected item text is the service Name, which updateSpinner matches against
                // the stored catalogue.
                updateSpinner(adapterView.getItemAtPosition(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        subservicelist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("Debug sub", adapterView.getItemAtPosition(position).toString()) ;
                // The product spinner holds option Names; updateUnits maps the chosen one back to
                // its Amount.
                updateUnits(adapterView.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Finds the service whose Name equals spinnerData and swaps its Options into listdetails and
     * the product spinner. If no name matches, listdetails keeps the previous service's options. A
     * null jsonObject or a missing key ends in the catch, leaving the spinners as they were.
     */
    public void updateSpinner(String spinnerData){
        try {
            JSONArray services = jsonObject.getJSONArray("Services");
            for (int i = 0; i < services.length(); i++) {
                JSONObject json_data = new JSONObject(services.get(i).toString());
                Log.e("Json Array", json_data.getString("Name"));

                String name = json_data.getString("Name");
                if (spinnerData.equals(name)) {
                    listdetails = services.getJSONObject(i).getJSONArray("Options");
                    break;
                }
            }
            ArrayList<String> array2 = new ArrayList<String>();
            for (int i = 0; i < listdetails.length(); i++) {
                array2.add(listdetails.getJSONObject(i).getString("Name"));
            }

            populateSpinner(array2,subservicelist);
            // A fixed price locks the amount field; a zero price lets the user type it
            if(listdetails.getJSONObject(0).getInt("Amount")!=0){
                isEdit=false;
                amt.setFocusableInTouchMode(false);
                amt.setFocusable(false);
                amt.setText(listdetails.getJSONObject(0).getString("Amount"));
            }else {
                isEdit=true;
                amt.setFocusableInTouchMode(true);
                amt.setFocusable(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Sets the amount for the option named servicename. A nonzero Amount, e.g. 500, is written as
     * "500" and the field is locked; an Amount of 0 unlocks the field and resets it to "0", so the
     * user must type a value that checkErrors accepts.
     */
    public void updateUnits(String servicename) {
        try {
            int selectedIndex=-1;
            for (int i = 0; i < listdetails.length(); i++) {
                if(listdetails.getJSONObject(i).getString("Name").equals(servicename)){
                    amt.setText(listdetails.getJSONObject(i).getString("Amount"));
                    // Records the option price as an int; the text field gets the same value as a
                    // string.
                    totalAmount=listdetails.getJSONObject(i).getInt("Amount");
                    selectedIndex=i;
                    break;
                }

            }
            // If no option matched, selectedIndex stays -1 and the lookup at index -1 throws a
            // JSONException, which the catch absorbs, leaving the amount field unchanged.
            if(listdetails.getJSONObject(selectedIndex).getInt("Amount")!=0){
                isEdit=false;
                amt.setFocusableInTouchMode(false);
                amt.setFocusable(false);
                amt.setText(listdetails.getJSONObject(selectedIndex).getString("Amount"));
            }else {
                isEdit=true;
                amt.setFocusableInTouchMode(true);
                amt.setFocusable(true);
                amt.setText("0");
                // Clears any earlier validation message, since the field now waits for new input.
                amt.setError(null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }



    /**
     * Loads the mobile service catalogue behind a non-cancelable dialog and fills both spinners.
     * On success it preselects one service by its exact name and shows that service's options and
     * first amount. Each callback dismisses the dialog.
     */
    public void getServices() {

        final ProgressDialog pd;
        pd = new ProgressDialog(this);
        pd.setTitle("Fetching Data");
        pd.setMessage("Loading Services....");
        pd.setCancelable(false);
        pd.show();

        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams requestParams = new RequestParams();
        // The type parameter limits the catalogue to mobile services.
        requestParams.put("type","mobile");

        client.post(Constants.Get_Sevices,requestParams,new TextHttpResponseHandler(){


            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                Log.d("Status failCode:", String.valueOf(statusCode));

                pd.dismiss();
                if(errorResponse!=null) {
                    Log.d("Status failCode:", errorResponse);
                    try {
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        String message=jsonObject.getString("ResponseDescription");
                        int code=jsonObject.getInt("ResponseCode");
                        // A nonzero ResponseCode in an error body is shown as-is; code 0 sends the
                        // user back to MainActivity with the task cleared.
                        if(code!=0){
                            Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BuyRechargeCardActivity.this, "Server is Down Try Later! \n"+message, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(BuyRechargeCardActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }else{
                    // With no body, status 0 means no response was received, so the screen closes;
                    // other statuses only dismiss the dialog.
                    if(statusCode==0) {
                        Toast.makeText(BuyRechargeCardActivity.this, "Server is Down Try Later!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("Status SucessCode:", String.valueOf(statusCode));
                Log.d("Status SucessCode:", responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Stores the response in the field, which the local variable of the same name
                    // shadows, so updateSpinner can use it later.
                    BuyRechargeCardActivity.this.jsonObject = jsonObject;
                    // ResponseCode is compared as a string, so only the exact text "90000" counts
                    // as success.
                    if(jsonObject.getString("ResponseCode").equals("90000")){
                        JSONArray services=jsonObject.getJSONArray("Services");

                        Log.e("Json Array", jsonObject.getJSONArray("Services").toString());

                        // Loop through each item.
                        ArrayList<String> array = new ArrayList<String>();
                        int selected=0;
                        for (int i = 0; i < services.length(); i++) {
                            JSONObject json_data = new JSONObject(services.get(i).toString());
                            Log.e("Json Array", json_data.getString("Name"));

                            String name=json_data.getString("Name");
                            array.add(services.getJSONObject(i).getString("Name"));
                            // Remembers the index and options of one fixed service so it opens
                            // selected; with no match, selected stays 0 and listdetails is not set
                            // here.
                            if(name.equals("Airtel Mobile Top-up (Prepaid)")){
                                selected=i;
                                listdetails=services.getJSONObject(i).getJSONArray("Options");
                            }
                        }

                        populateSpinner(array,servicelist);
                        // Selecting programmatically fires the service listener, which reruns
                        // updateSpinner for this entry.
                        servicelist.setSelection(selected);

                        ArrayList<String> array2 = new ArrayList<String>();
                        for (int i = 0; i < listdetails.length(); i++) {
                            array2.add(listdetails.getJSONObject(i).getString("Name"));
                        }
                        populateSpinner(array2,subservicelist);
                        // Shows the first option's amount straight away, before any product
                        // selection event arrives.
                        amt.setText(listdetails.getJSONObject(0).getString("Amount"));

                    }else{
                        // ResponseCode is read as an int here, so a non-numeric code throws and
                        // lands in the catch below.
                        int code=jsonObject.getInt("ResponseCode");
                        if(code!=0){
                            String message=jsonObject.getString("ResponseDescription");
                            Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BuyRechargeCardActivity.this, "Server is Down Try Later!", Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (Exception e) {
                    // also a list without the preselected service: its options then come with the selection
                    e.printStackTrace();
                }

                // Placed after the try block, so the dialog closes whether parsing succeeded or
                // threw.
                pd.dismiss();
            }

        });

    }

    /**
     * Replaces the spinner's adapter with a dropdown list of the given strings; the spinner's
     * previous items are discarded.
     */
    void populateSpinner(ArrayList<String> array,Spinner obj){
        try {
            obj.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a GET-style purchase URL with all order values in its query string and posts it with
     * empty parameters. A body of "00", after trimming and ignoring case, means success and closes
     * the screen.
     */
    private void submitFormForPin() {
        pd = ProgressDialog.show(this, "Checking Data", "Please wait..", true, false);

        String phone = null;
        try {
            phone = Constants.User_Data.getString(Constants.UserAccount.phonenumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Turns a local number into international form by dropping its first digit and prefixing
        // 234, e.g. "08031234567" becomes "2348031234567"; a failed lookup leaves phone null.
        phone="234"+phone.substring(1,phone.length());

        String network = (String) cardname.get(subservicelist.getSelectedItemPosition());

        String url ="https://api.topup.example/SmartWallet/Proxy/PurchaseAirtime?Pin=" + pin2.getText().toString().trim() + "&SourcePhone=" + phone + "&RechargeMobile=" + phoneno.getText().toString().trim() + "&Amount=" + amt.getText().toString().trim() + "&Network="
                + network + "&Channel=2&PlatformId=901&Token=YOUR_TOKEN&RefNo="+refno;

        // The URL carries the PIN, so only the reference is logged
        Log.e("Request Send:","PurchaseAirtime RefNo="+refno);

        RequestParams params = new RequestParams();

        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        // Sets both connect and response timeouts to 80000 ms on the client returned by
        // AsyncClientBuilder.
        client.setTimeout(80000);
        client.setResponseTimeout(80000);

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("Request Back:",responseString);
                try {
                    pd.dismiss();
                    if (responseString.trim().equalsIgnoreCase("00")) {
                        Toast.makeText(BuyRechargeCardActivity.this, "Transaction is Successful ", Toast.LENGTH_SHORT).show();

                        finish();

                    } else {
                        Toast.makeText(BuyRechargeCardActivity.this, "Error Connecting", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    pd.dismiss();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,

                                  String responseString, Throwable error) {
                Log.e("Request Back:",String.valueOf(responseString));
                // 401 is read as a rejected PIN and 408 as a timeout; other codes are only logged.
                if (statusCode == 401) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Invalid Pin",
                            Toast.LENGTH_SHORT).show();
                } else if (statusCode == 408) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Connection Problem",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Request Reponse:", "Else Called");
                }

                pd.dismiss();

            }
        });
    }

/**
 * Looks up the Code of the selected product in listdetails and hands it, the refno and the typed
 * amount to BuyTopup. If no option name matches, paymentcode stays empty.
 */
void sendBuyRechargeRequest(){
    Log.e("Phone",phoneno.getText().toString());
    String selected=subservicelist.getSelectedItem().toString();
    String paymentcode="";
    try {
        for (int i = 0; i < listdetails.length(); i++) {
            if(selected.equals(listdetails.getJSONObject(i).getString("Name"))){
                paymentcode=listdetails.getJSONObject(i).getString("Code");
                break;
            }

        }
    } catch (JSONException e) {
        e.printStackTrace();
        pd.dismiss();
    }
    // The amount text is parsed as an int, so the field must hold whole digits when this runs.
    BuyTopup(refno,phoneno.getText().toString(),paymentcode,Integer.parseInt(amt.getText().toString()));
}

    /**
     * Posts the purchase. The order is sent as a JSON string in the data parameter, alongside
     * account, bank and fee fields. Success code "90000" opens the successfully screen with the
     * server's Message and clears the task.
     */
    public void BuyTopup(String refNo,String phoneNumber,String paymentCode,int amount){
        JSONObject requestStr = new JSONObject();

        try {
            requestStr.put("Amount", amount);
            requestStr.put("RequestRef", refNo);
            requestStr.put("PaymentCode", paymentCode);
            requestStr.put("CustomerId", phoneNumber );
            // Signature is the Base64 SHA-512 of the reference number alone, so it is tied to
            // refNo and to no other field.
            requestStr.put("Signature", getHashSha512(refNo));

            JSONObject customer = new JSONObject();
            customer.put("Fullname", Constants.User_Data.getString(Constants.UserAccount.Customer_Name));
            customer.put("MobilePhone", Constants.User_Data.getString(Constants.UserAccount.phonenumber));
            customer.put("Email", getResources().getString(R.string.customeremail));

            requestStr.put("CustomerDetails",customer);

        } catch (JSONException e) {
            e.printStackTrace();
            pd.dismiss();

        }
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();

        try {
            params.put("data", requestStr.toString());
            params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
            params.put(Constants.UserAccount.Account_Number, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            params.put("ServiceName",subservicelist.getSelectedItem().toString() );
            // Amt, Amtfee and Servicefee all carry the same amount, while fee is sent as 0.
            params.put("Amt",amount );
            params.put("Amtfee",amount );
            params.put("Servicefee",amount );
            params.put("fee",0 );
            // bankid comes from stored preferences through PakHelper rather than from the user
            // data.
            params.put("bankid", new PakHelper(this).getPreference(Constants.bankID));
        } catch (JSONException e) {
            e.printStackTrace();
            pd.dismiss();
        }

        client.post(Constants.buytopup,params,new TextHttpResponseHandler(){


            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                Log.d("Status failCode:", String.valueOf(statusCode));

                pd.dismiss();

                if(errorResponse!=null) {
                    Log.d("Status failCode:", errorResponse);



                    try {
                        JSONObject jsonObject = new JSONObject(errorResponse);
                        String value=jsonObject.getString("ResponseCode");
                        String message=jsonObject.getString("ResponseDescription");
                        // Response code "100" shows the server message and closes the screen;
                        // other codes close it only when statusCode is 0.
                        if(value.equals("100")) {

                            Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            if(statusCode !=0) {

                                Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(BuyRechargeCardActivity.this, "Server is Down Try Later! \n"+message, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }else{
                    // With no error body, the user is returned to MainActivity with the task stack
                    // cleared.
                    Toast.makeText(BuyRechargeCardActivity.this, "Server is Down Try Later! ", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BuyRechargeCardActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("Status SucessCode:", String.valueOf(statusCode));
                Log.d("Status SucessCode:", responseString);

// Dismissed before parsing, so the dialog closes even when the body is not valid JSON.
pd.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if(jsonObject.getString("ResponseCode").equals("90000")){
                        String message=jsonObject.getString("Message");
                        Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(BuyRechargeCardActivity.this, successfully.class);
                        intent.putExtra("description",jsonObject.getString("Message"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        finish();

                    }else{
                        // getString throws if Message is absent, so the toast below appears only
                        // when both Message and ResponseDescription exist.
                        jsonObject.getString("Message");
                        String message=jsonObject.getString("ResponseDescription");
                        Toast.makeText(BuyRechargeCardActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts the account number, bank address and PIN for verification. Any success callback counts
     * as a pass, whatever the body says; failures map 401, 408 and other codes to toasts.
     */
    private void pinTransferVerificaion(final String pin) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Verify Pin..");
        dialog.setMessage("Sending Data....");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        Log.e("Request Send (Pin):",Constants.PinTransferVerificaion);
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Account_ID, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
            params.put(Constants.tblMobileAccount.Pin,pin);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        client.post(Constants.PinTransferVerificaion, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable error) {
                Log.e("Request Back:",String.valueOf(responseString));
                // Checked before dismissing, so a dialog that is no longer shown is not dismissed.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                if (statusCode == 401) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Invalid Pin",
                            Toast.LENGTH_SHORT).show();
                } else if (statusCode == 408) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Connection Problem",
                            Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(BuyRechargeCardActivity.this, "Unknown Error",
                            Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                Log.e("Request Back:",responseString);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    // Reveals Continue and hides the verify button, then presses Continue in code,
                    // which runs checkErrors and generateRefno as if the user had clicked.
                    btnContinue.setVisibility(View.VISIBLE);
                    btnVerifyPin.setVisibility(View.GONE);
                    btnContinue.callOnClick();

                } catch (Exception e) {
                    Toast.makeText(BuyRechargeCardActivity.this, "Unknown Error",
                            Toast.LENGTH_SHORT).show();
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
        // Sign-out opens CustomerLogin and clears the task; every item, signout or not, is
        // reported as handled by returning true.
        if(item.getItemId()==R.id.signout){
            Intent intent=new Intent(this,CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }

        return true;
    }
    /**
     * Drops the last n decimal digits by dividing by 10^n and truncating, e.g. x=12345 and n=2
     * give 123.45, cast to 123.
     */
    public  long removeLastNDigits(long x, long n) {
        return (long) (x / Math.pow(10, n));
    }

    /**
     * Hashes the bytes of data with SHA-512 and returns the 64-byte digest as an 88-character
     * Base64 string on one line. It returns an empty string if SHA-512 is unavailable.
     */
    public String getHashSha512(String data){
        String base64Hash = "";
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("SHA-512");
            // getBytes uses the platform default charset, so the hash depends on how that charset
            // encodes non-ASCII text.
            digest.update(data.getBytes());
            byte messageDigest[] = digest.digest();
            base64Hash = Base64.encodeToString(messageDigest, Base64.NO_WRAP);

        }catch(NoSuchAlgorithmException e){
            Log.w("Base64", "Could not load MessageDigest: SHA-512");
        }
        return  base64Hash;
    }


    /**
     * Asks the server for a fresh reference number for this account, then continues into
     * sendBuyRechargeRequest. It leaves pd open for the purchase callbacks to dismiss.
     */
    void generateRefno() {
        pd = ProgressDialog.show(this, "Generating Data", "Please wait..", true, false);
        // The title and message passed to show are replaced at once, so the user sees only these.
        pd.setTitle("Processing Transaction");
        pd.setMessage("Please Wait..");
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = new RequestParams();
        try {
            params.put(Constants.Account_ID, Constants.User_Data.getString(Constants.UserAccount.Account_Number));
            params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        client.post(Constants.getRefno, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {

                if (statusCode == 401) {
                    Toast.makeText(BuyRechargeCardActivity.this, "RefNo Error", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(BuyRechargeCardActivity.this, "Host unreachable at this time", Toast.LENGTH_LONG).show();
                }

                pd.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString){
                // Reset first so a failed parse never leaves an older reference in place for the
                // order.
                refno = "";
                try {
                    JSONObject jObject = new JSONObject(responseString);
                    refno = jObject.getString("refno");

                    // The purchase is only sent after a reference number was parsed, keeping the
                    // required order.
                    sendBuyRechargeRequest();

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(BuyRechargeCardActivity.this, "Server Response Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



    /**
     * Returns true when any field is invalid and shows the message on that field. Amounts must lie
     * from 1 to 10000 inclusive, e.g. 0.5 and 10001 fail while 10000 passes, and the recipient
     * number must be exactly 11 characters. Earlier errors are cleared first, so only current
     * problems show.
     */
    boolean checkErrors() {
        boolean error = false;
        amt.setError(null);
        phoneno.setError(null);
        pin2.setError(null);

        if (amt.getText().toString().equals("")) {

            amt.setError("Amount Should not be Empty");

            error = true;
        } else {
            double amt2 = Double.parseDouble(amt.getText().toString());
            if (amt2 > 10000 ) {
                amt.setError("Amount should be below 10,000");
                error = true;
            } else if (amt2 < 1.0) {
                amt.setError("Amount should be geater then 0");
                error = true;
            }

        }


        // Counts characters rather than digits, so any 11-character text passes this check.
        if (phoneno.length() !=11) {

            phoneno.setError("Recipient number must be 11 digit");
            error = true;

        }

        return error;

    }
    /**
     * Writes balance into typeView: a negative value is shown in red inside parentheses without
     * its sign, e.g. -250.5 becomes "(" plus the formatted 250.5 plus ")", and zero or more is
     * shown in black. Text that does not parse as a number is caught, leaving the view unchanged.
     */
    public void showAmount(String balance, TextView typeView) {
        try {
            double newbalance = Double.parseDouble(balance);

            if (newbalance < 0) {
                typeView.setTextColor(Color.RED);
                newbalance = newbalance * (-1);
                String newbalancestring = Constants.getFormatedAmount(newbalance);
                typeView.setText("(" + newbalancestring + ")");
            } else {
                typeView.setTextColor(Color.BLACK);
                String newbalancestring = Constants.getFormatedAmount(newbalance);
                typeView.setText(newbalancestring);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
