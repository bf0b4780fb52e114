/*
 * Binds a list of Statement records to RecyclerView rows, inflating one item_statement layout per
 * row. Each row shows the particulars, the formatted transaction date and a single amount: the
 * debit in red when it is above zero, otherwise the credit in green. The adapter keeps the list it
 * is given, and setItems swaps in a new list and redraws every row.
 */
package com.us.vino22.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.us.vino22.Constants;
import com.us.vino22.R;
import com.us.vino22.model.Statement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.DataObjectHolder> {
	private static String LOG_TAG = "MyRecyclerViewAdapter";
	private ArrayList<Statement> mDataset;

	SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy");

	public static class DataObjectHolder extends RecyclerView.ViewHolder {
		TextView tv_date;
		TextView tv_des;
		TextView tv_amount;

		public DataObjectHolder(View itemView) {
			super(itemView);

			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_des = (TextView) itemView.findViewById(R.id.tv_des);
			tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
			Log.i(LOG_TAG, "Adding Listener");
		}
	}

	public StatementAdapter(ArrayList<Statement> myDataset) {
		mDataset = myDataset;
	}

	@Override
	public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statement, parent, false);
		return new DataObjectHolder(view);
	}

	@Override
	public void onBindViewHolder(final DataObjectHolder holder, final int position) {

		holder.tv_des.setText(mDataset.get(position).getParticulars());
		// Debit and credit arrive as strings and go through Double.parseDouble, so a null or
		// non-numeric debit makes binding throw.
		Double debit = Double.parseDouble(mDataset.get(position).getDebit());
		// Example: debit "250" shows 250 in red, while debit "0" falls through to the credit, so a
		// row whose credit is also "0" shows a green zero.
		if(debit>0){
			holder.tv_amount.setText(Constants.getFormatedAmount(debit));
			holder.tv_amount.setTextColor(Color.parseColor("#e60000"));
		}else{
			Double credit = Double.parseDouble(mDataset.get(position).getCredit());
			holder.tv_amount.setText(Constants.getFormatedAmount(credit));
			holder.tv_amount.setTextColor(Color.parseColor("#009933"));
		}

		// If date formatting fails, the error is printed and tv_date shows the date as it came.
		try {

			String TrnDate = mDataset.get(position).getTrnDate();


			holder.tv_date.setText(Constants.getFormatedDate(TrnDate));

		} catch (Exception ex) {
			ex.printStackTrace();
			// The raw date string is shown unchanged as the fallback.
			holder.tv_date.setText(mDataset.get(position).getTrnDate());
		}


	}

	/**
	 * Replaces the whole list, then redraws every row.
	 */
	public void setItems(ArrayList<Statement> dataObj) {
		mDataset = dataObj;
		notifyDataSetChanged();

	}

	@Override
	public int getItemCount() {
		// The count follows whichever list was last passed in, through the constructor or
		// setItems.
		return mDataset.size();
	}
}
