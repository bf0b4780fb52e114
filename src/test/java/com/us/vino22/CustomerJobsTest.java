package com.us.vino22;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.us.vino22.manager.VinoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customer's jobs and sign-out, each run from its screen against the stand-in,
 * then the rules they rest on. What the app sends is seen by an interceptor on its own HTTP client.
 */
public class CustomerJobsTest extends BankTest {

    // ---- what the app sent: requests per endpoint and the last form of each, seen in its HTTP client ----

    static final Map<String, Integer> SENT = new ConcurrentHashMap<>();
    /**
     * Keyed by endpoint name, the last path segment; concurrent maps because the client's worker
     * threads write while the test thread reads.
     */
    static final Map<String, String> LAST_FORM = new ConcurrentHashMap<>();
    static final Map<String, String> LAST_URI = new ConcurrentHashMap<>();

    /**
     * Sees each request just before it is sent, on the HTTP client's own thread.
     */
    static class SeeRequests implements HttpRequestInterceptor {
        @Override
        public void process(HttpRequest request, HttpContext context) {
            String uri = request.getRequestLine().getUri();
            // Example: ".../getBalance?a=1" loses the query, then everything up to the last slash,
            // leaving getBalance.
            String name = uri.replaceAll("\\?.*", "").replaceAll(".*/", "");
            SENT.merge(name, 1, Integer::sum);
            // The query string without its "?", or "" when there is none.
            String form = uri.contains("?") ? uri.replaceAll("^[^?]*\\?", "") : "";
            try {
                // Only a repeatable body is read, so reading it leaves intact the body the client
                // still has to send; a POST form is joined after the query with an "&".
                if (request instanceof HttpEntityEnclosingRequest
                        && ((HttpEntityEnclosingRequest) request).getEntity() != null
                        && ((HttpEntityEnclosingRequest) request).getEntity().isRepeatable()) {
                    form += "&" + EntityUtils.toString(((HttpEntityEnclosingRequest) request).getEntity());
                }
            } catch (Exception e) {
                // A body that can't be read is recorded, not thrown, so the test never stops a
                // request.
                form += "&unreadable";
            }
            // Wrapping in "&" lets tests match whole pairs anywhere: a body "a=1&b=2" becomes
            // "&&a=1&b=2&", which contains "&a=1&" and "&b=2&" but not "&a=10&".
            LAST_FORM.put(name, "&" + form + "&");
            LAST_URI.put(name, uri);
        }
    }

    @Before
    public void seeRequests() {
        // The same client instance every screen posts through.
        AbstractHttpClient http = (AbstractHttpClient) AsyncClientBuilder.getClientInstance().getHttpClient();
        // Removed before being added, so only one stays even when an earlier test's @After didn't
        // run.
        http.removeRequestInterceptorByClass(SeeRequests.class);
        http.addRequestInterceptor(new SeeRequests());
        SENT.clear();
        LAST_FORM.clear();
        LAST_URI.clear();
    }

    @After
    public void stopSeeingRequests() {
        ((AbstractHttpClient) AsyncClientBuilder.getClientInstance().getHttpClient())
                .removeRequestInterceptorByClass(SeeRequests.class);
    }

    /**
     * 0 for an endpoint never called.
     */
    static int sent(String endpoint) {
        Integer n = SENT.get(endpoint);
        return n == null ? 0 : n;
    }

    static String form(String endpoint) {
        // A never-called endpoint gives "null", so contains checks fail with a message instead of
        // throwing.
        return String.valueOf(LAST_FORM.get(endpoint));
    }

