/*
 * Collects the account-opening form and starts newAccountVerification once every required field
 * has text. Each field's trimmed text goes into the intent as an extra under its own key, along
 * with the chosen account-type position. FIELDS drives both the view lookup and the extras, so the
 * layout needs an EditText whose id name equals each key. REQUIRED is a subset of FIELDS and is
 * checked in the same loop.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import static com.us.vino22.Constants.NewAccount.*;

/**
 * The new account form: one field per value that newAccountVerification posts, each field's id
 * being its key; the filled form goes on to the photo and signature step.
 */
public class AccountOpening extends AppCompatActivity {
    /**
     * Every entry must name an EditText id in activity_account_opening, or the lookup below finds
     * no view. The order only decides which field is visited first.
     */
    static final String[] FIELDS = {Surname, Othername, Contact_Add, Office_Add, Gender, DOB, Occupation,
            Email, Telephone1, Telephone2, Nationality, Account_Type, Account_Class, BVN, Next_Of_Kin,
            Next_Of_Kin_Add, Mandate, Domain, Acct_Officer, CompanyRegNo, DOI, ATMno};
    // what no account can be opened without
    static final List<String> REQUIRED = Arrays.asList(Surname, Othername, Contact_Add, Gender, DOB,
            Telephone1, Account_Type);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_opening);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountOpening.this, newAccountVerification.class);
                // The spinner's position is passed, not its label, so zero means the first entry.
                intent.putExtra(accounttype, ((Spinner) findViewById(R.id.accounttype)).getSelectedItemPosition());
                boolean error = false;
                for (String key : FIELDS) {
                    // The key is turned into a view id by name at run time, e.g. "Surname" finds
                    // R.id.Surname.
                    EditText field = (EditText) findViewById(getResources().getIdentifier(key, "id", getPackageName()));
                    // Clearing first means a field that has been filled since the last tap loses
                    // its old error.
                    field.setError(null);
                    if (REQUIRED.contains(key) && field.getText().toString().trim().equals("")) {
                        field.setError("Can't be empty");
                        error = true;
                    }
                    // Optional fields are still sent, as empty text when left blank.
                    intent.putExtra(key, field.getText().toString().trim());
                }
                // The loop checks every field before this decision, so all empty required fields
                // are marked in one pass.
                if (error) {
                    Toast.makeText(AccountOpening.this, "Remove Errors", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            }
        });
    }
}
