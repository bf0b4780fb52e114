/*
 * Drives a list of editable withdrawal rows, each with an account number and an amount, plus an
 * account name on closed lists. getView inflates or reuses a row, writes the row position into the
 * tags of its fields, and attaches focus listeners that copy typed text back into the matching
 * WithdrawalItem when a field loses focus. Each item's error code decides which field shows its
 * message. Every freshly inflated holder is also kept in recordHolders, so
 * getHolderThroughPosition can find the row currently bound to a position. The caller's click
 * listener goes on every delete button, and the button's tag carries the row position.
 */
package com.us.vino22.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.us.vino22.Constants;
import com.us.vino22.R;

import java.util.ArrayList;

public class WithdrawalAdapter extends ArrayAdapter<WithdrawalItem> {
	ArrayList<WithdrawalItem> lsWithdrawalItems;
	/**
	 * Grows by one for each inflated view, not for each bind, so a recycled view keeps a single
	 * entry whose position is overwritten on rebinding.
	 */
	ArrayList<RecordHolder> recordHolders = null;
	int layoutResourceId;
	Context context;
	WithdrawalItem.Type type;
	View.OnClickListener mListener;

	public WithdrawalAdapter(Context context, int layoutResourceId,
							 ArrayList<WithdrawalItem> lsWithdrawalItems, View.OnClickListener listener, WithdrawalItem.Type type) {
		super(context, layoutResourceId, lsWithdrawalItems);
		this.lsWithdrawalItems = lsWithdrawalItems;
		this.recordHolders = new ArrayList<WithdrawalAdapter.RecordHolder>();
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.mListener = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		return lsWithdrawalItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		RecordHolder holder = null;

		if (convertView == null) {
			// The cast requires an Activity as the context, and any other Context type throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.etAccountNumber = (EditText) convertView
					.findViewById(R.id.etAccountNumber);
			holder.etAmount = (EditText) convertView.findViewById(R.id.etAmount);
			holder.etAccountName = (EditText) convertView.findViewById(R.id.etAccountName);
			holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
			// The listener is set once per inflated view, and the tag refreshed on every bind
			// tells it which row was tapped.
			holder.btnDelete.setOnClickListener(mListener);

			// Closed lists are read-only and show the account name
			if (type == WithdrawalItem.Type.closed) {
				holder.etAccountNumber.setKeyListener(null);
				holder.etAmount.setKeyListener(null);
				// Closed rows cannot be typed into, and the amount is capped at 15 characters.
				holder.etAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
				holder.etAccountName.setVisibility(View.VISIBLE);
				holder.etAccountName.setKeyListener(null);
			}

			convertView.setTag(holder);
			recordHolders.add(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		// Tags are refreshed on every bind because a recycled view may now show another position,
		// and the focus listeners read the index from the tag, not from the captured position.
		holder.position = position;
		holder.btnDelete.setTag(position);
		holder.etAccountNumber.setTag(position);
		holder.etAmount.setTag(position);

		// Each bind installs a new listener that replaces the previous one on this view. Losing
		// focus stores the text in the item. Gaining focus with non-empty text resets errorcode to
		// -1, so the error is not shown again on the next bind.
		holder.etAccountNumber
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.e("Focus Account", "IN");
						int index = (Integer) v.getTag();
						EditText edittext = (EditText) v;
						if (!hasFocus) {
							try {
								Log.e("Focus1", index + "");
								// An index that no longer exists, for example after a removal,
								// throws here and is caught, so the typed text is simply dropped.
								lsWithdrawalItems.get(index).accountId = edittext.getText().toString();

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							if (!("").equals(edittext.getText().toString())) {
								lsWithdrawalItems.get(index).errorcode = -1;
							}
						}
					}
				});

		holder.etAmount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Log.e("Focus Amount", "IN");
						int index = (Integer) v.getTag();
						EditText edittext = (EditText) v;
						if (!hasFocus) {
							try {
								Log.e("Focus2", index + "");
								lsWithdrawalItems.get(index).amount = edittext.getText().toString();

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							if (!("").equals(edittext.getText().toString())) {
								lsWithdrawalItems.get(index).errorcode = -1;
							}
						}
					}
				});

		holder.etAccountName.setText(lsWithdrawalItems.get(position).accountName);
		holder.etAccountNumber.setText(lsWithdrawalItems.get(position).accountId);

		// errorcode 0 marks the account number and 1 marks the amount. Any other value clears both
		// field errors, including ones left on a recycled view.
		if (lsWithdrawalItems.get(position).errorcode == 0) {
			holder.etAccountNumber
					.setError(lsWithdrawalItems.get(position).ErrorMessage);
			holder.etAmount.setError(null);
		} else if (lsWithdrawalItems.get(position).errorcode == 1) {
			holder.etAmount
					.setError(lsWithdrawalItems.get(position).ErrorMessage);
			holder.etAccountNumber.setError(null);
		} else {
			holder.etAccountNumber.setError(null);
			holder.etAmount.setError(null);
		}

		// Closed lists show the amount formatted through Constants, while open lists show the raw
		// stored text so the user edits exactly what was typed.
		if (type == WithdrawalItem.Type.closed) {
			holder.etAmount.setText(Constants.getFormatedAmount(lsWithdrawalItems.get(position).amount));
		} else {
			holder.etAmount.setText(lsWithdrawalItems.get(position).amount);
		}
		return convertView;

	}

	/**
	 * Linear scan that returns the first holder whose last bound position matches. It returns null
	 * when no inflated view has been bound to pos.
	 */
	public RecordHolder getHolderThroughPosition(int pos) {
		for (int i = 0; i < recordHolders.size(); i++) {
			RecordHolder rdHolder = recordHolders.get(i);
			if (rdHolder.position == pos) {
				return rdHolder;
			}
		}

		return null;
	}

	static class RecordHolder {
		EditText etAccountNumber, etAmount,etAccountName;
		ImageView btnDelete;
		/**
		 * Last position bound to this view, rewritten on each getView call.
		 */
		int position;
	}
}
