/*
 * Robolectric tests that drive a staff member's ledger-to-customer and customer-to-ledger
 * transfers through the screens and check the results against the test server from BankTest.
 * openTransfer signs in, picks the direction and fills the form; send submits it and keeps the
 * StaffMainActivity that follows in the staff field. ledgerBalance starts from that field, so it
 * must run after send. The Suspense ledger starts at 250000 and account 4091000002 at 85000.5.
 */
package com.us.vino22;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.us.vino22.FundsTransfer.fundstranferGLtoCustomer;
import com.us.vino22.FundsTransfer.fundstransferCustomertoGL;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GLTransferTest extends BankTest {
    /**
     * Set by openTransfer and replaced by send with the activity shown after the transfer, so
     * ledgerBalance opens from the latest screen.
     */
    StaffMainActivity staff;

    /**
     * The form is filled but not submitted, so a test can change a field before pressing continue.
     */
    fundstranferGLtoCustomer openTransfer(int button, Class<? extends fundstranferGLtoCustomer> screen) throws Exception {
        staff = staffSignIn("S001", "staff001");
        click(staff, R.id.btnSpecailTransfer);
        SpecailFundsTransfer choice = follow(staff, SpecailFundsTransfer.class);
        click(choice, button);
        fundstranferGLtoCustomer transfer = follow(choice, screen);
        final Spinner types = (Spinner) transfer.findViewById(R.id.acounttype);
        // The spinner must hold its three entries before setSelection(1) can pick the same entry
        // that ledgerBalance selects.
        waitFor(() -> types.getCount() == 3);
        types.setSelection(1);
        type(transfer, R.id.etAcountNo, "4091000002");
        type(transfer, R.id.etAmount, "10000");
        type(transfer, R.id.etNarration, "cash correction");
        return transfer;
    }

    void send(fundstranferGLtoCustomer transfer) throws Exception {
        click(transfer, R.id.btnContinue);
        // Waits until an activity has been started, then follow takes it; staff now holds the
        // returned main screen.
        waitForStart(transfer);
        staff = follow(transfer, StaffMainActivity.class);
    }

    /**
     * GeneralLedger's enquiry on the Suspense account, as the staff runs it.
     */
    String ledgerBalance() throws Exception {
        click(staff, R.id.btnGeneralLeger);
        final GeneralLedger ledger = follow(staff, GeneralLedger.class);
        final Spinner types = (Spinner) ledger.findViewById(R.id.acounttype);
        waitFor(() -> types.getCount() == 3);
        types.setSelection(1);
        click(ledger, R.id.btnContinue);
        waitForStart(ledger);
        GeneralLedgerConfirm confirm = follow(ledger, GeneralLedgerConfirm.class);
        // The screen shows the balance with thousands separators and two decimals, so 240000 reads
        // "240,000.00".
        return ((TextView) confirm.findViewById(R.id.currentbalance)).getText().toString();
    }

    @Test
    public void glToCustomerMovesTheAmount() throws Exception {
        send(openTransfer(R.id.btnGltoCustomer, fundstranferGLtoCustomer.class));
        // The ledger falls from 250000 by 10000 to 240000, and the customer rises from 85000.5 to
        // 95000.5.
        assertEquals(240000, server.glBalance("Suspense"), 0.001);
        assertEquals(95000.5, server.balance("4091000002"), 0.001);
        assertEquals("240,000.00", ledgerBalance());
    }

    @Test
    public void customerToGlMovesTheAmount() throws Exception {
        send(openTransfer(R.id.btnCustomertoGl, fundstransferCustomertoGL.class));
        // The reverse direction: 250000 + 10000 = 260000 and 85000.5 - 10000 = 75000.5.
        assertEquals(260000, server.glBalance("Suspense"), 0.001);
        assertEquals(75000.5, server.balance("4091000002"), 0.001);
        assertEquals("260,000.00", ledgerBalance());
    }

    @Test
    public void nineDigitAccountIsRefused() throws Exception {
        fundstranferGLtoCustomer transfer = openTransfer(R.id.btnGltoCustomer, fundstranferGLtoCustomer.class);
        // Replaces the ten digits typed by openTransfer with nine digits.
        type(transfer, R.id.etAcountNo, "409100000");
        click(transfer, R.id.btnContinue);
        assertEquals("Must be 10 digits", ((EditText) transfer.findViewById(R.id.etAcountNo)).getError().toString());
        // No screen is started and the ledger keeps its opening 250000.
        assertEquals(null, shadowOf(transfer).getNextStartedActivity());
        assertEquals(250000, server.glBalance("Suspense"), 0.001);
    }
}
