/*
 * Menu screen whose single ripple button opens StopChequeOrder once its ripple completes. Its
 * sign-out menu clears the task and opens CustomerLogin, as ChangePinMainActivity does.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.andexert.library.RippleView;

/**
 * The cheque book services: stopping a cheque.
 */
public class CheckBookutilityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_book_utility);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        ((RippleView) findViewById(R.id.rv_stopcheque)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // StopChequeOrder here is the screen class, not the Constants URL field of the
                // same name.
                startActivity(new Intent(CheckBookutilityActivity.this, StopChequeOrder.class));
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
        // Only signout is acted on; other items are swallowed by the true returned below.
        if (item.getItemId() == R.id.signout) {
            Intent intent = new Intent(this, CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return true;
    }
}
