/*
 * Binds DepositeItem rows to recycled views in one mode fixed at construction. Closed rows are
 * read-only, show a formatted amount and show the name. Open rows have two text fields that write
 * back into the list. The list passed in is the one the adapter edits, so the caller sees typed
 * values in its own items. Each row's delete button carries its position as its tag and calls the
 * caller's listener, which can read that tag to find the row.
 */
package com.us.vino22;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Deposit rows: opened rows are editable and write typed text back into their item; closed rows
 * are read-only and show the account name. A row's error is shown on its account number.
 */
public class DepositeAdapter extends ArrayAdapter<DepositeItem> {
    ArrayList<DepositeItem> items;
    int layoutResourceId;
    Activity context;
    View.OnClickListener mListener;
    DepositeItem.Type type;

    public DepositeAdapter(Activity context, int layoutResourceId, ArrayList<DepositeItem> items,
                           View.OnClickListener listener, DepositeItem.Type type) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.mListener = listener;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are attached only when a view is first inflated, and a recycled view keeps
        // them. That is why the watchers find their row through the tag rather than a captured
        // position.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
            final EditText etAccountNumber = (EditText) convertView.findViewById(R.id.etAccountNumber);
            final EditText etAmount = (EditText) convertView.findViewById(R.id.etAmount);
            ImageView btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
            btnDelete.setOnClickListener(mListener);
            if (type == DepositeItem.Type.closed) {
                // A null key listener stops keyboard input while the text is still shown.
                etAccountNumber.setKeyListener(null);
                etAmount.setKeyListener(null);
                EditText etAccountName = (EditText) convertView.findViewById(R.id.etAccountName);
                etAccountName.setVisibility(View.VISIBLE);
                etAccountName.setKeyListener(null);
            } else {
                // The row's position is read from the field's tag, which every bind resets.
                etAccountNumber.addTextChangedListener(new Writer() {
                    void write(DepositeItem item, String text) {
                        item.accountId = text;
                    }
                }.on(etAccountNumber));
                etAmount.addTextChangedListener(new Writer() {
                    void write(DepositeItem item, String text) {
                        item.amount = text;
                    }
                }.on(etAmount));
            }
        }
        DepositeItem item = items.get(position);
        EditText etAccountNumber = (EditText) convertView.findViewById(R.id.etAccountNumber);
        EditText etAmount = (EditText) convertView.findViewById(R.id.etAmount);
        // The tags are set before the setText calls below. Any write a watcher makes during this
        // bind therefore goes to the item being shown, not to the row this view held before.
        etAccountNumber.setTag(position);
        etAmount.setTag(position);
        convertView.findViewById(R.id.btnDelete).setTag(position);
        etAccountNumber.setText(item.accountId);
        // Closed rows show e.g. "1500" as "1,500.00". Open rows show the raw text, which is what
        // the watcher writes back.
        etAmount.setText(type == DepositeItem.Type.closed ? Constants.getFormatedAmount(item.amount) : item.amount);
        ((EditText) convertView.findViewById(R.id.etAccountName)).setText(item.accountName);
        // The error shows only while item.error is set; passing null clears an error left on a
        // recycled view.
        etAccountNumber.setError(item.error ? item.msg : null);
        return convertView;
    }

    abstract class Writer implements TextWatcher {
        EditText field;

        Writer on(EditText field) {
            this.field = field;
            return this;
        }

        abstract void write(DepositeItem item, String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Object position = field.getTag();
            // The bound check skips a write when the list has shrunk below a tag still held by a
            // view, e.g. tag 4 after the list drops to 3 items.
            if (position != null && (Integer) position < items.size()) {
                write(items.get((Integer) position), s.toString());
            }
        }
    }
}
