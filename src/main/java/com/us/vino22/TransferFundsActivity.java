/*
 * Menu of two transfer kinds, each a RippleView that opens LocalTransferActivity or
 * TransferActivity with this screen kept beneath. Sign-out in the options menu restarts at
 * CustomerLogin with the task cleared.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.andexert.library.RippleView;

public class TransferFundsActivity extends AppCompatActivity {

    RippleView rv_localtransfer,rv_othertransfer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_funds);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        rv_localtransfer = (RippleView) findViewById(R.id.rv_localtransfer);
        rv_othertransfer = (RippleView) findViewById(R.id.rv_othertransfer);

        // Navigation hangs on the ripple-complete callback rather than a click listener, so the
        // new screen opens after the ripple effect ends.
        rv_localtransfer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent =  new Intent(TransferFundsActivity.this,LocalTransferActivity.class);
                startActivity(intent);
            }
        });
        rv_othertransfer.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent =  new Intent(TransferFundsActivity.this,TransferActivity.class);
                startActivity(intent);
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
        // Only sign-out is acted on; the method still returns true for every item, so other items
        // are consumed with no effect.
        if(item.getItemId() == R.id.signout){
            Intent intent=new Intent(this,CustomerLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return true;

    }
}