    /** Runs the main looper, laying the screen out, for about half a second. */
    static void settle(Activity screen) throws Exception {
        // 25 rounds of 20 ms, about half a second; each lays the window out at 1080 by 1920 so
        // lists create their rows, then runs posted work.
        for (int i = 0; i < 25; i++) {
            View decor = screen.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int color(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    /** Signs in and waits until the dashboard's own getBalance answer has been shown. */
    static MainActivity dashboard(String user, String password) throws Exception {
        CustomerLogin login = start();
        type(login, R.id.etBankID, "050");
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnSignIn);
        waitForStart(login);
        // Login stores one object; the dashboard's getBalance answer puts another in its place, so
        // a change of identity marks that answer as shown.
        final JSONObject fromLogin = Constants.User_Data;
        MainActivity main = follow(login, MainActivity.class);
        // The count bound ends the wait if getBalance repeats, so the assert below fails on the
        // count instead of timing out.
        waitFor(() -> Constants.User_Data != fromLogin || sent("getBalance") > 5);
        assertEquals(1, sent("getBalance"));
        return main;
    }

    /**
     * Clicks the view and opens the screen that click started.
     */
    static <T extends Activity> T ripple(Activity from, int id, Class<T> screen) {
        click(from, id);
        return follow(from, screen);
    }

    // ---- the jobs ----

    @Test
    public void customerLogin_opensDashboard_wrongPasswordToasts() throws Exception {
        signIn("adaeze", "pass1001");
        // The login answer is kept in Constants.User_Data, and the bank IP is set with it.
        assertEquals("4091000001", Constants.User_Data.getString("Accountid"));
        assertEquals("Adaeze Okafor", Constants.User_Data.getString("Customername"));
        assertEquals("core050", Constants.Bank_IP_Value);

        // Cleared first, so the null at the end proves the refused login stored nothing.
        Constants.User_Data = null;
        CustomerLogin login = start();
        type(login, R.id.etBankID, "050");
        type(login, R.id.etUserName, "adaeze");
        type(login, R.id.etPassword, "wrong");
        click(login, R.id.btnSignIn);
        waitForToast("Invalid ID or Password");
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Constants.User_Data);
    }

    @Test
    public void dashboard_showsAccount_refreshReloads_getBalancePostedOncePerResume() throws Exception {
        MainActivity main = dashboard("fatima", "pass1003");
        settle(main);
        // Settling first gives a repeated post time to show up before the count.
        assertEquals("getBalance must be posted once on resume, not again from its own answer", 1, sent("getBalance"));

        assertEquals("Fatima Bello", text(main, R.id.tvAccountName));
        assertEquals("4091000003", text(main, R.id.tvAccountNo));
        assertEquals("Savings", text(main, R.id.tvAccountType));
        assertEquals("(33,000.00)", text(main, R.id.tvAccountBalance)); // 12,000 less 45,000 debt
        // A negative balance shows red and in parentheses.
        assertEquals(Color.RED, color(main, R.id.tvAccountBalance));
        assertEquals("3,000.00", text(main, R.id.tvLastDeposit));
        assertEquals("8,000.00", text(main, R.id.tvLastWithDrawal));
        assertEquals("0.00", text(main, R.id.tvUnClearedCheques));
        assertEquals("60,000.00", text(main, R.id.tvLoan));

        server.account("4091000003").addProperty("BalC1", 50000);
        shadowOf(main).clickMenuItem(R.id.refresh);
        waitFor(() -> text(main, R.id.tvAccountBalance).equals("5,000.00"));
        assertEquals(Color.BLACK, color(main, R.id.tvAccountBalance));
        assertEquals("50000", Constants.User_Data.getString("BalC1"));
        settle(main);
        // One post on resume and one from the refresh, none from the answers themselves.
        assertEquals(2, sent("getBalance"));
    }

    @Test
    public void statement_debitRedCreditGreenDatesFormatted() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        click(main, R.id.rlStatementSummary);
        waitForStart(main);
        // The statement request goes out before the screen opens, with the account number as
        // Acctno.
        assertTrue(form("getLast30Transactions").contains("&Acctno=4091000001&"));
        StatementSummaryActivity statement = follow(main, StatementSummaryActivity.class);
        settle(statement);

        RecyclerView list = (RecyclerView) statement.findViewById(R.id.rv_statements);
        // The adapter holds three rows; only laid-out ones are searched below, and settle makes
        // sure they exist.
        assertEquals(3, list.getAdapter().getItemCount());
        View debit = null, credit = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String what = ((TextView) row.findViewById(R.id.tv_des)).getText().toString();
            // A matching description picks the row; other rows leave the earlier pick as it was.
            debit = what.equals("ATM withdrawal") ? row : debit;
            credit = what.equals("Salary credit") ? row : credit;
        }
        assertNotNull(debit);
        assertNotNull(credit);
        TextView debitAmount = (TextView) debit.findViewById(R.id.tv_amount);
        assertEquals("12,000.00", debitAmount.getText().toString());
        // Debits show in red and credits in green, grouped in thousands to two places.
        assertEquals(Color.parseColor("#e60000"), debitAmount.getCurrentTextColor());
        assertEquals("02 June 2025", ((TextView) debit.findViewById(R.id.tv_date)).getText().toString());
        // getFormatedDate turns a year-month-day string into a two-digit day, the full month name
        // and the year, as the rows show.
        assertEquals("02 June 2025", Constants.getFormatedDate("2025-06-02"));
        TextView creditAmount = (TextView) credit.findViewById(R.id.tv_amount);
        assertEquals("50,000.00", creditAmount.getText().toString());
        assertEquals(Color.parseColor("#009933"), creditAmount.getCurrentTextColor());
        assertEquals("28 May 2025", ((TextView) credit.findViewById(R.id.tv_date)).getText().toString());

