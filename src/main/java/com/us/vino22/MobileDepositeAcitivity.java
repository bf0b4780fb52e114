/*
 * Lets a user build a list of deposit rows (account number and amount), check them on screen, and
 * post them as one JSON array to the deposit endpoint. The confirm button runs checkErrors, which
 * reads each row's EditTexts and copies valid values into its DepositeItem, then submitForm
 * serializes the list through getJsonData and posts it. On a failure response, showErrors applies
 * the server's per-row error flags by array position. On success, the returned array is handed to
 * MobileDepositeConfirmAcitivty, and this screen finishes when that one returns RESULT_OK. The
 * list field is shared by the adapter, validation, the delete animation and the add menu item.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileDepositeAcitivity extends AppCompatActivity  implements View.OnClickListener {


    ListView lvMobileDeposite;
    /**
     * Backing rows shared by the adapter, validation, serialization and server-error mapping;
     * their order must match the order of the server's response array, since errors are applied by
     * index.
     */
    ArrayList<DepositeItem> list;
    /**
     * One slide-out animation shared by all rows; its end listener removes the row at
     * selectedItemToDelete.
     */
    Animation animation;
    DepositeAdapter adapter;
    Button btnConfirm;
    ProgressDialog pd;
    /**
     * Request code for the confirmation screen; onActivityResult reacts only to results carrying
     * this value.
     */
    int requestCode=100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_deposite_acitivity);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        lvMobileDeposite=(ListView)findViewById(R.id.lvMobileDeposite);
        list=new ArrayList<>();
        // In testing mode the list starts with seven prefilled rows, each with a ten-character
        // account number and amount 10.
        if(Constants.testing)
        {
            list.add(new DepositeItem("4091000001","10"));
            list.add(new DepositeItem("4091000002","10"));
            list.add(new DepositeItem("4091000003","10"));
            list.add(new DepositeItem("4091000004","10"));
            list.add(new DepositeItem("4091800005","10"));
            list.add(new DepositeItem("4091000006","10"));
            list.add(new DepositeItem("4091000007","10"));
        }
        // The activity itself is passed as the adapter's click listener, so row clicks the adapter
        // routes arrive in onClick below.
        adapter=new DepositeAdapter(this,R.layout.depisite_item,list,this, DepositeItem.Type.opened);
        lvMobileDeposite.setAdapter(adapter);
        btnConfirm=(Button)findViewById(R.id.btnConfirm) ;
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // checkErrors returns true when any row failed, so only a list with no local
                 // errors is posted.
                 if(!checkErrors()){
                     submitForm();
                 }
                else
                 {
                     Toast.makeText(MobileDepositeAcitivity.this,"Remove Errors",Toast.LENGTH_SHORT).show();
                 }
            }
        });

        setUpanimation();
    }
    void submitForm()
    {
        // Clears error flags left by an earlier server rejection before resending, so old marks
        // are not shown while the new request runs.
        allFlagFalse();
        AsyncHttpClient  client=AsyncClientBuilder.getClientInstance();
        RequestParams params=new RequestParams();
        // The whole list travels as one form field holding a JSON array string.
        params.put("data",getJsonData());
        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);



        // Indeterminate, non-cancelable dialog; both response callbacks dismiss it before doing
        // anything else.
        pd =ProgressDialog.show(this,"Loading Data","Please Wait",true,false);

        client.post(Constants.mobileDeposite, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.dismiss();
                try {

                    // A failure body is expected to carry a "data" array of per-row flags; if the
                    // body is null or shaped differently, the exception is only printed and the
                    // toast still appears.
                    JSONArray jsonArray=new JSONObject(res).getJSONArray("data");
                    showErrors(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(MobileDepositeAcitivity.this,"Remove Errors",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
               pd.dismiss();
                try {
                    // The server's "data" array is forwarded as a string; if parsing fails, the
                    // user stays on this screen with a toast.
                    JSONArray jsonArray = new JSONObject(res).getJSONArray("data");
                    moveToConfirmationScreen(jsonArray.toString());
                } catch (Exception e) {
                    Toast.makeText(MobileDepositeAcitivity.this,"Server Response Error",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void allFlagFalse()
    {
        for(int i=0;i<list.size();i++)
        {
            list.get(i).error=false;
        }
        adapter.notifyDataSetChanged();
    }

    void moveToConfirmationScreen(String jsonArr) {
        Intent i = new Intent(MobileDepositeAcitivity.this, MobileDepositeConfirmAcitivty.class);
        i.putExtra("data", jsonArr);
        startActivityForResult(i, requestCode);
    }

    @Override
    protected  void onActivityResult(int reqcode, int resultcode, Intent intent) {
        if (reqcode == requestCode) {
            if (resultcode ==RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(reqcode, resultcode, intent);
    }

    /**
     * Serializes each row with toJsonObject in list order; for example, three rows give a
     * three-element array whose indexes line up with the ones showErrors reads back.
     */
    String getJsonData()
    {
        JSONArray jarr=new JSONArray( );
        for(int i=0;i<list.size();i++)
        {
            jarr.put(list.get(i).toJsonObject());
        }
        return jarr.toString();
    }

    /**
     * Maps the server array onto rows by position, so element i marks row i. The "error" value is
     * read as a string and parsed with Boolean.parseBoolean, so only "true" in any letter case
     * sets the flag. A malformed element, or an index past the end of the list, throws inside the
     * try and is skipped.
     */
    void showErrors(JSONArray jsonArr)
    {
        Log.e("Error Array",jsonArr.toString());
        for(int i=0;i<jsonArr.length();i++)
        {
            try {
                if(Boolean.parseBoolean(jsonArr.getJSONObject(i).getString("error")))
                {
                    list.get(i).error=true;
                    list.get(i).msg ="Invalid Account";
                }
                else
                {
                    list.get(i).error=false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Returns the on-screen child when the position is visible, otherwise a fresh view built by
     * the adapter with no recycled view. For example, if the first visible position is 3 and there
     * are 5 children, positions 3..7 are visible: pos 5 maps to child 2, while pos 9 is built
     * anew.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private boolean  checkErrors()
    {
        // retVal is never reset inside the loop, so a single failing row makes the whole check
        // fail.
        boolean retVal=false;
        for(int i = 0; i< list.size(); i++)
        {
            View current=getViewByPosition(i,lvMobileDeposite);
            EditText etAccountNo=(EditText)(current.findViewById(R.id.etAccountNumber));
            EditText etAmount=(EditText)(current.findViewById(R.id.etAmount));

            // Account numbers fail when empty or when their trimmed length is not 10; for example,
            // " 123" is not empty but trims to length 3. Amounts are only checked for emptiness.
            if(etAccountNo.getText().toString().equals(""))
            {
                etAccountNo.setError("Can't be empty");
                retVal=true;
            }
            else if(etAccountNo.getText().toString().trim().length()!=10)
            {
                etAccountNo.setError("Must be 10 digits");
                retVal=true;
            }
            if(etAmount.getText().toString().equals(""))
            {
                etAmount.setError("Can't be empty");
                retVal=true;
            }
            // Text is copied into the item only while no row so far has failed; after the first
            // failure, later rows still get error marks but keep their previous data.
            if(!retVal)
                list.get(i).setData(etAccountNo.getText().toString(),etAmount.getText().toString());
        }
        return  retVal;
    }
    private void setUpanimation()
    {
        // The end listener removes by index, so selectedItemToDelete must be set before the
        // animation starts, which onClick does.
        animation= AnimationUtils.loadAnimation(this,R.anim.slide_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The int argument selects remove-by-index, using the position captured at click
                // time.
                list.remove(selectedItemToDelete);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * -1 means no row is chosen; onClick resets it at the start of each click.
     */
    int selectedItemToDelete=-1;
    @Override
    public void onClick(View v) {
        selectedItemToDelete=-1;
        // Deleting requires more than one row, so a click on the last remaining row does nothing.
        // The clicked view's tag holds the row position, and its grandparent is animated as the
        // row.
        if(list.size()>1) {
            View row = (View) v.getParent().getParent();
            selectedItemToDelete = (Integer) v.getTag();
            if (selectedItemToDelete != -1)
                row.startAnimation(animation);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deposite_add,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.addItem:
                // Appends an empty row; the selection is posted so it runs after the list has
                // processed the data change and can scroll to the new last row.
                list.add(new DepositeItem());
                adapter.notifyDataSetChanged();
                lvMobileDeposite.post(new Runnable() {
                    @Override
                    public void run() {
                        lvMobileDeposite.setSelection(list.size() - 1);
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
