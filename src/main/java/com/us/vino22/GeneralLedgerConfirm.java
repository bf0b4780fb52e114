/*
 * Shows the GL account name, number and current balance that GeneralLedger passes as intent
 * extras. Back returns to that screen, and Close jumps to StaffMainActivity.
 */
package com.us.vino22;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GeneralLedgerConfirm extends AppCompatActivity{


    TextView glaccountdescription;
    TextView glaccountno;
    TextView glbalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_ledger_confirm);

        glaccountdescription = (TextView) findViewById(R.id.glaccountdescription);
        glaccountno = (TextView) findViewById(R.id.accountno);
        glbalance = (TextView) findViewById(R.id.currentbalance);


        // getExtras() is null when no extras were sent, so this screen must be started with them.
        // The keys match GeneralLedger's putExtra calls, and a missing key yields null text.
        glaccountdescription.setText(getIntent().getExtras().getString("GLAccountName"));
        glaccountno.setText(getIntent().getExtras().getString("GLAccountNo"));
        String bal = getIntent().getExtras().getString("CurBal");
        showAmount(bal,glbalance);

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        Button close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //close the session;
                Intent intent = new Intent(GeneralLedgerConfirm.this,StaffMainActivity.class);
                // NEW_TASK and CLEAR_TASK drop this screen and everything before it, so Back from
                // StaffMainActivity cannot return to the enquiry flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }



    public  void  showAmount( String bal,TextView view) {
        // negative balances are shown in red without the sign
        try {

            // A null or non-numeric bal throws here and is caught, leaving the view's text and
            // color unchanged. For example, "-1250.5" is shown in red, formatted from 1250.5; "0"
            // counts as non-negative and is shown in black.
            double balance =  Double.parseDouble(bal);


            if (balance < 0) {


                view.setTextColor(Color.RED);
                view.setText(Constants.getFormatedAmount(balance * (-1)));

            } else {

                view.setTextColor(Color.BLACK);
                view.setText(Constants.getFormatedAmount(balance));

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
