/*
 * Shows the signed-in customer's account summary from the shared Constants.User_Data JSON object
 * and sends taps on the service tiles to other screens. onCreate binds the views and fills them
 * once from the cached data. refreshBalance posts the account number to the balance endpoint, and
 * on success replaces User_Data and refills the views through populateValues. The statement tile
 * first fetches the recent transactions, parses them with Gson into Statement objects, and hands
 * the list to the manager from ObjectFactory before opening the statement screen. The progress bar
 * is shown by the menu refresh and hidden by the balance response handlers, while pdialog belongs
 * to the transactions request.
 */
package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.us.vino22.manager.ObjectFactory;
import com.us.vino22.model.Statement;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Summary fields, written only by populateValues and showAmount.
	 */
	TextView tvAccountName, tvAccountNo, tvAccountType, tvAccountBalance,
			tvLastDeposit, tvLastWithDrawal, tvUnclearedChecks, tvLoan;
	/**
	 * Service tiles; onClick routes each one by its view id.
	 */
	RelativeLayout rlChangePin, rlBillsPayment, rlFundsTransfer,
			rlStatementSummary, rlcheckbook, rlbuyrechargecard;
	/**
	 * Made visible only by the menu refresh action and hidden when a balance or log request
	 * answers, whether it succeeds or fails.
	 */
	ProgressBar pb;
	/**
	 * Shown and dismissed only within getLastTransactions and its handlers.
	 */
	ProgressDialog pdialog;
	PakHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setTitle(R.string.header);
		tvAccountName = (TextView) findViewById(R.id.tvAccountName);
		tvAccountNo = (TextView) findViewById(R.id.tvAccountNo);
		tvAccountType = (TextView) findViewById(R.id.tvAccountType);
		tvAccountBalance = (TextView) findViewById(R.id.tvAccountBalance);
		tvLastDeposit = (TextView) findViewById(R.id.tvLastDeposit);
		tvLastWithDrawal = (TextView) findViewById(R.id.tvLastWithDrawal);
		tvUnclearedChecks = (TextView) findViewById(R.id.tvUnClearedCheques);
		// Used only by doLog to read stored preferences.
		helper = new PakHelper(this);
		tvLoan = (TextView) findViewById(R.id.tvLoan);
		pb = (ProgressBar) findViewById(R.id.pbProcessing);
		rlBillsPayment = (RelativeLayout) findViewById(R.id.rlBillsPayment);
		rlcheckbook = (RelativeLayout) findViewById(R.id.rlcheckbook);
		rlChangePin = (RelativeLayout) findViewById(R.id.rlChangePin);
		rlbuyrechargecard = (RelativeLayout) findViewById(R.id.rlbuyrechargecard);
		rlStatementSummary = (RelativeLayout) findViewById(R.id.rlStatementSummary);
		rlFundsTransfer = (RelativeLayout) findViewById(R.id.rlFundsTransfer);
		// All six tiles share this activity's onClick.
		rlbuyrechargecard.setOnClickListener(this);
		rlChangePin.setOnClickListener(this);
		rlBillsPayment.setOnClickListener(this);
		rlFundsTransfer.setOnClickListener(this);
		rlcheckbook.setOnClickListener(this);
		rlStatementSummary.setOnClickListener(this);

		// Fills the screen from whatever User_Data already holds, before onResume starts the
		// network refresh.
		populateValues();

	}

	@Override
	protected void onResume() {
		// This runs on every return to the screen, including the first one right after onCreate.
		// The values from populateValues are then replaced by the server's response.
		refreshBalance();
		super.onResume();
	}

	/**
	 * Reads Constants.User_Data and writes every summary field; it is called from onCreate and
	 * again from the success handlers after User_Data is replaced.
	 */
	void populateValues() {

		// Fields are filled in order, so a missing key or a non-numeric value stops at that field
		// and every later field keeps its previous text; the user is told.
		try {
			tvAccountName.setText(Constants.User_Data
					.getString(Constants.UserAccount.Customer_Name));
			tvAccountNo.setText(Constants.User_Data
					.getString(Constants.UserAccount.Account_Number));
			tvAccountType.setText(Constants.User_Data
					.getString(Constants.UserAccount.Customer_Account_Type));
			// The shown balance is Customer_Account_Balance minus Customer_Account_Dept. For
			// example, 1500 - 2000 gives -500, which showAmount renders in red as (500).
			showAmount( "" +
					(Double.parseDouble(Constants.User_Data
							.getString(Constants.UserAccount.Customer_Account_Balance)) - Double
							.parseDouble(Constants.User_Data
									.getString(Constants.UserAccount.Customer_Account_Dept)))
							,tvAccountBalance);
			// The remaining amounts go straight through getFormatedAmount, so a negative value
			// here is not shown in red or parentheses as the balance is.
			tvLastDeposit.setText(Constants
					.getFormatedAmount(Double.parseDouble(Constants.User_Data
							.getString(Constants.UserAccount.Customer_Last_Deposite))));
			tvUnclearedChecks.setText(Constants
					.getFormatedAmount(Double.parseDouble(Constants.User_Data
							.getString(Constants.UserAccount.Customer_Uncleared_Cheque))));
			tvLastWithDrawal.setText(Constants
					.getFormatedAmount(Double.parseDouble(Constants.User_Data
							.getString(Constants.UserAccount.Customer_Last_WidthDrawal))));
			tvLoan.setText(Constants
					.getFormatedAmount(Double.parseDouble(Constants.User_Data
							.getString(Constants.UserAccount.Customer_Loan))));
		} catch (Exception e) {
			Toast.makeText(this, "Response Error", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.refresh:
				// Only this path shows the spinner; the refresh that onResume starts runs without
				// it.
				pb.setVisibility(View.VISIBLE);
				refreshBalance();
				break;
			case R.id.signout:
				Intent intent = new Intent(this, CustomerLogin.class);
				// CLEAR_TASK with NEW_TASK empties the task before the login screen opens, so Back
				// cannot return to this account screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}

		// True is returned for every item, handled or not, so the superclass never gets a
		// selection.
		return true;
	}

	/**
	 * Posts the account number and bank address to the balance endpoint. If User_Data has no
	 * account number, getString throws before the post and the exception is only printed.
	 */
	private void refreshBalance() {
		try {
			AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
			RequestParams params = new RequestParams();
			params.put(Constants.UserAccount.Account_Number,
					Constants.User_Data.getString(Constants.UserAccount.Account_Number));
			params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
			client.post(Constants.getBalance, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

							// On failure the screen keeps its previous values and no message is
							// shown.
							pb.setVisibility(View.GONE);

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							pb.setVisibility(View.GONE);

							try {
								// The whole User_Data object is replaced by the response. Keys the
								// response lacks make populateValues stop at that field.
								Constants.User_Data = new JSONObject(
										responseString);
								populateValues();
							} catch (Exception ex) {
								Toast.makeText(MainActivity.this,
										"Response Error", Toast.LENGTH_LONG)
										.show();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Posts the account number and stored user name along with the bank address. On success it
	 * starts refreshBalance first and then parses its own response into User_Data. The balance
	 * response can only arrive later, so if it succeeds its values are the ones left on screen.
	 */
	private void doLog() {
		try {
			AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
			RequestParams params = new RequestParams();
			params.put(Constants.UserAccount.Account_Number,
					Constants.User_Data.getString(Constants.UserAccount.Account_Number));
			params.put(Constants.User_Name, helper.getPreference(Constants.User_Name));
			params.put(Constants.DeviceId, helper.getPreference(Constants.User_Name));
			params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
			client.post(Constants.DoLog, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {

							pb.setVisibility(View.GONE);

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  String responseString) {

							pb.setVisibility(View.GONE);
							refreshBalance();

							try {
								Constants.User_Data = new JSONObject(
										responseString);
								populateValues();
							} catch (Exception ex) {
								Toast.makeText(MainActivity.this,
										"Response Error", Toast.LENGTH_LONG)
										.show();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View v) {

		// The statement tile is the only one that loads data before navigating; the others start
		// their activity at once.
		switch (v.getId()) {
		case R.id.rlcheckbook:

			startActivity(new Intent(this, CheckBookutilityActivity.class));

			break;
		case R.id.rlStatementSummary:

			getLastTransactions();

			break;
		case R.id.rlBillsPayment:
			startActivity(new Intent(MainActivity.this,
					BillsPaymentAcitivity.class));

			break;

		case R.id.rlChangePin:
			startActivity(new Intent(this, ChangePinMainActivity.class));
			break;

		case R.id.rlbuyrechargecard:
			startActivity(new Intent(this, BuyRechargeCardActivity.class));
			break;

		case R.id.rlFundsTransfer:
			startActivity(new Intent(this, TransferFundsActivity.class));
			break;

		}

	}

	/**
	 * The dialog is indeterminate and cannot be cancelled (true, false), so it stays until one of
	 * the handlers or the catch block dismisses it.
	 */
	private void getLastTransactions() {
		try {
			pdialog = ProgressDialog.show(this, "Checking Data",
					"Please wait..", true, false);
			AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
			RequestParams params = new RequestParams();
			// This request sends the account number under the literal key "Acctno", not the
			// Account_Number key used by the balance request.
			params.put("Acctno",
					Constants.User_Data.getString(Constants.UserAccount.Account_Number));
			params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
			client.post(Constants.getLast30Transactions, params,
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

							// On failure the dialog closes with no message and no navigation.
							pdialog.dismiss();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {

							pdialog.dismiss();
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds Statement objects instead of generic maps.
							Type listType = new TypeToken<ArrayList<Statement>>() {
							}.getType();

							Gson gson = new Gson();
							ArrayList<Statement> list;
							try {
								list = gson.fromJson(responseString, listType);
							} catch (Exception ex) {
								Toast.makeText(MainActivity.this,
										"Response Error", Toast.LENGTH_LONG)
										.show();
								return;
							}
							// The list is stored before StatementSummaryActivity is started, so it
							// is already set when that screen opens.
							ObjectFactory
									.getInstance()
									.getVinoManager(MainActivity.this)
									.setStatementList(list);
							startActivity(new Intent(MainActivity.this,
									StatementSummaryActivity.class));

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Reached when getString throws after the dialog was shown, so the dialog does not
			// stay on screen.
			pdialog.dismiss();
		}
	}


	/**
	 * Parses amount and writes it to view. Negative values are shown in red, as the formatted
	 * absolute value in parentheses, and zero or positive values are shown in black. A string that
	 * does not parse leaves the view unchanged, and the exception is only printed.
	 */
	public void showAmount(String amount, TextView view) {

		try {
			double total = Double.parseDouble(amount);
			// Zero and -0.0 both fail this test, so both are shown as black non-negative amounts.
			if (total < 0.0) {
				view.setTextColor(Color.RED);
				view.setText("("
						+ Constants
						.getFormatedAmount(total * (-1)) + ")");

			}

			else {
				view.setTextColor(Color.BLACK);
				view.setText(Constants.getFormatedAmount(total));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
