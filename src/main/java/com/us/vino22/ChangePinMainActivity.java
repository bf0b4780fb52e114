/*
 * Menu screen with two ripple buttons that open the PIN 1 and PIN 2 change screens. Its options
 * menu has a sign-out item that returns to CustomerLogin.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.andexert.library.RippleView;

/**
 * Leads to the change of PIN 1 or of PIN 2.
 */
public class ChangePinMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin_main);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        ((RippleView) findViewById(R.id.rv_pin1)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The screen opens only when the ripple animation completes, not at the moment of
                // the tap.
                startActivity(new Intent(ChangePinMainActivity.this, PinOneChangeActivity.class));
            }
        });
        ((RippleView) findViewById(R.id.rv_pin2)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(ChangePinMainActivity.this, PinTwoChangeActivity.class));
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
        if (item.getItemId() == R.id.signout) {
            Intent intent = new Intent(this, CustomerLogin.class);
            // NEW_TASK together with CLEAR_TASK drops every screen in the task, so Back after
            // sign-out cannot return to a signed-in screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // true is returned for every item, sign-out or not, so each selection counts as handled
        // here.
        return true;
    }
}
