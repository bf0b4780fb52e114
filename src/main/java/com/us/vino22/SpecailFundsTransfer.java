/*
 * Shows a two-button menu: one button opens the GL-to-customer transfer screen and the other opens
 * the customer-to-GL screen.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.us.vino22.FundsTransfer.fundstranferGLtoCustomer;
import com.us.vino22.FundsTransfer.fundstransferCustomertoGL;

public class SpecailFundsTransfer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specail_funds_transfer);
        Button bt;
        bt = (Button) findViewById(R.id.btnGltoCustomer);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecailFundsTransfer.this, fundstranferGLtoCustomer.class);
                startActivity(intent);
            }
        });
        // The same local variable is reused for the second button. The first listener is already
        // attached to its view, so reassigning bt leaves it in place.
        bt = (Button) findViewById(R.id.btnCustomertoGl);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpecailFundsTransfer.this, fundstransferCustomertoGL.class);
                startActivity(intent);
            }
        });
    }
}
