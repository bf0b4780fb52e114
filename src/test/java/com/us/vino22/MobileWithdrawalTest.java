/*
 * Robolectric test of a staff member's batch mobile withdrawal across two list rows. Each press of
 * confirm does something different here. The first press flags only the row with an unknown
 * account. After that row is corrected, the second press verifies both rows and fills in the
 * holder's name. The third press debits both accounts and closes the screen.
 */
package com.us.vino22;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class MobileWithdrawalTest extends BankTest {

    /**
     * getChildAt only returns rows that have been laid out, so callers wait for the child count
     * first.
     */
    static EditText field(ListView rows, int row, int id) {
        return (EditText) rows.getChildAt(row).findViewById(id);
    }

    @Test
    public void unknownAccountIsShownOnItsRowThenBothAreDebited() throws Exception {
        StaffMainActivity staff = staffSignIn("S004", "staff004");
        assertEquals(View.VISIBLE, staff.btnMobileWithdraw.getVisibility());
        click(staff, R.id.btnMobileWithdraw);
        final mobile_withdrawl_activity withdrawal = follow(staff, mobile_withdrawl_activity.class);
        shadowOf(withdrawal).clickMenuItem(R.id.addItem);
        shadowOf(withdrawal).clickMenuItem(R.id.addItem);
        final ListView rows = withdrawal.lvMobileDeposite;
        // Each addItem menu click adds one row, and the list needs time to lay out both before
        // fields can be read.
        waitFor(() -> rows.getChildCount() == 2);
        assertNotNull(withdrawal.adapter.getHolderThroughPosition(1));
        // The two rows must keep separate holders so that text typed in one does not show up in
        // the other.
        assertNotSame(withdrawal.adapter.getHolderThroughPosition(0), withdrawal.adapter.getHolderThroughPosition(1));
        field(rows, 0, R.id.etAccountNumber).setText("4091000001");
        field(rows, 0, R.id.etAmount).setText("1000");
        field(rows, 1, R.id.etAccountNumber).setText("4091009999");
        field(rows, 1, R.id.etAmount).setText("500");
        click(withdrawal, R.id.btnConfirm);
        // The check finishes asynchronously, so the test waits for the error to appear on row 1.
        waitFor(() -> field(rows, 1, R.id.etAccountNumber).getError() != null);
        assertEquals("Invalid Account Number", field(rows, 1, R.id.etAccountNumber).getError().toString());
        assertEquals(null, field(rows, 0, R.id.etAccountNumber).getError());

        field(rows, 1, R.id.etAccountNumber).setText("4091000002");
        click(withdrawal, R.id.btnConfirm);
        // verified becomes true only after the second confirm has checked both accounts.
        waitFor(() -> withdrawal.verified && rows.getChildCount() == 2);
        assertEquals("Emeka Nwosu", field(rows, 1, R.id.etAccountName).getText().toString());
        assertEquals(View.VISIBLE, field(rows, 1, R.id.etAccountName).getVisibility());

        click(withdrawal, R.id.btnConfirm);
        waitFor(() -> withdrawal.isFinishing());
        // 250000 - 1000 = 249000 and 85000.5 - 500 = 84500.5.
        assertEquals(249000, server.balance("4091000001"), 0.001);
        assertEquals(84500.5, server.balance("4091000002"), 0.001);
    }
}
