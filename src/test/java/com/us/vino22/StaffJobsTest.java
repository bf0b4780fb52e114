/*
 * Robolectric tests that sign staff in and drive each staff screen end to end against the test
 * bank server. They check both what the screens show and what the server's records hold
 * afterwards. Static helpers read the UI in a form that compares easily: the menu as a string of
 * visibility flags, a field's text or error, cells of list rows, and ViewPager pages found by
 * their fragment tags. Animations are run to their end by hand, and the main looper is idled after
 * changes whose effects are posted. The later tests pin down the field rules and how server
 * refusals are mapped onto fields.
 */
package com.us.vino22;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffJobsTest extends BankTest {

    /** start() → CustomerLogin's staff button → StaffLogin. */
    static StaffLogin staffLoginScreen() throws Exception {
        CustomerLogin customer = start();
        click(customer, R.id.btnStaffLogin);
        return follow(customer, StaffLogin.class);
    }

    /**
     * Order matters here, because menu() writes one character per id in this order. In "01000100",
     * for example, the second and sixth characters say that Withdraw and Account Enquiry are the
     * only buttons shown.
     */
    static final int[] MENU = {R.id.btnMobileDeposite, R.id.btnMobileWithdraw, R.id.btnMobileApproval,
            R.id.btnMobileTransfer, R.id.btnNewAccount, R.id.btnAccountEnquiry, R.id.btnGeneralLeger,
            R.id.btnSpecailTransfer};

    /** The menu's buttons in layout order, 1 shown, 0 not. */
    static String menu(Activity main) {
        StringBuilder shown = new StringBuilder();
        for (int id : MENU) {
            // Only View.VISIBLE counts as shown; INVISIBLE and GONE both give '0'.
            shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    static String text(Activity screen, int id) {
        // The cast also covers EditText and Button, which are both TextView subclasses, so the
        // same helper reads field contents and button captions.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        // Returns null when no error is set, so tests can use assertNull for a field that passed.
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static EditText cell(ListView rows, int row, int id) {
        // getChildAt counts laid-out child views from the first visible row, not adapter
        // positions. The row must therefore be on screen, and callers wait for the layout first.
        return (EditText) rows.getChildAt(row).findViewById(id);
    }

    static String cellError(ListView rows, int row) {
        // Only the account-number cell is checked, so an error on the amount cell would not show
        // here.
        CharSequence error = cell(rows, row, R.id.etAccountNumber).getError();
        return error == null ? null : error.toString();
    }

    static void fillRow(ListView rows, int row, String account, String amount) {
        cell(rows, row, R.id.etAccountNumber).setText(account);
        cell(rows, row, R.id.etAmount).setText(amount);
    }

    /** Adds rows through the menu and waits for the list to lay them out. */
    static ListView addRows(MobileDepositeAcitivity deposit, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each click of the add item is expected to add one blank row.
            shadowOf(deposit).clickMenuItem(R.id.addItem);
        }
        final ListView rows = (ListView) deposit.findViewById(R.id.lvMobileDeposite);
        // Rows appear only after the list lays out, so the count is polled rather than read
        // straight after the clicks.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    /** Runs a view's started animation through to its end (Robolectric draws no frames). */
    static void runAnimation(View view) {
        // This throws if the view has no animation; callers pass a row whose delete button was
        // just clicked.
        Animation animation = view.getAnimation();
        long start = System.currentTimeMillis();
        // An animation that has not begun takes the first time it is given as its start. The first
        // call therefore fixes the start, and the second, one millisecond past the duration,
        // drives the animation to its end so that anything waiting on that end runs.
        animation.getTransformation(start, new Transformation());
        animation.getTransformation(start + animation.getDuration() + 1, new Transformation());
    }

    static View page(MobileApprovalActivity approvals, int position) {
        // FragmentPagerAdapter tags each fragment it creates as "android:switcher:<pager id>:<item
        // id>". The page is therefore looked up by the adapter's item id for that position, not by
        // the position itself.
        Fragment page = approvals.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + approvals.adapter.getItemId(position));
        // Returns null while the fragment has not been made or is not added, which is what the
        // waitFor calls poll for.
        return page == null || !page.isAdded() ? null : page.getView();
    }

    static String subject(MobileApprovalActivity approvals, int position) {
        // This throws on a page that is not there yet, so callers wait on page() first.
        return ((TextView) page(approvals, position).findViewById(R.id.tvSubject)).getText().toString();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as a Spinner's selection callback or a
        // pager's page change, so their effects can be asserted at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the staff jobs ----

    @Test
    public void staffLogin() throws Exception {
        StaffLogin login = staffLoginScreen();
        // A wrong password must give a toast and open nothing.
        type(login, R.id.etBankID, "050");
        type(login, R.id.etStaffID, "S001");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnSignIn);
        waitForToast("Invalid ID or Password");
        assertNull(shadowOf(login).getNextStartedActivity());

        // Save-login is ticked before the good sign-in so that the next login screen comes up
        // prefilled; this is checked below.
        click(login, R.id.chkSaveLogin);
        type(login, R.id.etPassword, "staff001");
        click(login, R.id.btnSignIn);
        waitForStart(login);
        StaffMainActivity main = follow(login, StaffMainActivity.class);
        // S001's level reaches the main screen as "01".
        assertEquals("01", main.getIntent().getStringExtra("level"));

        // A fresh login screen, reached by the same path, must show the saved bank and staff IDs
        // with the box still ticked.
        StaffLogin again = staffLoginScreen();
        assertEquals("050", text(again, R.id.etBankID));
        assertEquals("S001", text(again, R.id.etStaffID));
        assertTrue(((CheckBox) again.findViewById(R.id.chkSaveLogin)).isChecked());
    }

    @Test
    public void menuFollowsEachStaffMembersLevel() throws Exception {
        // S001 sees all eight buttons. S008's "11001101" leaves out Approval, Transfer and General
        // Ledger.
        assertEquals("11111111", menu(staffSignIn("S001", "staff001")));
        // a second staff member signing in after the first gets their own level, not the cached one
        assertEquals("01000100", menu(staffSignIn("S004", "staff004")));
        assertEquals("11001101", menu(staffSignIn("S008", "staff008")));
    }

    @Test
    public void mobileDeposit() throws Exception {
        StaffMainActivity main = staffSignIn("S001", "staff001");
        click(main, R.id.btnMobileDeposite);
        MobileDepositeAcitivity deposit = follow(main, MobileDepositeAcitivity.class);
        // Three rows are added and then the middle one is deleted, so the deposit that goes
        // through has only two rows.
        final ListView rows = addRows(deposit, 3);
        fillRow(rows, 0, "4091000001", "5000");
        fillRow(rows, 1, "4091000005", "100");
        fillRow(rows, 2, "4091000099", "2000");

        // Row 1 (4091000005, 100) is deleted and its animation is driven to the end. After that,
        // the former third row sits at index 1.
        rows.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        runAnimation(rows.getChildAt(1));
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("4091000099", cell(rows, 1, R.id.etAccountNumber).getText().toString());

        // The server refuses 4091000099. The error lands on that row alone, and no confirm screen
        // opens.
        click(deposit, R.id.btnConfirm);
        waitFor(() -> "Invalid Account".equals(cellError(rows, 1)));
        assertNull(cellError(rows, 0));
        assertNull(shadowOf(deposit).getNextStartedActivity());

        // Correcting just the bad row is enough for the next confirm to go through.
        cell(rows, 1, R.id.etAccountNumber).setText("4091000002");
        click(deposit, R.id.btnConfirm);
        waitForStart(deposit);
        // peek leaves the intent queued. It is kept as the request to answer with receiveResult
        // below.
        Intent request = shadowOf(deposit).peekNextStartedActivity();
        final MobileDepositeConfirmAcitivty confirm = follow(deposit, MobileDepositeConfirmAcitivty.class);
        final ListView named = (ListView) confirm.findViewById(R.id.lvMobileDeposite);
        // The confirm screen lists each account with the name the server gave for it.
        waitFor(() -> named.getChildCount() == 2);
        assertEquals("Adaeze Okafor", cell(named, 0, R.id.etAccountName).getText().toString());
        assertEquals("Emeka Nwosu", cell(named, 1, R.id.etAccountName).getText().toString());

        click(confirm, R.id.btnConfirm);
        // Confirming posts the deposit and finishes the confirm screen with RESULT_OK.
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Robolectric does not hand the result back by itself, so it is delivered to the deposit
        // screen by hand; that screen then finishes.
        shadowOf(deposit).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(deposit.isFinishing());
        // The deposits of 5,000 and 2,000 have been added. 4091000005 keeps 3,000 because its 100
        // row was deleted before confirming.
        assertEquals(255000, server.balance("4091000001"), 0.001);
        assertEquals(87000.5, server.balance("4091000002"), 0.001);
        assertEquals(3000, server.balance("4091000005"), 0.001);
    }

    @Test
    public void approvals() throws Exception {
        StaffMainActivity main = staffSignIn("S001", "staff001");
        click(main, R.id.btnMobileApproval);
        final MobileApprovalMain start = follow(main, MobileApprovalMain.class);
        // The summary counts the three pending approvals before Proceed is pressed.
        waitFor(() -> text(start, R.id.tvDetail).startsWith("There are 3 Transactions Pending"));
        click(start, R.id.btnProceed);
        waitForStart(start);
        // Proceed must start the approvals screen with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((shadowOf(start).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final MobileApprovalActivity approvals = follow(start, MobileApprovalActivity.class);
        waitFor(() -> page(approvals, 0) != null);

        // Approving the first page removes it from the pager, leaving two pages. Approved and the
        // staff ID are recorded on APR001 only.
        page(approvals, 0).findViewById(R.id.btnApprove).performClick();
        waitFor(() -> approvals.adapter.getCount() == 2);
        assertEquals("Withdrawal above limit", subject(approvals, 0));
        assertEquals("Approved", server.approval("APR001").get("status").getAsString());
        assertEquals("S001", server.approval("APR001").get("staffid").getAsString());
        assertEquals("", server.approval("APR002").get("status").getAsString());

        // The other two approvals are settled directly on the server's records, which leaves
        // nothing pending for the next visit.
        server.approval("APR002").addProperty("status", "Approved");
        server.approval("APR003").addProperty("status", "Declined");
        // Back from approvals must open the staff menu again, as follow expects.
        approvals.onBackPressed();
        StaffMainActivity back = follow(approvals, StaffMainActivity.class);
        click(back, R.id.btnMobileApproval);
        final MobileApprovalMain none = follow(back, MobileApprovalMain.class);
        // With nothing pending, the Proceed button becomes Close, and pressing it finishes the
        // screen.
        waitFor(() -> text(none, R.id.btnProceed).equals("Close"));
        assertEquals("No Transactions Pending for Approval", text(none, R.id.tvDetail));
        click(none, R.id.btnProceed);
        assertTrue(none.isFinishing());
    }

    @Test
    public void mobileTransfer() throws Exception {
        StaffMainActivity main = staffSignIn("S001", "staff001");
        click(main, R.id.btnMobileTransfer);
        MobileTransferActivity transfer = follow(main, MobileTransferActivity.class);
        // Using the same account as sender and receiver is caught on the screen itself: the
        // receiver field gets an error, no dialog is shown and no screen starts.
        type(transfer, R.id.etSenderAcountNo, "4091000001");
        type(transfer, R.id.etReceiverAcountNo, "4091000001");
        type(transfer, R.id.etAmount, "1000");
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(transfer, R.id.btnContinue);
        assertEquals("Sender Cannot be the Receiver", error(transfer, R.id.etReceiverAcountNo));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(transfer).getNextStartedActivity());

        // With a different receiver, the confirm screen shows both names and the amount grouped
        // with two decimals.
        type(transfer, R.id.etReceiverAcountNo, "4091000002");
        click(transfer, R.id.btnContinue);
        waitForStart(transfer);
        MobileTransferConfirmActivity confirm = follow(transfer, MobileTransferConfirmActivity.class);
        assertEquals("Adaeze Okafor", text(confirm, R.id.etSenderAcountName));
        assertEquals("Emeka Nwosu", text(confirm, R.id.etReceiverAcountName));
        assertEquals("1,000.00", text(confirm, R.id.etAmount));

        // Confirming returns to the staff menu, with 1,000 moved from 4091000001 to 4091000002.
        click(confirm, R.id.btnConfirm);
        waitForStart(confirm);
        follow(confirm, StaffMainActivity.class);
        assertEquals(249000, server.balance("4091000001"), 0.001);
        assertEquals(86000.5, server.balance("4091000002"), 0.001);
    }

    @Test
    public void accountEnquiry() throws Exception {
        StaffMainActivity main = staffSignIn("S001", "staff001");
        click(main, R.id.btnAccountEnquiry);
        AccountEnquiry enquiry = follow(main, AccountEnquiry.class);
        type(enquiry, R.id.etAcountNo, "4091000099");
        click(enquiry, R.id.btnContinue);
        // An unknown account gives a toast and opens nothing.
        waitForToast("Invalid Customer Account Number");
        assertNull(shadowOf(enquiry).getNextStartedActivity());

        // A negative past-due loan balance is set on this account's server record before the
        // enquiry.
        server.account("4091000003").addProperty("BalL5", -1500);
        type(enquiry, R.id.etAcountNo, "4091000003");
        click(enquiry, R.id.btnContinue);
        waitForStart(enquiry);
        AccountEnquiryVerify verify = follow(enquiry, AccountEnquiryVerify.class);
        assertEquals("Fatima Bello", text(verify, R.id.etAccountName));
        // Balances are shown grouped with two decimals. A negative balance appears in parentheses
        // and red, while a non-negative one is black.
        assertEquals("12,000.00", text(verify, R.id.etcurrentbalance));
        assertEquals("60,000.00", text(verify, R.id.etloanbalance));
        assertEquals("(1,500.00)", text(verify, R.id.etpastdueloan));
        assertEquals(Color.RED, ((TextView) verify.findViewById(R.id.etpastdueloan)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) verify.findViewById(R.id.etcurrentbalance)).getCurrentTextColor());
        // No log line may hold the customer's name, account number or balance. (?s) lets . match
        // newlines, so multi-line messages are checked whole, and String.valueOf turns a null
        // message into "null".
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse("the customer stays out of the system log: " + line.msg,
                    String.valueOf(line.msg).matches("(?s).*(Fatima Bello|4091000003|12000).*"));
        }
    }

    @Test
    public void generalLedger() throws Exception {
        StaffMainActivity main = staffSignIn("S001", "staff001");
        click(main, R.id.btnGeneralLeger);
        GeneralLedger ledger = follow(main, GeneralLedger.class);
        final Spinner types = (Spinner) ledger.findViewById(R.id.acounttype);
        // The spinner is filled only after the ledger types arrive, so the test polls for its
        // adapter.
        waitFor(() -> types.getAdapter() != null);
        assertEquals(3, types.getAdapter().getCount());

        // Choosing Fees, the third type, gets a toast and no next screen; idle lets the selection
        // take effect first.
        types.setSelection(2);
        idle();
        assertEquals("Fees", types.getSelectedItem());
        click(ledger, R.id.btnContinue);
        waitForToast("Data Entered Sucessfully. Record Cannot Found... Try Later");
        assertNull(shadowOf(ledger).getNextStartedActivity());

        // The first type goes through to the confirm screen, which shows that ledger's
        // description, number and balance.
        types.setSelection(0);
        idle();
        click(ledger, R.id.btnContinue);
        waitForStart(ledger);
        GeneralLedgerConfirm confirm = follow(ledger, GeneralLedgerConfirm.class);
        assertEquals("Cash in Vault", text(confirm, R.id.glaccountdescription));
        assertEquals("1001000001", text(confirm, R.id.accountno));
        assertEquals("5,000,000.00", text(confirm, R.id.currentbalance));
    }

    // ---- the rules these jobs rest on ----

    /** Types the three fields, presses Continue, and gives the error on field. */
    static String transferRefused(String sender, String receiver, String amount, int field) {
        // Opens the transfer screen directly, without signing in.
        MobileTransferActivity transfer = open(MobileTransferActivity.class);
        type(transfer, R.id.etSenderAcountNo, sender);
        type(transfer, R.id.etReceiverAcountNo, receiver);
        type(transfer, R.id.etAmount, amount);
        // The count of shown dialogs is taken before Continue, so any dialog that Continue opened
        // makes the assertion below fail.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(transfer, R.id.btnContinue);
        assertEquals("nothing is posted", dialogs, ShadowDialog.getShownDialogs().size());
        // Only the named field's error is returned; errors on the other fields are not checked.
        return error(transfer, field);
    }

    @Test
    public void mobileTransferChecksItsFieldsBeforePosting() {
        String a = "4091000001";
        String b = "4091000002";
        // An account number must be exactly ten digits, so both nine and eleven digits are
        // refused. An amount must parse as a number greater than zero.
        assertEquals("Can't be empty", transferRefused("", b, "10", R.id.etSenderAcountNo));
        assertEquals("Must be 10 digits", transferRefused("409100001", b, "10", R.id.etSenderAcountNo));
        assertEquals("Can't be empty", transferRefused(a, "", "10", R.id.etReceiverAcountNo));
        assertEquals("Must be 10 digits", transferRefused(a, "40910000021", "10", R.id.etReceiverAcountNo));
        assertEquals("Can't be empty", transferRefused(a, b, "", R.id.etAmount));
        assertEquals("Should be Greater then 0", transferRefused(a, b, "0", R.id.etAmount));
        assertEquals("Should be Greater then 0", transferRefused(a, b, "-5", R.id.etAmount));
        assertEquals("Is not valid Number", transferRefused(a, b, "abc", R.id.etAmount));
        // ShadowToast keeps every toast shown during the test, so this passes if any refusal above
        // showed it.
        assertTrue(ShadowToast.showedToast("Remove Errors"));
    }

    @Test
    public void mobileTransferShowsTheServersRowErrorsOnTheirFields() throws Exception {
        // Each round fixes one field and breaks another. It checks that the server's refusal lands
        // on the matching field and that the earlier error is cleared.
        final MobileTransferActivity transfer = open(MobileTransferActivity.class);
        type(transfer, R.id.etSenderAcountNo, "4091000099");
        type(transfer, R.id.etReceiverAcountNo, "4091000002");
        type(transfer, R.id.etAmount, "1000");
        click(transfer, R.id.btnContinue);
        waitFor(() -> error(transfer, R.id.etSenderAcountNo) != null);
        assertEquals("Invalid Sender Account Number", error(transfer, R.id.etSenderAcountNo));
        assertNull(error(transfer, R.id.etReceiverAcountNo));

        type(transfer, R.id.etSenderAcountNo, "4091000005");
        type(transfer, R.id.etReceiverAcountNo, "4091000098");
        click(transfer, R.id.btnContinue);
        waitFor(() -> error(transfer, R.id.etReceiverAcountNo) != null);
        assertEquals("Invalid Receiver Account Number", error(transfer, R.id.etReceiverAcountNo));
        assertNull(error(transfer, R.id.etSenderAcountNo));

        type(transfer, R.id.etReceiverAcountNo, "4091000002");
        type(transfer, R.id.etAmount, "5000");
        click(transfer, R.id.btnContinue);
        waitFor(() -> error(transfer, R.id.etAmount) != null);
        // The error carries the sender's balance: 4091000005 holds 3,000, below the 5,000 asked
        // for, and that balance stays unchanged.
        assertEquals("insufficient Balance :3000", error(transfer, R.id.etAmount));
        assertNull(error(transfer, R.id.etReceiverAcountNo));
        assertNull(shadowOf(transfer).getNextStartedActivity());
        assertEquals(3000, server.balance("4091000005"), 0.001);
    }

    @Test
    public void mobileDepositFlagsEachRowTheServerRefuses() throws Exception {
        MobileDepositeAcitivity deposit = open(MobileDepositeAcitivity.class);
        final ListView rows = addRows(deposit, 3);
        fillRow(rows, 0, "4091000097", "10");
        fillRow(rows, 1, "4091000001", "20");
        fillRow(rows, 2, "4091000098", "30");
        click(deposit, R.id.btnConfirm);
        // Confirm shows a dialog while the server checks the rows, and the dialog closing marks
        // the answer as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Both unknown accounts, rows 0 and 2, are flagged, while the good row between them is
        // not.
        assertEquals("Invalid Account", cellError(rows, 0));
        assertNull(cellError(rows, 1));
        assertEquals("Invalid Account", cellError(rows, 2));

        // Fixing row 0 alone leaves row 2 flagged, so again nothing opens.
        cell(rows, 0, R.id.etAccountNumber).setText("4091000003");
        click(deposit, R.id.btnConfirm);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(cellError(rows, 1));
        assertEquals("Invalid Account", cellError(rows, 2));
        assertNull(shadowOf(deposit).getNextStartedActivity());
    }

    @Test
    public void removingTheFirstApprovalPageShowsTheNextOnesNotAStaleFragment() throws Exception {
        String data = "[{RefNo:APR001,Subject:'Loan disbursement',Note:n1},"
                + "{RefNo:APR002,Subject:'Withdrawal above limit',Note:n2},"
                + "{RefNo:APR003,Subject:'Account reactivation',Note:n3}]";
        // The pager is fed directly through the data extra, without the server.
        final MobileApprovalActivity approvals = open(MobileApprovalActivity.class,
                new Intent().putExtra("data", data));
        waitFor(() -> page(approvals, 0) != null);
        // Going to the last page and back makes fragments for the later positions first. After the
        // removal, a leftover fragment could then be found under a reused tag, and the asserts
        // check that each page shows its shifted subject.
        approvals.pager.setCurrentItem(2, false);
        idle();
        approvals.pager.setCurrentItem(0, false);
        idle();

        // Once position 0 is removed, the former second and third subjects must move to positions
        // 0 and 1.
        approvals.removePage(0);
        waitFor(() -> page(approvals, 1) != null);
        assertEquals(2, approvals.adapter.getCount());
        assertEquals("Withdrawal above limit", subject(approvals, 0));
        assertEquals("Account reactivation", subject(approvals, 1));
    }
}
