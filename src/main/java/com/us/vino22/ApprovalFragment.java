/*
 * Shows one pending approval from the arguments newInstance stores and reports the user's decision
 * to the hosting activity. The host must implement OnFragmentInteractionListener, which onAttach
 * casts it to. Each button tap then calls updateApproval with the stored reference and "Approved"
 * or "Declined".
 */
package com.us.vino22;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One pending approval: shows its subject and note; Approve and Decline hand the reference and
 * the decision to the activity.
 */
public class ApprovalFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;

    /**
     * The values are kept in the arguments Bundle, which is restored when the fragment is
     * recreated; plain fields would not be.
     */
    public static ApprovalFragment newInstance(String refNo, String subject, String note) {
        ApprovalFragment fragment = new ApprovalFragment();
        Bundle args = new Bundle();
        args.putString("refNo", refNo);
        args.putString("subject", subject);
        args.putString("note", note);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval, container, false);
        ((TextView) view.findViewById(R.id.tvSubject)).setText(getArguments().getString("subject"));
        ((TextView) view.findViewById(R.id.tvNote)).setText(getArguments().getString("note"));
        view.findViewById(R.id.btnApprove).setOnClickListener(this);
        view.findViewById(R.id.btnDecline).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not from btnApprove counts as a decline. Only the two buttons are
        // given this listener.
        mListener.updateApproval(getArguments().getString("refNo"),
                v.getId() == R.id.btnApprove ? "Approved" : "Declined");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a ClassCastException, at
        // attach time rather than on the first tap.
        mListener = (OnFragmentInteractionListener) context;
    }

    public interface OnFragmentInteractionListener {
        void updateApproval(String ref, String status);
    }
}
