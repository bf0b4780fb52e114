/*
 * Asks the server how many staff approvals are pending and lets the user go on to
 * MobileApprovalActivity with the raw JSON array. LoadApprovals posts the staff parameters to the
 * approvals endpoint. On success it stores the body in response and the item count in length. A
 * 403 failure or a body that does not parse as JSON switches the button to Close. The button
 * finishes the screen in Close mode, and otherwise moves on only when length is above zero.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;

public class MobileApprovalMain extends AppCompatActivity {
	Button btnProceed;
	TextView tvDetail;
	ProgressDialog pd;
	/**
	 * Last body that parsed as a JSON array; it is passed on as the "data" extra.
	 */
	String response = "";
	/**
	 * Stays 0 until a response parses, and gates the Proceed action.
	 */
	int length = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_approval_main);
		getSupportActionBar().setTitle(R.string.header);
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button text itself is the mode flag, set to Close by notFound or by a parse
				// failure.
				if (btnProceed.getText().equals("Close")) {
					finish();
				} else {
					// With nothing pending (length 0), a tap does nothing.
					if (length > 0) {

						MovetoApprovalScreen();
					}
				}

			}
		});

		LoadApprovals();
	}

	private void MovetoApprovalScreen() {

		Intent intent = new Intent(this, MobileApprovalActivity.class);
		// Clearing the task means Back on the approval screen cannot return here; that screen's
		// own Back goes to StaffMainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("data", response);
		startActivity(intent);

	}

	void notFound() {

		btnProceed.setText("Close");
		tvDetail.setText("No Transactions Pending for Approval");
	}

	void LoadApprovals() {
		pd = ProgressDialog
				.show(this, "Loading Data", "Please Wait", true, false);

		AsyncHttpClient client = AsyncClientBuilder.getClientInstance();

		// This is the same object as Constants.StaffParams, not a copy, so the Bank_IP put below
		// is added to that shared object.
		RequestParams params = Constants.StaffParams;

		params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
		client.post(Constants.Approvals, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				pd.dismiss();
				// A 403 status is read as nothing pending rather than as an error.
				if (statusCode == 403) {

					notFound();

				} else {

					Toast.makeText(MobileApprovalMain.this,
							"Unable to get Data", Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				pd.dismiss();

				try {

					// A body that is not a JSON array keeps length at its previous value and
					// switches the button to Close.
					JSONArray array = new JSONArray(responseString);
					length = array.length();
					response = responseString;
					tvDetail.setText("There are " + length
							+ " Transactions Pending for your Approval");

				} catch (Exception e) {

					Toast.makeText(MobileApprovalMain.this,
							"Server Response Error", Toast.LENGTH_SHORT).show();
					btnProceed.setText("Close");

				}

			}

		});
	}
}
