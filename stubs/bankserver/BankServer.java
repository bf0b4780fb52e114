/*
 * A stand-in for the bank's server, for running and testing the app on this machine. It answers the app's
 * requests from an in-memory store seeded from bank.json (next to this class) and does the real work on it.
 * Listens on 127.0.0.1 only. Run: java -cp <classes>:<gson jar> bankserver.BankServer [port, default 8080]
 */
package bankserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class BankServer {
    /** What an account answer holds; the PINs, internet id and new-account images stay private. */
    private static final String[] ACCOUNT_KEYS = {"Accountid", "Customername", "AcctType", "BalC1", "BalC2",
            "BalL1", "BalL4", "BalL5", "Debt", "LastD", "LastW", "Phone", "AcctOfficer"};
    private static final String[] ENQUIRY_KEYS = {"Accountid", "Customername", "BalC1", "BalC2", "BalL1",
            "BalL4", "BalL5", "LastD", "LastW", "AcctOfficer"};

    private final HttpServer http;
    private JsonObject db;
    private int refCount = 0;

    /** An answer. Thrown (see need) to end a request early, before anything in the store changes. */
    @SuppressWarnings("serial")
    private static class Reply extends RuntimeException {
        final int code;
        final String body;
        final String type;

        Reply(int code, String body, String type) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private BankServer(HttpServer http) {
        this.http = http;
        reset();
    }

    public static BankServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BankServer server = new BankServer(http);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BankServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Bank server stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    public synchronized void reset() {
        try (InputStream in = BankServer.class.getResourceAsStream("bank.json")) {
            if (in == null) {
                throw new IllegalStateException("bank.json is not on the class path next to BankServer");
            }
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.add("stoppedcheques", new JsonArray());
    }

    // ---- inspection for tests (live records, not copies) ----

    public synchronized JsonObject account(String accountid) { return find("accounts", "Accountid", accountid); }
    public synchronized double balance(String accountid) { return num(account(accountid), "BalC1"); }
    public synchronized double glBalance(String gltype) { return num(find("gl", "gltype", gltype), "CurBal"); }

    public synchronized double otherBalance(String bankcode, String accountid) {
        return num(otherAccount(bankcode, accountid), "BalC1");
    }

    public synchronized JsonObject approval(String refno) { return find("approvals", "RefNo", refno); }
    public synchronized JsonObject user(String username) { return find("users", "username", username); }

    /** Rows of {Accountid, cheuqNo, date}. */
    public synchronized JsonArray stoppedCheques() { return db.getAsJsonArray("stoppedcheques"); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(readBody(ex.getRequestBody()), p);
            String path = ex.getRequestURI().getPath();
            reply = dispatch(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (Reply r) {
            reply = r;
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            reply = msg(400, "Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = msg(500, "Server error: " + e);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        ex.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Reply dispatch(String name, Map<String, String> p) {
        switch (name) {
            case "clients_and_banks":
                return json(200, with(with(new JsonObject(), "banks", db.get("banks")), "clients", db.get("clients")));
            case "Customer_Login": {
                JsonObject user = user(str(p, "username"));
                need(user != null && str(user, "password").equals(str(p, "password")),
                        text(401, "Invalid username or password"));
                return json(200, view(known(str(user, "Accountid")), ACCOUNT_KEYS));
            }
            case "getBalance":
            case "DoLog":
                return json(200, view(known(str(p, "Accountid")), ACCOUNT_KEYS));
            case "getLast30Transactions":
                return json(200, statement(str(p, "Acctno")));
            case "LocalTransferVerificaion":
            case "LocalTransfer":
            case "OtherTransferVerificaion":
            case "OtherTransfer":
                return transfer(name, p);
            case "Get_Sevices":
                return json(200, with(obj("ResponseCode", "90000"), "Services", db.get("services")));
            case "PinTransferVerificaion":
                withPin(str(p, "accountid"), p);
                return msg(200, "ok");
            case "getRefno":
                return json(200, obj("refno", String.format("REF%06d", ++refCount)));
            case "buytopup":
                return buyTopup(p);
            case "StopChequeOrder": {
                JsonObject acct = withPin(str(p, "Accountid"), p);
                need(!str(p, "cheuqNo").isEmpty(), msg(400, "Cheque number is missing"));
                stoppedCheques().add(obj("Accountid", str(acct, "Accountid"), "cheuqNo", str(p, "cheuqNo"),
                        "date", today()));
                return msg(200, "Cheque " + str(p, "cheuqNo") + " stopped");
            }
            case "update_Pin1": {
                JsonObject user = user(str(p, "StaffID"));
                need(user != null && str(user, "password").equals(str(p, "StaffPass")),
                        text(401, "Invalid username or password"));
                JsonObject acct = account(str(user, "Accountid"));
                need(pinOk(acct, str(p, "refno")), text(401, "Invalid PIN"));
                need(!str(p, "status").isEmpty(), msg(400, "New PIN is missing"));
                acct.addProperty("pin", str(p, "status"));
                return msg(200, "PIN changed");
            }
            case "ChangePin": {
                JsonObject acct = find("accounts", "Phone", str(p, "Phone"));
                need(acct != null, text(200, "07"));
                need(!str(p, "NewPin").isEmpty() && str(acct, "pin2").equals(str(p, "OldPin")), text(200, "05"));
                acct.addProperty("pin2", str(p, "NewPin"));
                return text(200, "00");
            }
            case "User_Eligibility":
                return text(200, String.valueOf(eligible(p)));
            case "User_Registeration": {
                String username = str(p, "username");
                need(user(username) == null && find("users", "Accountid", str(p, "accountid")) == null,
                        msg(409, "User already exists"));
                need(eligible(p) && !username.isEmpty() && !str(p, "password").isEmpty(),
                        msg(400, "Not eligible for online banking"));
                db.getAsJsonArray("users").add(obj("username", username, "password", str(p, "password"),
                        "Accountid", str(p, "accountid")));
                return msg(201, "User " + username + " registered");
            }
            case "Staff_Login": {
                JsonObject staff = staff(p);
                JsonArray detail = new JsonArray();
                detail.add(obj("level", str(staff, "level"), "staffid", str(staff, "staffid")));
                return json(200, with(obj("Bcode", str(staff, "Bcode")), "staffDetail", detail));
            }
            case "mobileDeposite":
            case "mobileWithdraw":
                return checkRows(name.equals("mobileWithdraw"), p);
            case "mobileDepositeSubmit":
            case "mobileWithdrawSubmit":
                return submitRows(name.equals("mobileWithdrawSubmit"), p);
            case "mobileTransfer": {
                JsonObject from = account(str(p, "sAccountno"));
                JsonObject to = account(str(p, "rAccountno"));
                need(from != null && to != null, msg(409, "Unknown account"));
                double amt = positive(str(p, "tAmount"));
                need(amt <= num(from, "BalC1"), msg(406, "Insufficient balance"));
                debit(from, amt, "Transfer to " + label(to));
                credit(to, amt, "Transfer from " + label(from));
                return msg(200, "Transferred " + fmt(amt) + " to " + str(to, "Customername"));
            }
            case "Approvals": {
                staff(p);
                JsonArray out = new JsonArray();
                for (JsonObject a : each(db.getAsJsonArray("approvals"))) {
                    if (str(a, "status").isEmpty()) {
                        out.add(obj("RefNo", str(a, "RefNo"), "Subject", str(a, "Subject"), "Note", str(a, "Note")));
                    }
                }
                need(out.size() > 0, text(403, "No pending approvals"));
                return json(200, out);
            }
            case "update_Approve": {
                staff(p);
                JsonObject a = approval(str(p, "refno"));
                need(a != null, msg(404, "Unknown reference"));
                need(!str(p, "status").isEmpty(), msg(400, "Status is missing"));
                a.addProperty("status", str(p, "status"));
                a.addProperty("staffid", str(p, "staffid"));
                return msg(200, "Approval " + str(a, "RefNo") + " updated");
            }
            case "AccountEnquiry":
                return json(200, view(known(str(p, "customernumber")), ENQUIRY_KEYS));
            case "generalledgerdata": {
                JsonArray out = new JsonArray();
                for (JsonObject gl : each(db.getAsJsonArray("gl"))) {
                    out.add(obj("gltype", str(gl, "gltype")));
                }
                return json(200, out);
            }
            case "GeneralLedgerEnquiry": {
                JsonObject gl = find("gl", "gltype", str(p, "GLAccount"));
                need(gl != null, msg(402, "Unknown GL type"));
                need(!str(gl, "GLAccountNo").isEmpty(), text(202, ""));
                JsonArray result = new JsonArray();
                result.add(obj("GLAccountNo", str(gl, "GLAccountNo"), "GLAccountName", str(gl, "GLAccountName"),
                        "TransRef", str(p, "refno"), "CurBal", str(gl, "CurBal")));
                return json(200, with(new JsonObject(), "result", result));
            }
            case "registernewaccount":
                return openAccount(p);
            case "fundstransferGLtoCustomer":
            case "fundstransferCustomertoGL":
                return glTransfer(name.equals("fundstransferGLtoCustomer"), p);
            default:
                return text(404, "");
        }
    }

    // ---- endpoints with more to do ----

    /** Newest first, at most 30; of rows with the same date, the later-added comes first. */
    private JsonArray statement(String accountid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : each(db.getAsJsonArray("transactions"))) {
            if (str(t, "Accountid").equals(accountid)) {
                rows.add(0, t);
            }
        }
        rows.sort((a, b) -> str(b, "trnDate").compareTo(str(a, "trnDate")));
        JsonArray out = new JsonArray();
        for (JsonObject t : rows.subList(0, Math.min(30, rows.size()))) {
            out.add(obj("particulars", str(t, "particulars"), "debit", str(t, "debit"),
                    "credit", str(t, "credit"), "trnDate", str(t, "trnDate")));
        }
        return out;
    }

    /** The four local/other transfer endpoints: the checks, then (unless verifying) the move. */
    private Reply transfer(String name, Map<String, String> p) {
        JsonObject sender = withPin(str(p, "accountid"), p);
        boolean other = name.startsWith("Other");
        JsonObject target = other ? otherAccount(str(p, "bankcode"), str(p, "TargetAccountid"))
                : account(str(p, "TargetAccountid"));
        need(target != null, text(409, "Unknown target account"));
        if (name.endsWith("Verificaion")) {
            return json(200, obj("Customername", str(target, "Customername")));
        }
        double amt = positive(str(p, "Amt"));
        need(amt <= num(sender, "BalC1"), msg(406, "Insufficient balance"));
        String remarks = str(p, "remarks").isEmpty() ? "" : ": " + str(p, "remarks");
        String where = "";
        if (other) {
            JsonObject bank = find("banks", "bankcode", str(p, "bankcode"));
            where = " at " + (bank == null ? str(p, "bankcode") : str(bank, "bankname"));
            target.addProperty("BalC1", round(num(target, "BalC1") + amt));
        } else {
            credit(target, amt, "Transfer from " + label(sender) + remarks);
        }
        debit(sender, amt, "Transfer to " + label(target) + where + remarks);
        return msg(200, "Transfer of " + fmt(amt) + " to " + str(target, "Customername") + where + " successful");
    }

    private Reply buyTopup(Map<String, String> p) {
        JsonObject acct = account(p.containsKey("Accountid") ? str(p, "Accountid") : str(p, "accountid"));
        need(acct != null, json(401, obj("ResponseCode", "401", "ResponseDescription", "Invalid Account")));
        JsonObject data = JsonParser.parseString(str(p, "data")).getAsJsonObject();
        JsonObject option = null;
        for (JsonObject service : each(db.getAsJsonArray("services"))) {
            for (JsonObject o : each(service.getAsJsonArray("Options"))) {
                option = str(o, "Code").equals(str(data, "PaymentCode")) ? o : option;
            }
        }
        need(option != null, json(400, obj("ResponseCode", "400",
                "ResponseDescription", "Unknown payment code " + str(data, "PaymentCode"))));
        double amt = positive(str(p, "Amt").isEmpty() ? str(data, "Amount") : str(p, "Amt"));
        need(num(option, "Amount") == 0 || amt == num(option, "Amount"), json(400, obj("ResponseCode", "400",
                "ResponseDescription", str(option, "Name") + " costs " + str(option, "Amount"))));
        need(amt <= num(acct, "BalC1"),
                json(402, obj("ResponseCode", "402", "ResponseDescription", "Insufficient Balance")));
        String service = str(p, "ServiceName").isEmpty() ? str(option, "Name") : str(p, "ServiceName");
        debit(acct, amt, service + " for " + str(data, "CustomerId") + " ref " + str(data, "RequestRef"));
        return json(200, obj("ResponseCode", "90000",
                "Message", service + " of " + fmt(amt) + " to " + str(data, "CustomerId") + " successful"));
    }

    private boolean eligible(Map<String, String> p) {
        JsonObject acct = account(str(p, "accountid"));
        return acct != null && !str(p, "internetid").isEmpty() && str(acct, "internetid").equals(str(p, "internetid"));
    }

    /** mobileDeposite / mobileWithdraw: checks the rows of data without moving money. */
    private Reply checkRows(boolean withdraw, Map<String, String> p) {
        JsonArray out = new JsonArray();
        JsonArray flags = new JsonArray();
        boolean failed = false;
        for (JsonObject row : each(JsonParser.parseString(str(p, "data")).getAsJsonArray())) {
            JsonObject acct = account(str(row, "Accountid"));
            double amt = amount(str(row, "Amt"));
            JsonObject r = obj("error", "false", "Accountid", str(acct, "Accountid"), "Amt", str(row, "Amt").trim(),
                    "Customername", str(acct, "Customername"));
            if (acct == null) {
                r = obj("error", "true", "errorcode", "0");
            } else if (withdraw && amt > num(acct, "BalC1")) {
                r = obj("error", "true", "errorcode", "1", "BalC1", str(acct, "BalC1"));
            }
            failed |= str(r, "error").equals("true");
            out.add(r);
            flags.add(obj("error", str(r, "error")));
        }
        return json(failed ? 409 : 200, with(new JsonObject(), "data", failed && !withdraw ? flags : out));
    }

    /** mobileDepositeSubmit / mobileWithdrawSubmit: checks every row, then moves all or nothing. */
    private Reply submitRows(boolean withdraw, Map<String, String> p) {
        String by = " (staff " + str(staff(p), "staffid") + ")";
        List<JsonObject> rows = each(JsonParser.parseString(str(p, "data")).getAsJsonArray());
        Map<String, Double> totals = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            String id = str(row, "Accountid");
            need(account(id) != null, msg(409, "Unknown account " + id));
            totals.put(id, (totals.containsKey(id) ? totals.get(id) : 0) + amount(str(row, "Amt")));
        }
        for (Map.Entry<String, Double> t : totals.entrySet()) {
            need(!withdraw || t.getValue() <= balance(t.getKey()), msg(406, "Insufficient balance on " + t.getKey()));
        }
        double sum = 0;
        for (JsonObject row : rows) {
            double amt = amount(str(row, "Amt"));
            sum += amt;
            if (amt > 0 && withdraw) {
                debit(account(str(row, "Accountid")), amt, "Cash withdrawal" + by);
            } else if (amt > 0) {
                credit(account(str(row, "Accountid")), amt, "Cash deposit" + by);
            }
        }
        return msg(200, (withdraw ? "Withdrawal" : "Deposit") + " of " + fmt(sum) + " on " + totals.size()
                + " account(s) successful");
    }

    /** Every form field is kept on the new record; the account keys are then set from them. */
    private Reply openAccount(Map<String, String> p) {
        need(!str(p, "Surname").isEmpty() && !str(p, "Passport").isEmpty() && !str(p, "Signature").isEmpty(),
                msg(400, "Surname, passport photo and signature are required"));
        long next = 0;
        for (JsonObject a : each(db.getAsJsonArray("accounts"))) {
            next = Math.max(next, Long.parseLong(str(a, "Accountid")) + 1);
        }
        String id = String.format("%010d", next);
        JsonObject acct = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            acct.addProperty(e.getKey(), e.getValue());
        }
        for (String key : ACCOUNT_KEYS) {
            acct.addProperty(key, 0);
        }
        acct.addProperty("Accountid", id);
        acct.addProperty("Customername", (str(p, "Surname") + " " + str(p, "Othername")).trim());
        acct.addProperty("AcctType", str(p, "Account_Type").isEmpty() ? str(p, "accounttype") : str(p, "Account_Type"));
        acct.addProperty("Phone", str(p, "Telephone1"));
        acct.addProperty("AcctOfficer", str(p, "Acct_Officer"));
        acct.addProperty("internetid", "IB" + id.substring(6));
        acct.addProperty("pin", "");
        acct.addProperty("pin2", "");
        db.getAsJsonArray("accounts").add(acct);
        return msg(200, "Account " + id + " opened");
    }

    private Reply glTransfer(boolean toCustomer, Map<String, String> p) {
        JsonObject acct = known(str(p, "Accountid"));
        JsonObject gl = find("gl", "gltype", str(p, "GLAccount"));
        need(gl != null && !str(gl, "GLAccountNo").isEmpty(), msg(402, "Unknown GL account"));
        double amt = positive(str(p, "Amt"));
        need(toCustomer || amt <= num(acct, "BalC1"), msg(406, "Insufficient balance"));
        String note = (str(p, "narration").isEmpty() ? "" : ": " + str(p, "narration"))
                + (str(p, "refno").isEmpty() ? "" : " ref " + str(p, "refno"));
        gl.addProperty("CurBal", round(num(gl, "CurBal") + (toCustomer ? -amt : amt)));
        if (toCustomer) {
            credit(acct, amt, "From GL " + str(gl, "GLAccountName") + note);
        } else {
            debit(acct, amt, "To GL " + str(gl, "GLAccountName") + note);
        }
        return msg(200, "Moved " + fmt(amt) + (toCustomer ? " from GL " : " to GL ") + str(gl, "GLAccountNo")
                + (toCustomer ? " to " : " from ") + str(acct, "Accountid"));
    }

    // ---- store helpers ----

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : each(db.getAsJsonArray(list))) {
            if (value != null && str(o, key).equals(value.trim())) {
                return o;
            }
        }
        return null;
    }

    private JsonObject otherAccount(String bankcode, String accountid) {
        for (JsonObject o : each(db.getAsJsonArray("otheraccounts"))) {
            if (str(o, "bankcode").equals(bankcode) && str(o, "Accountid").equals(accountid)) {
                return o;
            }
        }
        return null;
    }

    /** The account, or a 401 answer. */
    private JsonObject known(String accountid) {
        JsonObject acct = account(accountid);
        need(acct != null, text(401, "Unknown account"));
        return acct;
    }

    /** The account whose PIN 1 is the request's pin, or a 401 answer. */
    private JsonObject withPin(String accountid, Map<String, String> p) {
        JsonObject acct = account(accountid);
        need(pinOk(acct, str(p, "pin")), text(401, "Invalid PIN"));
        return acct;
    }

    private static boolean pinOk(JsonObject acct, String pin) {
        return acct != null && !pin.isEmpty() && str(acct, "pin").equals(pin);
    }

    /** The staff member named by staffid and staffpass, or a 403 answer. */
    private JsonObject staff(Map<String, String> p) {
        JsonObject staff = find("staff", "staffid", str(p, "staffid"));
        need(staff != null && str(staff, "password").equals(str(p, "staffpass")),
                text(403, "Invalid staff id or password"));
        return staff;
    }

    /** "Customername Accountid", for transaction particulars. */
    private static String label(JsonObject acct) { return str(acct, "Customername") + " " + str(acct, "Accountid"); }

    private void debit(JsonObject acct, double amt, String particulars) {
        acct.addProperty("BalC1", round(num(acct, "BalC1") - amt));
        acct.addProperty("LastW", amt);
        record(acct, particulars, fmt(amt), "0");
    }

    private void credit(JsonObject acct, double amt, String particulars) {
        acct.addProperty("BalC1", round(num(acct, "BalC1") + amt));
        acct.addProperty("LastD", amt);
        record(acct, particulars, "0", fmt(amt));
    }

    private void record(JsonObject acct, String particulars, String debit, String credit) {
        db.getAsJsonArray("transactions").add(obj("Accountid", str(acct, "Accountid"), "particulars", particulars,
                "debit", debit, "credit", credit, "trnDate", today()));
    }

    // ---- small helpers ----

    private static void need(boolean ok, Reply otherwise) {
        if (!ok) {
            throw otherwise;
        }
    }

    private static List<JsonObject> each(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value.deepCopy());
        return o;
    }

    /** The record's values for the keys, all as text. */
    private static JsonObject view(JsonObject record, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(record, key));
        }
        return out;
    }

    /** A value as text ("" when missing); numbers without a trailing ".0". */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return e == null || e.isJsonNull() ? "" : e.toString();
        }
        return e.getAsJsonPrimitive().isNumber() ? fmt(e.getAsDouble()) : e.getAsString();
    }

    /** A request parameter, trimmed when parsed; "" when missing. */
    private static String str(Map<String, String> p, String key) { return p.containsKey(key) ? p.get(key) : ""; }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** "1500" or "1500.50"; anything else, or a negative amount, is a bad request (400). */
    private static double amount(String text) {
        double amt = Double.parseDouble(text == null ? "" : text.trim());
        need(amt >= 0 && !Double.isInfinite(amt), msg(400, "Bad amount " + text));
        return round(amt);
    }

    private static double positive(String text) {
        double amt = amount(text);
        need(amt > 0, msg(400, "Amount must be more than zero"));
        return amt;
    }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }
    private static String fmt(double d) { return BigDecimal.valueOf(round(d)).stripTrailingZeros().toPlainString(); }
    private static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    private static String readBody(InputStream in) {
        Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return all.hasNext() ? all.next() : "";
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
        }
    }

    private static Reply text(int code, String body) { return new Reply(code, body, "text/plain"); }

    private static Reply json(int code, JsonElement body) {
        return new Reply(code, body.toString(), "application/json");
    }

    private static Reply msg(int code, String message) { return json(code, obj("msg", message)); }
}
