/*
 * Shows an animated splash while it loads the client and bank lists, then hands over to customer
 * login. onCreate sets up the full-screen window and starts the animations. onResume posts to the
 * clients-and-banks address each time the screen comes to the front. On success the reply's
 * "banks" array goes to VinoManager and the clients array goes to Constants.BANK_JSON_LIST, which
 * StaffLogin.getBankIp searches. Every failure shows messages and finishes the activity.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.us.vino22.manager.ObjectFactory;
import com.us.vino22.manager.VinoManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    static int Downloads = 0;

    //xml backend entities
    private TextView tv_logo, welcome, poweredby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window flags and the no-title feature must be set before content is added, because
        // requestWindowFeature throws once setContentView has run.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        tv_logo = (TextView) findViewById(R.id.tv_logo);
        poweredby = (TextView) findViewById(R.id.tv_logo2);
        welcome = (TextView) findViewById(R.id.welcome);


        //animations of different parts
        Animation logoanim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.lefttoright);
        Animation poweredbyanim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.lefttoright);
        Animation wcanim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.lefttoright);
        Animation sysanim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.downtoup);
        //Applying animations
        welcome.startAnimation(sysanim);
        tv_logo.startAnimation(logoanim);
        poweredby.startAnimation(poweredbyanim);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //load the client and bank lists from the server
        Downloads = 0;
        Toast.makeText(SplashScreen.this, "Loading Data", Toast.LENGTH_SHORT).show();
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        // The request sits in onResume rather than onCreate, so each return to this screen sends
        // it again.
        client.post(Constants.clients_and_banks_url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {

                    Log.e("ServerResponse:", responseString);
                    JSONObject object = new JSONObject(responseString);
                    // The manager is fetched with this activity as context before the bank list is
                    // set on VinoManager.
                    ObjectFactory.getInstance().getVinoManager(SplashScreen.this);
                    VinoManager.setOtherBankJsonList(object.getJSONArray("banks"));
                    Constants.BANK_JSON_LIST = object.getJSONArray(Constants.CLIENTS_ARRAY_NAME);
                    // This line is reached only after both arrays were read. A missing array or
                    // malformed JSON throws into the catch below, which closes the screen without
                    // going on.
                    moveToNextScreen();


                } catch (Exception e) {
                    Toast.makeText(SplashScreen.this, "Bank Cloud Server Error", Toast.LENGTH_SHORT).show();
                    SplashScreen.this.finish();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("Debug", String.valueOf(statusCode));

                Toast.makeText(SplashScreen.this, "Unable to Connect to Server", Toast.LENGTH_SHORT).show();
                Toast.makeText(SplashScreen.this, "UnSucessfully:" + responseString + " & StatusCode=" + statusCode, Toast.LENGTH_SHORT).show();

                // Sorts the failure: a body with a nonzero status is only logged, and a nonzero
                // status with no body shows "Server Not Found". A status of 0 shows "Read Time
                // Out".
                if (responseString != null && statusCode != 0) {
                    Log.e("ServerResponse:", responseString);
                } else {
                    if (statusCode != 0)
                        Toast.makeText(SplashScreen.this, "Server Not Found", Toast.LENGTH_LONG).show();
                    else {
                        Toast.makeText(SplashScreen.this, "Read Time Out", Toast.LENGTH_LONG).show();
                    }
                }
                Toast.makeText(SplashScreen.this, "Error :" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                // Every failure path ends the activity, so the user has to reopen it to retry.
                SplashScreen.this.finish();

            }
        });
    }

    /**
     * Clears the task so that back from the login screen does not return to the splash.
     */
    void moveToNextScreen() {
        Intent loginCustomer = new Intent(SplashScreen.this, CustomerLogin.class);
        loginCustomer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginCustomer);

    }
}
