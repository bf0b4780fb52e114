/*
 * Shows the staff menu: eight buttons, each opening its own activity, with a staff level choosing
 * which buttons stay visible. onCreate binds every button and its click handler first, then
 * resolves the level and passes it to setLevel, which only toggles visibility and so needs the
 * buttons already bound. The level is kept in the static Constants.staff_Level, shared with the
 * rest of the app. The first entry copies it from the intent's "level" extra, later entries reuse
 * it, and onBackPressed clears it so the next entry reads the intent again.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class StaffMainActivity extends AppCompatActivity {
    /**
     * Each button field is bound once in onCreate and read again by setLevel, so none of them may
     * be used before onCreate has run findViewById.
     */
    Button btnMobileDeposite;
    Button btnMobileWithdraw;
    Button btnMobileApproval;
    Button btnMobileTransfer;
    Button btnaccountenquiry;
    Button btnnewacccountopenning;
    Button btngeneralledger;
    Button btnspecailfundstransfer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_main);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        btnMobileDeposite = (Button) findViewById(R.id.btnMobileDeposite);

        // Each click starts the target activity on top of this one without finishing it, so Back
        // returns to this menu.
        btnMobileDeposite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this, MobileDepositeAcitivity.class));
            }
        });
        btnMobileWithdraw = (Button) findViewById(R.id.btnMobileWithdraw);
        btnMobileWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this, mobile_withdrawl_activity.class));
            }
        });
        btnMobileApproval = (Button) findViewById(R.id.btnMobileApproval);
        btnMobileApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this, MobileApprovalMain.class));
            }
        });
        btnMobileTransfer = (Button) findViewById(R.id.btnMobileTransfer);
        btnMobileTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this, MobileTransferActivity.class));
            }
        });

        // Field names and layout ids differ for this button and the next three (btnNewAccount,
        // btnAccountEnquiry, btnGeneralLeger, btnSpecailTransfer). setLevel works on the fields,
        // so a layout change must keep these ids.
        btnnewacccountopenning = (Button) findViewById(R.id.btnNewAccount);
        btnnewacccountopenning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this,AccountOpening.class));
            }
        });
        btnaccountenquiry =(Button) findViewById(R.id.btnAccountEnquiry);
        btnaccountenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this,AccountEnquiry.class));
            }
        });
        btngeneralledger =(Button) findViewById(R.id.btnGeneralLeger);
        btngeneralledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this,GeneralLedger.class));
            }
        });btnspecailfundstransfer = (Button) findViewById(R.id.btnSpecailTransfer);
        btnspecailfundstransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StaffMainActivity.this,SpecailFundsTransfer.class));
            }
        });






        // The intent is read only when no level is cached. After that the extra is ignored, so a
        // second entry with another "level" extra still shows the first level's buttons until Back
        // clears the cache.
        if(Constants.staff_Level == null){
            Log.e("debug",getIntent().getExtras().getString("level"));
            // Stored before setLevel runs, so the value outlives this activity and the else branch
            // reuses it on the next entry.
            Constants.staff_Level = getIntent().getExtras().getString("level");
            setLevel(getIntent().getExtras().getString("level"));
        }else{
            setLevel(Constants.staff_Level);
        }

    }

    /**
     * Maps a two-digit level code, "01" to "10", to a set of visible buttons, and every branch
     * sets all eight buttons. Hidden buttons use GONE, so they also give up their space in the
     * layout. A code outside this range, or one written differently such as "1", matches no branch
     * and leaves each button as the layout declared it. Account enquiry is visible at every listed
     * level, while approval and general ledger are visible only at "01" and "02".
     */
    public void setLevel(String level){
        if(level.equals("01")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.VISIBLE);
            btnMobileTransfer.setVisibility(View.VISIBLE);
            btnnewacccountopenning.setVisibility(View.VISIBLE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.VISIBLE);
            btnspecailfundstransfer.setVisibility(View.VISIBLE);
        }else if(level.equals("02")){
            btnMobileDeposite.setVisibility(View.GONE);
            btnMobileWithdraw.setVisibility(View.GONE);
            btnMobileApproval.setVisibility(View.VISIBLE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.VISIBLE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }else if(level.equals("03")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.GONE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }else if(level.equals("04")){
            btnMobileDeposite.setVisibility(View.GONE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }else if(level.equals("05")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }else if(level.equals("06")){
            btnMobileDeposite.setVisibility(View.GONE);
            btnMobileWithdraw.setVisibility(View.GONE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.VISIBLE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.VISIBLE);
        }else if(level.equals("07")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.VISIBLE);
            btnnewacccountopenning.setVisibility(View.GONE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }else if(level.equals("08")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.VISIBLE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.VISIBLE);
        }
        else if(level.equals("09")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.GONE);
            btnnewacccountopenning.setVisibility(View.VISIBLE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.VISIBLE);
        }
        else if(level.equals("10")){
            btnMobileDeposite.setVisibility(View.VISIBLE);
            btnMobileWithdraw.setVisibility(View.VISIBLE);
            btnMobileApproval.setVisibility(View.GONE);
            btnMobileTransfer.setVisibility(View.VISIBLE);
            btnnewacccountopenning.setVisibility(View.VISIBLE);
            btnaccountenquiry.setVisibility(View.VISIBLE);
            btngeneralledger.setVisibility(View.GONE);
            btnspecailfundstransfer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the cached level after the default back handling, which finishes this activity, so
     * the next time the staff menu opens it takes the level from its intent again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Constants.staff_Level = null;
    }
}
