/*
 * Shows the logged-in account's name, type and net balance, with a list of statements below.
 * onCreate first builds the views with an empty list adapter, then setData fills the text views
 * from Constants.User_Data and the list from the manager.
 */
package com.us.vino22;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.us.vino22.adapter.StatementAdapter;
import com.us.vino22.manager.ObjectFactory;
import com.us.vino22.model.Statement;

import java.util.ArrayList;

public class StatementSummaryActivity extends AppCompatActivity {

    TextView tvAccountName;
    TextView tvAccountType;
    TextView tvAccountBalance;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_summary);
        getSupportActionBar().setTitle(getResources().getString(R.string.header));
        initViews();
        setData();
    }

    private void initViews(){
        tvAccountName = (TextView)findViewById(R.id.tvAccountName);
        tvAccountType = (TextView)findViewById(R.id.tvAccountType);
        tvAccountBalance = (TextView)findViewById(R.id.tvAccountBalance);

        mRecyclerView = (RecyclerView)findViewById(R.id.rv_statements);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Starts with an empty list so the RecyclerView has an adapter at once; setData swaps in
        // the real items later.
        mAdapter = new StatementAdapter(new ArrayList<Statement>());
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Everything runs in one try block, so the first failing read or parse skips all later steps
     * and leaves the balance text or the statement list unset.
     */
    private void setData(){
        try{
        tvAccountName.setText(Constants.User_Data.getString(Constants.UserAccount.Customer_Name));
        tvAccountType.setText(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Type));
        // Net balance is the balance field minus the dept field, e.g. "1500.00" and "200.00" give
        // 1300.0 before formatting.
        double balance =  Double.parseDouble(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Balance))
                - Double.parseDouble(Constants.User_Data.getString(Constants.UserAccount.Customer_Account_Dept));
            tvAccountBalance.setText(Constants.getFormatedAmount(balance));
            ArrayList<Statement>list = ObjectFactory.getInstance().getVinoManager(this).getStatementList();
            // A null list keeps the empty adapter, so the screen shows no rows.
            if(list != null){
                ((StatementAdapter)mAdapter).setItems(list);
            }
        }catch (Exception e){e.printStackTrace();}

    }




}
