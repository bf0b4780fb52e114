/*
 * Lets a customer send money to another bank by reusing the local transfer screen. The layout is
 * swapped for one that adds a bank list, and the verification address is replaced. The bank list
 * fills a spinner from the manager's other-bank JSON. Picking a bank stores its code in the
 * inherited bankCode, which moveToNextScreen passes on with the verified request to
 * LocalTransferConfirmActivity, flagged as an other-bank transfer.
 */
package com.us.vino22;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.us.vino22.manager.ObjectFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Transfer to another bank: the local transfer form and checks, with the destination bank chosen
 * first; the account is verified at that bank and the confirm screen posts OtherTransfer.
 */
public class TransferActivity extends LocalTransferActivity {
    Spinner spBank;
    JSONArray banks;

    /**
     * LocalTransferActivity sets its own form; this screen's layout holds it below the bank list.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_transfer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate returns, so this screen's verification address is in place
        // before the user can press Continue.
        verificationUrl = Constants.OtherTransferVerificaion;
        banks = ObjectFactory.getInstance().getVinoManager(this).getOtherBankJsonList();
        ArrayList<String> names = new ArrayList<String>();
        // Names are added in the same order as banks, so spinner position i maps back to banks
        // entry i in onItemSelected; an entry without bankname shows as an empty item, since
        // optString gives "".
        for (int i = 0; i < banks.length(); i++) {
            names.add(banks.optJSONObject(i).optString("bankname"));
        }
        spBank = (Spinner) findViewById(R.id.spBank);
        spBank.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        // Android calls onItemSelected for the first entry once the spinner is laid out, so
        // bankCode holds the first bank's code even if the user never opens the list; with no
        // banks it keeps its inherited value.
        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                bankCode = banks.optJSONObject(position).optString("bankcode");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    void moveToNextScreen(RequestParams params, JSONObject paramsobj, String response) {
        Intent confirm = new Intent(this, LocalTransferConfirmActivity.class);
        confirm.putExtra("params", params);
        confirm.putExtra("paramsobj", paramsobj.toString());
        confirm.putExtra("response", response);
        confirm.putExtra("bankcode", bankCode);
        confirm.putExtra("display", "yes");
        confirm.putExtra(Constants.other, true);
        startActivity(confirm);
    }
}
