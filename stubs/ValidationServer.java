// A stand-in for the check-validation server the app talks to: the JSON login / password /
// agreement / logout / branding calls under /mobile/ and the SOAP StartTran / Process /
// Acknowledgment calls on /ValidationService.asmx, with users, accounts, sessions, transactions
// and deposits kept in memory (loaded from a data file); written from the app's callers
// (services/*.java); not the vendor's server.
//
// Usage: java stubs/ValidationServer.java [dataFile (stubs/users.txt)] [port (80)]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.Executors;

public class ValidationServer {
    static final String NS = "http://validationservice.vendor.example/";

    record Account(String desc, String number, String type) {}
    record Deposit(String confirmationId, String user, String account, BigDecimal amount, String frontHash) {}
    record Raw(String json) {}   // a JSON value written as is

    static final class User {
        final String name, agreementFile, profileId;
        String password;
        boolean accepted, newPasswordDue;
        final List<Account> accounts = new ArrayList<>();
        User(String[] f) {
            name = f[0]; password = f[1]; accepted = Boolean.parseBoolean(f[2]);
            newPasswordDue = Boolean.parseBoolean(f[3]); agreementFile = f[4]; profileId = f[5];
        }
    }

    static final class Tran {
        final String user, account;
        BigDecimal amount;   // set by a successful Process
        String frontHash;    // set by a successful Process
        Tran(String user, String account) { this.user = user; this.account = account; }
    }

    private final String institution;
    private final BigDecimal limit;
    private final Path brandingDir;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();     // session id -> user
    private final Map<String, Tran> transactions = new HashMap<>();   // open transactions
    private final List<Deposit> deposits = new ArrayList<>();
    private long lastConfirmation = 100000;

