/*
 * Shows the rows returned by the deposit check, rebuilt from the "data" extra, and posts them in
 * toJsonObjectFull form to the deposit submit endpoint. On success it sets RESULT_OK and finishes,
 * which makes MobileDepositeAcitivity finish as well; on failure it only shows a toast. Rows can
 * still be removed with the same slide-out animation and click routing as the entry screen.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;

public class MobileDepositeConfirmAcitivty extends AppCompatActivity implements View.OnClickListener{

    ListView lvMobileDeposite;
    ArrayList<DepositeItem> list=new ArrayList<>();
    Animation animation;
    DepositeAdapter adapter;
    Button btnConfirm;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_deposite_acitivity);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        lvMobileDeposite=(ListView)findViewById(R.id.lvMobileDeposite);
        populateList();
        adapter=new DepositeAdapter(this,R.layout.depisite_item,list,this, DepositeItem.Type.closed);
        lvMobileDeposite.setAdapter(adapter);
        btnConfirm=(Button)findViewById(R.id.btnConfirm) ;
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        setUpanimation();
    }

    void populateList()
    {
        // Parses the JSON array string sent by the entry screen; any exception is swallowed,
        // leaving the list empty, or holding only the elements parsed before the failure.
        String s=getIntent().getStringExtra("data");
        try
        {
            JSONArray array=new JSONArray(s);
            for(int i=0;i<array.length();i++)
            {
                list.add(new DepositeItem(array.getJSONObject(i)));
            }
        }
        catch (Exception e)
        {

        }
    }

    void submitForm()
    {
        AsyncHttpClient  client=AsyncClientBuilder.getClientInstance();
        // Uses the shared Constants.StaffParams object rather than a new RequestParams, so the
        // puts below write into that object itself and stay on it after this call.
        RequestParams params=Constants.StaffParams;
        params.put("data",getJsonData());
        params.put(Constants.Bank_IP,Constants.Bank_IP_Value);
        // Indeterminate, non-cancelable dialog that both callbacks dismiss.
        pd =ProgressDialog.show(this,"Loading Data","Please Wait",true,false);

        client.post(Constants.mobileDepositeSubmit, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                pd.dismiss();
                Toast.makeText(MobileDepositeConfirmAcitivty.this,"Unable To Submit Data",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                pd.dismiss();
                moveToMainScreen();
                Toast.makeText(MobileDepositeConfirmAcitivty.this,"Transaction Successful",Toast.LENGTH_SHORT).show();
            }
        });
    }

    void moveToMainScreen()
    {
        // RESULT_OK is what makes the calling deposit screen finish in its onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Builds the request array from each row's toJsonObjectFull output, in list order.
     */
    String getJsonData()
    {
        JSONArray jarr=new JSONArray( );
        for(int i=0;i<list.size();i++)
        {
            jarr.put(list.get(i).toJsonObjectFull());
        }
        return jarr.toString();
    }
    private void setUpanimation()
    {
        animation= AnimationUtils.loadAnimation(this,R.anim.slide_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes by index, using the position stored by onClick before the animation
                // started.
                list.remove(selectedItemToDelete);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Starts at 0, but onClick sets it to -1 before reading the tag, so the initial value is never
     * used for a removal.
     */
    int selectedItemToDelete=0;
    @Override
    public void onClick(View v) {
        selectedItemToDelete=-1;
        // Same rule as the entry screen: the last remaining row cannot be removed, and the tag
        // supplies the row position.
        if(list.size()>1) {
            View row = (View) v.getParent().getParent();
            selectedItemToDelete = (Integer) v.getTag();
            if (selectedItemToDelete != -1)
                row.startAnimation(animation);
        }
    }
}