        // an answer that is not a statement list is reported, not a crash
        answer("getLast30Transactions", 200, "Service unavailable");
        // With the address moved, the same click now gets a plain-text body.
        click(main, R.id.rlStatementSummary);
        waitForToast("Response Error");
        // That error starts no statement screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void localTransfer_movesMoney_wrongPinMovesNothing() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        TransferFundsActivity transfers = ripple(main, R.id.rlFundsTransfer, TransferFundsActivity.class);

        // Each attempt opens a fresh form from the transfers screen.
        LocalTransferActivity wrong = ripple(transfers, R.id.rv_localtransfer, LocalTransferActivity.class);
        fill(wrong, new String[]{"4091000002", "1500", "rent", "9999"});
        click(wrong, R.id.btnContinue);
        // A wrong PIN is refused at verification, before any confirm screen.
        waitForToast("Invalid Pin");
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LocalTransferActivity local = ripple(transfers, R.id.rv_localtransfer, LocalTransferActivity.class);
        fill(local, new String[]{"4091000002", "1500", "rent", "1234"});
        click(local, R.id.btnContinue);
        waitForStart(local);
        // After verification the balance is still 250,000: money moves only at confirm.
        assertEquals(250000, server.balance("4091000001"), 0.001);
        LocalTransferConfirmActivity confirm = follow(local, LocalTransferConfirmActivity.class);
        // The confirm screen shows the recipient's name over the account number, and the amount
        // with grouping.
        assertEquals("Emeka Nwosu\n4091000002", text(confirm, R.id.etTo));
        assertEquals("1,500.00", text(confirm, R.id.etAmount));
        click(confirm, R.id.btnConfirm);
        waitForStart(confirm);
        // The dashboard is started with the task cleared, so Back doesn't return to the transfer
        // screens.
        assertTrue((shadowOf(confirm).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        follow(confirm, MainActivity.class);
        // 250,000 − 1,500 = 248,500 for the sender; the recipient's 86,500.50 is its starting
        // balance plus 1,500.
        assertEquals(248500, server.balance("4091000001"), 0.001);
        assertEquals(86500.5, server.balance("4091000002"), 0.001);
    }

    /** Waits for the service list, then picks a service and one of its options as the customer does. */
    static void choose(BuyRechargeCardActivity screen, String service, String option) throws Exception {
        final Spinner services = (Spinner) screen.findViewById(R.id.spinner);
        // The services list is filled from the server; three entries mean the answer has arrived.
        waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 3);
        settle(screen);
        // A label not in the list leaves the selection as it was, which the asserts at the end
        // catch.
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            if (services.getAdapter().getItem(i).equals(service)) {
                services.setSelection(i);
            }
        }
        // Settling after each pick lets the screen refill the option list for the chosen service
        // before it is searched.
        settle(screen);
        Spinner options = (Spinner) screen.findViewById(R.id.product);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (options.getAdapter().getItem(i).equals(option)) {
                options.setSelection(i);
            }
        }
        settle(screen);
        assertEquals(service, services.getSelectedItem());
        assertEquals(option, options.getSelectedItem());
    }

    /** Phone number and PIN, then the PIN check, after which the screen goes on by itself. */
    static successfully pay(BuyRechargeCardActivity screen, String phone, String pin) throws Exception {
        type(screen, R.id.phoneno, phone);
        type(screen, R.id.etPin, pin);
        click(screen, R.id.btnVerification);
        waitForStart(screen);
        // Each of the three endpoints is called exactly once for one purchase.
        assertEquals(1, sent("PinTransferVerificaion"));
        assertEquals(1, sent("getRefno"));
        assertEquals(1, sent("buytopup"));
        // the known fix: the server setting's bank IP and the saved bank ID, not unset constants
        assertTrue(form("buytopup"), form("buytopup").contains("&bank_ip=core050&"));
        assertTrue(form("buytopup"), form("buytopup").contains("&bankid=050&"));
        return follow(screen, successfully.class);
    }

    @Test
    public void airtime_optionPhonePin_successfullyAndBalanceFalls() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        BuyRechargeCardActivity buy = ripple(main, R.id.rlbuyrechargecard, BuyRechargeCardActivity.class);
        choose(buy, "Airtel Mobile Top-up (Prepaid)", "Airtel 200");
        // Picking the option fills the amount, which isn't typed.
        assertEquals("200", text(buy, R.id.amt));
        successfully done = pay(buy, "08039876543", "1234");
        assertTrue(text(done, R.id.description), text(done, R.id.description).contains("successful"));
        // 250,000 − 200 = 249,800.
        assertEquals(249800, server.balance("4091000001"), 0.001);
    }

    @Test
    public void billsPayment_electricityAmountPhonePin_successfullyAndBalanceFalls() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        BillsPaymentAcitivity bills = ripple(main, R.id.rlBillsPayment, BillsPaymentAcitivity.class);
        choose(bills, "Electricity Bill (Prepaid Meter)", "Prepaid Meter Token");
        // Unlike airtime, a bill's amount is typed by the user.
        assertTrue("a bill's amount is typed", bills.findViewById(R.id.amt).isFocusable());
        assertEquals("whole naira only", InputType.TYPE_CLASS_NUMBER, ((EditText) bills.findViewById(R.id.amt)).getInputType());
        type(bills, R.id.amt, "2500");
        successfully done = pay(bills, "08039876543", "1234");
        // The chosen option's code is sent in the purchase form.
        assertTrue(form("buytopup"), form("buytopup").contains("ELEC01"));
        assertTrue(text(done, R.id.description), text(done, R.id.description).contains("2500"));
        // 250,000 − 2,500 = 247,500.
        assertEquals(247500, server.balance("4091000001"), 0.001);
    }

    @Test
    public void changePin1_checkedThenUpdated_newPinWorksAtNextCheck() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        ChangePinMainActivity hub = ripple(main, R.id.rlChangePin, ChangePinMainActivity.class);
        PinOneChangeActivity pinOne = ripple(hub, R.id.rv_pin1, PinOneChangeActivity.class);
        type(pinOne, R.id.oldpin1, "1234");
        type(pinOne, R.id.newpin1, "2468");
        type(pinOne, R.id.confirmpin1, "2468");
        click(pinOne, R.id.btnSubmit);
        // The PIN screen closes itself on success.
        waitFor(() -> pinOne.isFinishing());
        assertTrue(ShadowToast.showedToast("pin change sucessfully"));
        // The PIN change shows its own message, not the transaction one.
        assertFalse("a PIN change is no transaction", ShadowToast.showedToast("Transaction Successful"));
        // The old PIN is checked through PinTransferVerificaion once, and no cheque-book request
        // goes out.
        assertEquals(0, sent("ChequeBookRequest"));
        assertEquals(1, sent("PinTransferVerificaion"));
        // The update form carries the customer's username and password under the StaffID and
        // StaffPass keys, with the bank ID.
        assertTrue(form("update_Pin1"), form("update_Pin1").contains("&StaffID=adaeze&"));
        assertTrue(form("update_Pin1").contains("&StaffPass=pass1001&"));
        assertTrue(form("update_Pin1").contains("&bankid=050&"));
        assertEquals("2468", server.account("4091000001").get("pin").getAsString());

        // the next PIN check in the app: stopping a cheque with the new PIN
        CheckBookutilityActivity cheques = ripple(main, R.id.rlcheckbook, CheckBookutilityActivity.class);
        StopChequeOrder stop = ripple(cheques, R.id.rv_stopcheque, StopChequeOrder.class);
        type(stop, R.id.etCheuqNumber, "000777");
        type(stop, R.id.etPin, "2468");
        click(stop, R.id.btnSubmit);
        waitFor(() -> stop.isFinishing());
        // The stop order is recorded, so the new PIN passed the check.
        assertEquals(1, server.stoppedCheques().size());
    }

    @Test
    public void changePin2_successThenWrongOldPin() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        ChangePinMainActivity hub = ripple(main, R.id.rlChangePin, ChangePinMainActivity.class);

        PinTwoChangeActivity pinTwo = ripple(hub, R.id.rv_pin2, PinTwoChangeActivity.class);
        type(pinTwo, R.id.oldpin2, "4321");
        type(pinTwo, R.id.newpin2, "8642");
        type(pinTwo, R.id.confirmpin2, "8642");
        click(pinTwo, R.id.btnSubmit);
        waitForToast("Pin change Successful");
        assertTrue(pinTwo.isFinishing());
        assertEquals("8642", server.account("4091000001").get("pin2").getAsString());
        // the known fix: the address comes from the server setting, which is the stand-in here
        assertTrue(Constants.SmartWallet.startsWith(Constants.server));
        assertEquals(1, sent("ChangePin"));
        // The PIN travels in the form, not in the address.
        assertFalse("no PIN in the address", LAST_URI.get("ChangePin").contains("Pin="));
        assertTrue(form("ChangePin"), form("ChangePin").contains("&NewPin=8642&"));

        // The old second PIN, used again, is refused: the screen stays open and the stored PIN is
        // unchanged.
        PinTwoChangeActivity again = ripple(hub, R.id.rv_pin2, PinTwoChangeActivity.class);
        type(again, R.id.oldpin2, "4321");
        type(again, R.id.newpin2, "1111");
        type(again, R.id.confirmpin2, "1111");
        click(again, R.id.btnSubmit);
        waitForToast("INVALID_PIN");
        assertFalse(again.isFinishing());
        assertEquals("8642", server.account("4091000001").get("pin2").getAsString());
    }

    @Test
    public void stopCheque_recorded_wrongPinRefused() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        CheckBookutilityActivity cheques = ripple(main, R.id.rlcheckbook, CheckBookutilityActivity.class);

        StopChequeOrder stop = ripple(cheques, R.id.rv_stopcheque, StopChequeOrder.class);
        type(stop, R.id.etCheuqNumber, "000123");
        type(stop, R.id.etPin, "1234");
        click(stop, R.id.btnSubmit);
        waitForToast("Transaction Successful");
        assertTrue(stop.isFinishing());
        assertEquals(1, server.stoppedCheques().size());
        // The stored order carries the account and the cheque number as typed, leading zeros kept.
        JsonObject row = server.stoppedCheques().get(0).getAsJsonObject();
        assertEquals("4091000001", row.get("Accountid").getAsString());
        assertEquals("000123", row.get("cheuqNo").getAsString());

        StopChequeOrder wrong = ripple(cheques, R.id.rv_stopcheque, StopChequeOrder.class);
        type(wrong, R.id.etCheuqNumber, "000124");
        type(wrong, R.id.etPin, "9999");
        click(wrong, R.id.btnSubmit);
        waitForToast("Invalid Pin");
        // A wrong PIN leaves the screen open and records nothing.
        assertFalse(wrong.isFinishing());
        assertEquals(1, server.stoppedCheques().size());

        // 206: the server could not save the stop order
        answer("StopChequeOrder", 206, "");
        StopChequeOrder unsaved = ripple(cheques, R.id.rv_stopcheque, StopChequeOrder.class);
        type(unsaved, R.id.etCheuqNumber, "000125");
        type(unsaved, R.id.etPin, "1234");
        click(unsaved, R.id.btnSubmit);
        waitForToast("Error Saving Data");
        assertFalse(unsaved.isFinishing());
    }

    @Test
    public void signUp_termsIdsRegistration_thenNewUserLogsIn() throws Exception {
        CustomerLogin login = start();
        TermsActivity terms = ripple(login, R.id.btnRegister, TermsActivity.class);
        // The terms screen shows the service's terms text.
        assertTrue(text(terms, R.id.textViewTerms).contains("Terms and conditions of the online banking service"));

        IDsCheckUp ids = ripple(terms, R.id.btnAgree, IDsCheckUp.class);
        // The IDs screen's declared parent is the terms screen.
        assertEquals("Up goes back to the terms", TermsActivity.class.getName(), NavUtils.getParentActivityName(ids));
        type(ids, R.id.etBankingID, "IB0004");
        type(ids, R.id.etAccountNumber, "4091000004");
        type(ids, R.id.etBankID, "050");
        click(ids, R.id.btnProceed);
        waitForStart(ids);
        // The ID check sets the bank IP that later requests use.
        assertEquals("core050", Constants.Bank_IP_Value);

        UserRegistrationActivity register = follow(ids, UserRegistrationActivity.class);
        type(register, R.id.etName, "tunde");
        type(register, R.id.etPassword, "pass1004");
        type(register, R.id.etConfirmPassword, "pass1004");
        click(register, R.id.btnProceed);
        waitForStart(register);
        assertEquals("4091000004", server.user("tunde").get("Accountid").getAsString());

        Success success = follow(register, Success.class);
        click(success, R.id.btnProceed);
        // the registration screens are left behind: Back from the login doesn't return to them
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(success).peekNextStartedActivity().getFlags());
        CustomerLogin again = follow(success, CustomerLogin.class);
        type(again, R.id.etBankID, "050");
        type(again, R.id.etUserName, "tunde");
        type(again, R.id.etPassword, "pass1004");
        click(again, R.id.btnSignIn);
        waitForStart(again);
        follow(again, MainActivity.class);
        // Signing in as the new user loads that account's customer name.
        assertEquals("Tunde Adeyemi", Constants.User_Data.getString("Customername"));
    }

    @Test
    public void signOut_fromMenu_opensCustomerLoginWithTaskCleared() throws Exception {
        MainActivity main = dashboard("adaeze", "pass1001");
        TransferFundsActivity transfers = ripple(main, R.id.rlFundsTransfer, TransferFundsActivity.class);
        // From both screens, sign-out starts CustomerLogin in a new, cleared task.
        for (Activity screen : new Activity[]{main, transfers}) {
            shadowOf(screen).clickMenuItem(R.id.signout);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(CustomerLogin.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    // ---- the rules ----

    @Test
    public void dashboardBalance_isBalanceLessDebt_negativeRedInParentheses() throws Exception {
        // 1,500 − 2,000 = −500, shown as (500.00) in red.
        Constants.User_Data = account("1500", "2000");
        MainActivity main = open(MainActivity.class);
        assertEquals("(500.00)", text(main, R.id.tvAccountBalance));
        assertEquals(Color.RED, color(main, R.id.tvAccountBalance));

        // 2,000.50 − 500 = 1,500.50, shown with grouping in black.
        Constants.User_Data = account("2000.5", "500");
        main = open(MainActivity.class);
        assertEquals("1,500.50", text(main, R.id.tvAccountBalance));
        assertEquals(Color.BLACK, color(main, R.id.tvAccountBalance));

        TextView view = new TextView(main);
        // showAmount groups thousands, keeps two decimals and wraps negatives in parentheses in
        // red; zero is black, and text that isn't a number shows as 0.00.
        main.showAmount("-1234567.5", view);
        assertEquals("(1,234,567.50)", view.getText().toString());
        assertEquals(Color.RED, view.getCurrentTextColor());
        main.showAmount("0", view);
        assertEquals("0.00", view.getText().toString());
        assertEquals(Color.BLACK, view.getCurrentTextColor());
        main.showAmount("abc", view);
        assertEquals("0.00", view.getText().toString());
    }

    /** An account the stand-in doesn't know, so the dashboard's getBalance leaves it as it is. */
    static JSONObject account(String balance, String debt) throws Exception {
        // Only the fields the dashboard reads, with numbers given as strings.
        return new JSONObject().put("Customername", "Test Customer").put("Accountid", "0000000000")
                .put("AcctType", "Savings").put("BalC1", balance).put("Debt", debt).put("LastD", "0")
                .put("LastW", "0").put("BalC2", "0").put("BalL1", "0");
    }

    @Test
    public void localTransferCheckErrors() throws Exception {
        // A balance of 250.00 and no debt; the transfer limits below are measured against it.
        Constants.User_Data = new JSONObject().put("Accountid", "4091000001").put("BalC1", "250.00");
        LocalTransferActivity local = open(LocalTransferActivity.class);
        // Each case breaks one rule, and field names the input that must show the error.
        String[][] refused = {
                {"", "100", "rent", "1234"},            // no account
                {"409100000", "100", "rent", "1234"},   // 9 digits
                {"4091000001", "100", "rent", "1234"},  // own account
                {"4091000002", "0.5", "rent", "1234"},  // below 1
                {"4091000002", "", "rent", "1234"},     // no amount
                {"4091000002", "300", "rent", "1234"},  // above the balance
                {"4091000002", "100", " ", "1234"},     // no remarks
                {"4091000002", "100", "rent", ""},      // no PIN
        };
        int[] field = {R.id.etRAN, R.id.etRAN, R.id.etRAN, R.id.etATT, R.id.etATT, R.id.etATT, R.id.etRemarks,
                R.id.etPin};
        // fill replaces all four inputs each round, so only that case's fault is present.
        for (int i = 0; i < refused.length; i++) {
            fill(local, refused[i]);
            assertTrue("case " + i, local.checkErrors());
            assertNotNull("case " + i, ((EditText) local.findViewById(field[i])).getError());
        }
        // Exactly the balance and exactly 1 both pass, so both limits are inclusive.
        fill(local, new String[]{"4091000002", "250", "rent", "1234"});
        assertFalse(local.checkErrors());
        fill(local, new String[]{"4091000002", "1", "rent", "1234"});
        assertFalse(local.checkErrors());
        // A passing amount clears the error left by the earlier cases.
        assertNull(((EditText) local.findViewById(R.id.etATT)).getError());
    }

    static void fill(LocalTransferActivity local, String[] values) {
        type(local, R.id.etRAN, values[0]);
        type(local, R.id.etATT, values[1]);
        type(local, R.id.etRemarks, values[2]);
        type(local, R.id.etPin, values[3]);
    }

    @Test
    public void buyRechargeCardCheckErrors() throws Exception {
        Constants.User_Data = new JSONObject().put("Accountid", "4091000001").put("BalC1", "250000").put("Debt", "0");
        BuyRechargeCardActivity buy = open(BuyRechargeCardActivity.class);
        EditText amount = (EditText) buy.findViewById(R.id.amt);
        EditText phone = (EditText) buy.findViewById(R.id.phoneno);
        // The amount must be from 1 to 10,000 and the phone exactly 11 characters: 10 or 12 are
        // refused, as is either field left empty.
        String[][] refused = {{"", "08031234567"}, {"10000.01", "08031234567"}, {"0.5", "08031234567"},
                {"0", "08031234567"}, {"100", "0803123456"}, {"100", "080312345678"}, {"100", ""}};
        for (String[] c : refused) {
            amount.setText(c[0]);
            phone.setText(c[1]);
            assertTrue(c[0] + " / " + c[1], buy.checkErrors());
        }
        // Both amount limits, 1 and 10,000, are accepted.
        for (String ok : new String[]{"1", "10000", "2500"}) {
            amount.setText(ok);
            phone.setText("08031234567");
            assertFalse(ok, buy.checkErrors());
            assertNull(amount.getError());
            assertNull(phone.getError());
        }
    }

    @Test
    public void sortJsonArray_byBankname_sourceUntouched_nonObjectGivesEmpty() throws Exception {
        // Built with a null context; the sort runs without one.
        VinoManager manager = new VinoManager(null);
        JSONArray banks = new JSONArray("[{\"bankname\":\"Northgate Bank\",\"bankcode\":\"044\"},"
                + "{\"bankname\":\"Cedar Bank\",\"bankcode\":\"011\"},"
                + "{\"bankname\":\"Palm Savings Bank\",\"bankcode\":\"057\"},"
                + "{\"bankname\":\"Harbour Trust Bank\",\"bankcode\":\"058\"}]");
        String before = banks.toString();
        // Sorted by bankname into a new array.
        JSONArray sorted = manager.sortJsonArray(banks);
        assertEquals(4, sorted.length());
        String[] expected = {"Cedar Bank", "Harbour Trust Bank", "Northgate Bank", "Palm Savings Bank"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], sorted.getJSONObject(i).getString("bankname"));
        }
        // The source array keeps its own order.
        assertEquals(before, banks.toString());

        JSONArray mixed = new JSONArray("[{\"bankname\":\"Cedar Bank\"},\"not a bank\"]");
        // A single non-object entry gives an empty result, and the source keeps both entries.
        assertEquals(0, manager.sortJsonArray(mixed).length());
        assertEquals(2, mixed.length());
    }
}
