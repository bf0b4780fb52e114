/*
 * Robolectric tests of a customer's transfer to another bank, from sign-in to the confirmation
 * screen. openTransfer picks Harbour Trust Bank, waits for its bank code and fills in the
 * recipient, the amount of 5000 and a remark. The PIN is left for each test to type. With the
 * right PIN, the money moves once the confirmation screen is confirmed; a wrong PIN only shows a
 * toast.
 */
package com.us.vino22;

import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OtherBankTransferTest extends BankTest {

    TransferActivity openTransfer() throws Exception {
        MainActivity main = signIn("adaeze", "pass1001");
        click(main, R.id.rlFundsTransfer);
        TransferFundsActivity funds = follow(main, TransferFundsActivity.class);
        click(funds, R.id.rv_othertransfer);
        final TransferActivity transfer = follow(funds, TransferActivity.class);
        // the banks by name: Cedar, Harbour Trust, Northgate, Palm Savings
        final Spinner banks = (Spinner) transfer.findViewById(R.id.spBank);
        assertEquals("Harbour Trust Bank", banks.getItemAtPosition(1));
        banks.setSelection(1);
        // The bank code is set after the selection has been handled, so the test waits for it
        // before typing.
        waitFor(() -> "058".equals(transfer.bankCode));
        type(transfer, R.id.etRAN, "0234567890");
        type(transfer, R.id.etATT, "5000");
        type(transfer, R.id.etRemarks, "rent");
        return transfer;
    }

    @Test
    public void transferToAnotherBankMovesTheMoney() throws Exception {
        TransferActivity transfer = openTransfer();
        type(transfer, R.id.etPin, "1234");
        click(transfer, R.id.btnContinue);
        waitForStart(transfer);
        LocalTransferConfirmActivity confirm = follow(transfer, LocalTransferConfirmActivity.class);
        // The recipient's name and account number are shown on two lines of one field.
        assertEquals("Amina Yusuf\n0234567890", confirm.etTo.getText().toString());
        click(confirm, R.id.btnConfirm);
        waitForStart(confirm);
        follow(confirm, MainActivity.class);
        // The sender drops from 250000 to 245000, and the recipient at bank 058 rises from 10000
        // to 15000.
        assertEquals(245000, server.balance("4091000001"), 0.001);
        assertEquals(15000, server.otherBalance("058", "0234567890"), 0.001);
    }

    @Test
    public void wrongPinMovesNothing() throws Exception {
        TransferActivity transfer = openTransfer();
        type(transfer, R.id.etPin, "9999");
        click(transfer, R.id.btnContinue);
        waitForToast("Invalid Pin");
        assertEquals(250000, server.balance("4091000001"), 0.001);
        assertEquals(10000, server.otherBalance("058", "0234567890"), 0.001);
    }
}
