package com.us.vino22;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;

public class MobileApprovalActivity extends AppCompatActivity implements
		ApprovalFragment.OnFragmentInteractionListener {
	ViewPager pager;
	int currentPosition = 0;
	ProgressDialog pd;
	ArrayList<Approval> list;
	SamplePagerAdapter adapter;

	@Override
	public void onBackPressed() {

		// Back does not finish this activity. MobileApprovalMain started it with CLEAR_TASK, so
		// there is nothing beneath it to return to.
		goback();

	}

	void goback() {

		Intent intent = new Intent(this, StaffMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.simplemenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.signout) {

			Intent intent = new Intent(this, CustomerLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_approval);
		getSupportActionBar().setTitle(R.string.header);
		pager = (ViewPager) findViewById(R.id.pager);
		list = new ArrayList<Approval>();
		try {
			// "data" is the JSON array string passed by MobileApprovalMain. If it is missing or
			// malformed, the outer catch leaves the pager empty.
			String data = getIntent().getStringExtra("data");

			JSONArray array = new JSONArray(data);
			for (int d = 0; d < array.length(); d++) {

				try {
					// Entries that fail to convert into an Approval are skipped, so page positions
					// follow only the parsed entries.
					list.add(new Approval(array.getJSONObject(d)));
				} catch (Exception e) {
				}

				adapter = new SamplePagerAdapter(getSupportFragmentManager());
				pager.setAdapter(adapter);

				pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// This is the page that a successful update removes, so it must track the
						// page the user is looking at.
						currentPosition = position;

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

			}

		} catch (Exception e) {
		}

	}

	@Override
	public void updateApproval(String ref, String data) {

		pd = ProgressDialog.show(this, "Updating", "wait..", true, false);
		AsyncHttpClient client = AsyncClientBuilder.getClientInstance();
		// params is the shared Constants.StaffParams object, so refno and status stay set on it
		// after this request.
		RequestParams params = Constants.StaffParams;

		params.put("refno", ref);
		params.put("status", data);
		params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
		client.post(Constants.update_Approve, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						pd.dismiss();
						Toast.makeText(MobileApprovalActivity.this,
								"Unable To Update", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						pd.dismiss();

						// The page is removed only after the server accepts the update. On failure
						// it stays so it can be retried.
						removePage(currentPosition);

					}
				});

	}

	void removePage(int pos) {

		list.remove(pos);
		// IDs are shifted before notifyDataSetChanged. FragmentPagerAdapter looks up cached
		// fragments by item id, so the new ids force fresh fragments instead of the removed
		// page's. The shift is the count before the removal (getCount after it, plus the one
		// removed), whatever the position: with 3 items and position 0 removed, getCount is 2,
		// baseId becomes 0 + 2 + 1 = 3, and the ids become 3 and 4.
		adapter.notifyChangeInPosition(1);
		adapter.notifyDataSetChanged();

	}

	class SamplePagerAdapter extends FragmentPagerAdapter {

		public SamplePagerAdapter(FragmentManager manager) {

			super(manager);
		}

		private long baseId = 0;

		@Override
		public Fragment getItem(final int position) {

			// Each page is built only from refNo, subject and note of the approval at that
			// position.
			Approval approval = list.get(position);

			return ApprovalFragment.newInstance(approval.refNo,
					approval.subject, approval.note);

		}

		@Override
		public int getCount() {

			return list.size();
		}

		// Returns an ID for the item at position, offset by baseId.
		@Override
		public long getItemId(final int position) {

			return baseId + position;
		}

		// Call this when items are added or removed to update the display.
		public void notifyChangeInPosition(final int n) {
			// shift the ID returned by getItemId outside the range of all
			// previous fragments
			baseId += getCount() + n;
		}

		// Forces every page to be recreated when the data set changes.
		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

	}
}
