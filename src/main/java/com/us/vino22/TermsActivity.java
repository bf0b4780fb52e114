/*
 * Shows the terms text, read from a raw resource and rendered as HTML; agreeing opens IDsCheckUp
 * and leaves this screen on the back stack. The options menu offers sign-out, which restarts at
 * CustomerLogin with the task cleared, and the up arrow finishes the screen.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TermsActivity extends AppCompatActivity {
    Button btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        // enabling back nav
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView text = (TextView) findViewById(R.id.textViewTerms);
        // The whole file is read on the main thread before the screen is shown.
        text.setText(Html.fromHtml(readTermsTxt()));

        btnAgree = (Button) findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TermsActivity.this, IDsCheckUp.class));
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
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ones that neither branch handles, so none of them
        // reach the default handling.
        return true;

    }




    /**
     * Copies the resource byte by byte into memory and decodes it with the platform default
     * charset through toString. On an IOException the trace is printed and whatever was read so
     * far is returned.
     */
    private String readTermsTxt() {
        InputStream inputStream = getResources().openRawResource(R.raw.termsandconditions);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }
}