    ValidationServer(Path dataFile) throws IOException {
        String inst = null, lim = null;
        int n = 0;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int eq = line.indexOf('=');
            String key = eq < 0 ? line : line.substring(0, eq), value = eq < 0 ? "" : line.substring(eq + 1);
            String[] f = value.split("\\|", -1);
            if (key.equals("institution")) inst = value;
            else if (key.equals("limit")) lim = value;
            else if (key.equals("user") && f.length == 6) users.put(f[0], new User(f));
            else if (key.equals("account") && f.length == 4 && users.containsKey(f[0]))
                users.get(f[0]).accounts.add(new Account(f[1], f[2], f[3]));
            else throw new IllegalArgumentException(dataFile + ":" + n + ": cannot read \"" + line + "\"");
        }
        if (inst == null || lim == null) throw new IllegalArgumentException(dataFile + ": institution= and limit= are required");
        institution = inst;
        limit = new BigDecimal(lim);
        brandingDir = dataFile.toAbsolutePath().getParent().resolve("branding").normalize();
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/users.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        ValidationServer vs = new ValidationServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", vs::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("Validation server listening on port " + port);
    }

    // ---- HTTP dispatch ----

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
            if (path.equals("/ValidationService.asmx")) {
                if (!method.equals("POST")) { send(ex, 405, "text/plain", "POST only"); return; }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String action = Optional.ofNullable(ex.getRequestHeaders().getFirst("SOAPAction")).orElse("").trim();
                if (action.length() >= 2 && action.startsWith("\"") && action.endsWith("\"")) action = action.substring(1, action.length() - 1);
                String op = action.startsWith(NS) ? action.substring(NS.length()) : "";
                String result = switch (op) {
                    case "StartTran" -> startTran(body);
                    case "Process" -> process(body);
                    case "Acknowledgment" -> acknowledge(body);
                    default -> null;
                };
                if (result == null) send(ex, 500, "text/xml", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                        + tag("faultcode", "soap:Client") + tag("faultstring", "Unknown SOAPAction: " + action) + "</soap:Fault></soap:Body></soap:Envelope>");
                else send(ex, 200, "text/xml", envelope(op, result));
                return;
            }
            List<String> s = new ArrayList<>();   // decoded path segments; %2F stays inside its segment
            for (String raw : path.substring(1).split("/", -1)) s.add(URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8));
            if (s.size() < 3 || !s.get(0).equals("mobile")) { send(ex, 404, "text/plain", "Not found"); return; }
            if (!method.equals("GET")) { send(ex, 405, "text/plain", "GET only"); return; }
            String kind = s.get(1), json = null;
            if (s.size() == 6 && kind.equals("login")) json = login(s.get(2), s.get(3), s.get(4));
            else if (s.size() == 6 && kind.equals("changepassword")) json = changePassword(s.get(2), s.get(3), s.get(4), s.get(5));
            else if (s.size() == 6 && kind.equals("useracceptance")) json = acceptance(s.get(2), s.get(3), s.get(5));
            else if (s.size() == 3 && kind.equals("logout")) json = logout(s.get(2));
            else if (s.size() == 4 && s.get(2).equals("branding")) { branding(ex, s.get(1), s.get(3)); return; }
            if (json == null) send(ex, 404, "text/plain", "Not found");
            else send(ex, 200, "application/json", json);
        } catch (IllegalArgumentException e) {   // malformed %-escape in the path
            send(ex, 400, "text/plain", "Bad request");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Server error");
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- JSON calls ----

    synchronized String login(String inst, String name, String password) {
        User u = users.get(name);
        if (!institution.equals(inst) || u == null || !u.password.equals(password))
            return json("errorCode", 99, "errorMessage", "Invalid user name or password.");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.name);
        StringJoiner accounts = new StringJoiner(",", "[", "]");
        for (Account a : u.accounts) accounts.add(json("acctDesc", a.desc(), "acctNum", a.number(), "acctType", a.type()));
        int dot = u.agreementFile.lastIndexOf('.');
        return json("errorCode", u.newPasswordDue ? 1 : 0, "errorMessage", "", "userId", u.name, "sessionId", session,
                "instId", institution, "mobileAgreementStatus", String.valueOf(u.accepted),
                "mobileAgreementId", dot < 0 ? u.agreementFile : u.agreementFile.substring(0, dot),
                "agreementFileName", u.agreementFile, "changePwd", String.valueOf(u.newPasswordDue),
                "IVSProfileID", u.profileId, "accounts", new Raw(accounts.toString()));
    }

    synchronized String changePassword(String inst, String name, String oldPassword, String newPassword) {
        User u = users.get(name);
        if (!institution.equals(inst) || u == null || !u.password.equals(oldPassword))
            return json("Error_Code", 99, "Error_Desc", "The old password is not correct.");
        if (newPassword.isEmpty()) return json("Error_Code", 99, "Error_Desc", "The new password is not valid.");
        u.password = newPassword;
        u.newPasswordDue = false;
        return json("Error_Code", 0, "Error_Desc", "");
    }

    synchronized String acceptance(String name, String inst, String agreed) {
        User u = users.get(name);
        if (!institution.equals(inst) || u == null) return json("ReturnValue", "false", "ErrorMessage", "Unknown user.");
        if (Boolean.parseBoolean(agreed)) u.accepted = true;
        return json("ReturnValue", "true", "ErrorMessage", "");
    }

    synchronized String logout(String session) {
        return json("ReturnValue", String.valueOf(sessions.remove(session) != null));
    }

    void branding(HttpExchange ex, String inst, String file) throws IOException {
        Path p = brandingDir.resolve(file).normalize();
        boolean ok = institution.equals(inst) && !file.isEmpty() && !file.contains("/") && !file.contains("\\")
                && p.getParent().equals(brandingDir) && Files.isRegularFile(p);
        if (ok) send(ex, 200, "text/html", Files.readAllBytes(p));
        else send(ex, 404, "text/plain", "Not found");
    }

    // ---- SOAP calls (each returns the tags inside <XResult>) ----

    synchronized String startTran(String body) {
        String inst = text(body, "InstId"), name = text(body, "UserId"), number = text(body, "AccountNumber");
        User u = users.get(name);
        String error = !institution.equals(inst) ? "Unknown institution." : u == null ? "Unknown user."
                : u.accounts.stream().noneMatch(a -> a.number().equals(number)) ? "Unknown account." : null;
        if (error != null) return tag("SessionId", "") + tag("ReturnValue", false) + tag("ErrorCode", 9) + tag("ErrorDesc", error);
        String id = "T" + UUID.randomUUID().toString().replace("-", "");
        transactions.put(id, new Tran(u.name, number));
        return tag("SessionId", id) + tag("ReturnValue", true) + tag("ErrorCode", 0) + tag("ErrorDesc", "");
    }

    String process(String body) {
        long start = System.nanoTime();
        String id = text(body, "SessionId"), amountText = text(body, "Amount");
        BigDecimal amount = parseAmount(amountText);
        byte[] front = image(text(body, "FrontImage")), rear = image(text(body, "RearImage"));   // decoded outside the lock
        String frontHash = front == null ? null : sha256(front);
        int code;
        String desc;
        synchronized (this) {
            Tran t = transactions.get(id);
            if (t == null) { code = 9; desc = "Unknown transaction."; }
            else if (amount == null) { code = 4; desc = "The amount is not valid."; }
            else if (front == null || rear == null) { code = 2; desc = "The check image could not be read."; }
            else if (isDeposited(frontHash)) { code = 7; desc = "This check was already deposited."; }
            else if (amount.compareTo(limit) > 0) { code = 6; desc = "The amount is over the deposit limit."; }
            else { code = 0; desc = ""; }
            if (t != null) {   // the transaction stays open; only a success leaves it ready to acknowledge
                t.amount = code == 0 ? amount : null;
                t.frontHash = code == 0 ? frontHash : null;
            }
        }
        String value = amount != null ? amount.setScale(2).toPlainString() : amountText == null ? "" : amountText;
        return tag("ReturnValue", code == 0) + tag("ErrorCode", code) + tag("ErrorDesc", desc)
                + tag("RequestDuration", (System.nanoTime() - start) / 1_000_000)
                + "<Amount>" + tag("Value", value) + tag("Reason", "") + "</Amount>";
    }

    synchronized String acknowledge(String body) {
        String id = text(body, "SessionId");
        boolean commit = Boolean.parseBoolean(Objects.toString(text(body, "ReturnValue"), "").trim());
        Tran t = transactions.get(id);
        String error = t == null ? "Unknown transaction." : commit && t.frontHash == null ? "The check was not processed." : null;
        if (error != null) return ack(false, "", 9, error);
        transactions.remove(id);
        if (!commit) return ack(true, "", 0, "");
        if (isDeposited(t.frontHash)) return ack(false, "", 7, "This check was already deposited.");   // raced with another deposit
        String confirmation = String.valueOf(++lastConfirmation);
        deposits.add(new Deposit(confirmation, t.user, t.account, t.amount, t.frontHash));
        return ack(true, confirmation, 0, "");
    }

    static String ack(boolean ok, String confirmation, int code, String desc) {
        return tag("ReturnValue", ok) + tag("ConfirmationId", confirmation) + tag("ErrorCode", code) + tag("ErrorDesc", desc);
    }

    boolean isDeposited(String frontHash) {
        return deposits.stream().anyMatch(d -> d.frontHash().equals(frontHash));
    }

    // ---- helpers ----

    /** A positive number with at most two decimals, or null. */
    static BigDecimal parseAmount(String s) {
        if (s == null || !(s = s.trim()).matches("\\d+(\\.\\d{0,2})?|\\.\\d{1,2}")) return null;
        BigDecimal v = new BigDecimal(s);
        return v.signum() > 0 ? v : null;
    }

    /** The bytes of a Base64 (MIME) image that decodes, or null. */
    static byte[] image(String base64) {
        if (base64 == null) return null;
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null ? bytes : null;
        } catch (IOException | RuntimeException e) { return null; }
    }

    static String sha256(byte[] bytes) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)); }
        catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** The unescaped text between the first <name> and the following </name>, or null. */
    static String text(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        if (start < 0) return null;
        start += name.length() + 2;
        int end = xml.indexOf("</" + name + ">", start);
        return end < 0 ? null : unescape(xml.substring(start, end));
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String tag(String name, Object value) {
        StringBuilder b = new StringBuilder("<").append(name).append('>');
        for (char c : String.valueOf(value).toCharArray()) {
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&#39;");
                default -> { if (c < 128) b.append(c); else b.append("&#").append((int) c).append(';'); }
            }
        }
        return b.append("</").append(name).append('>').toString();
    }

    static String envelope(String op, String inner) {
        return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + op + "Response xmlns=\"" + NS
                + "\"><" + op + "Result>" + inner + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
    }

    /** A JSON object from key/value pairs: Integer as a number, Raw as is, anything else as a string. */
    static String json(Object... kv) {
        StringJoiner o = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String value = v instanceof Integer ? v.toString() : v instanceof Raw r ? r.json() : quote(String.valueOf(v));
            o.add(quote(kv[i].toString()) + ":" + value);
        }
        return o.toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
