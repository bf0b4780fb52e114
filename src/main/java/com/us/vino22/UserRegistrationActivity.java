/*
 * Last registration step. It takes the RequestParams built by the previous screen from the intent
 * extra Constants.Data, adds a username, password and bank IP, and posts them to the registration
 * endpoint. checkForErrors runs first, then the server's status decides between the Success screen
 * and an error toast.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class UserRegistrationActivity extends AppCompatActivity {

    Button btnProceed;
    ProgressDialog pd;
    EditText etUsername;
    EditText etPassword;
    EditText etConfirmPassword;

    /**
     * The params object comes from the intent, so the fields added here join whatever earlier
     * screens put in it. The username is trimmed but the password is sent as typed.
     */
    void submitForm() {
        AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
        RequestParams params = (RequestParams) getIntent().getSerializableExtra(Constants.Data);
        params.put(Constants.User_Name, etUsername.getText().toString().trim());
        params.put(Constants.Password, etPassword.getText().toString());
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);

        pd = ProgressDialog.show(this, "Checking Data", "Please wait..", true, false);
        client.post(Constants.User_Registeration, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.dismiss();
                // 409 means the username is taken; every other failure code is reported as a
                // connection problem.
                if (statusCode == 409)
                    Toast.makeText(UserRegistrationActivity.this, "User Already Exist", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(UserRegistrationActivity.this, "Unable to Connect to Servers", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                pd.dismiss();
                // Only 201 moves on; any other 2xx status just closes the dialog and leaves the
                // form as it is.
                if (statusCode == 201) {
                    Toast.makeText(UserRegistrationActivity.this, "Successfully Registered", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(UserRegistrationActivity.this, Success.class);
                    // Clearing the task drops the registration screens, so Back from Success
                    // cannot return to this form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        etUsername = (EditText) findViewById(R.id.etName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        btnProceed = (Button) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkForErrors())
                    submitForm();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu handling
        getMenuInflater().inflate(R.menu.simplemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.signout){
            Intent intent=new Intent(this,CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return true;
    }


    /**
     * Clears old errors first and returns true when any check fails. Username and password are
     * checked separately, and the confirm field is compared only when the password is non-blank.
     * That comparison is untrimmed, so "abc " and "abc" do not match, even though blankness is
     * judged on trimmed text.
     */
    private boolean checkForErrors() {
        boolean error = false;
        etUsername.setError(null);
        etPassword.setError(null);
        etConfirmPassword.setError(null);

        if (etUsername.getText().toString().trim().equals("")) {
            etUsername.setError("can't be empty");
            error = true;
        }
        if(etPassword.getText().toString().trim().equals("")){
            etPassword.setError("can't be empty");
            error = true;
        }else if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
            etConfirmPassword.setError("Password must match");
            error = true;
        }

        return error;
    }
}
