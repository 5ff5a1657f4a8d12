// Stand-in for the payment API (sandbox), for tests and demo runs: not the real service.
// Merchant from stub.properties, payment methods from methods.tsv; transactions and SDK logs live in memory.
// Run: java stubs/paymentapi/PaymentApiStub.java [port=8089] [data dir=stubs/paymentapi]
package paymentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentApiStub {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] TX_KEYS =
            {"transaction_id", "state", "amount", "currency", "pm_id", "pm_name", "order_id", "order_extra"};

    /** One "pm" row with its "form" rows (whole TSV rows) and "bank" rows (key, value). */
    private static final class Method {
        String id, name, type, list, todo;
        List<String> countries;
        final List<String[]> form = new ArrayList<>();
        final List<String[]> bank = new ArrayList<>();
    }

    private static final class Tx {
        final Map<String, String> data = new LinkedHashMap<>();   // TX_KEYS plus payer_email/name/ref
        final Map<String, String> fields = new LinkedHashMap<>(); // form fields submitted to POST /pay/<id>
    }

    /** A refusal: answered with HTTP 200, this result_code and the message as description. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private final Properties settings = new Properties();
    private final Map<String, Method> methods = new LinkedHashMap<>();
    private final Map<String, Tx> transactions = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private int nextId = 100001;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port, new File(args.length > 1 ? args[1] : "stubs/paymentapi"));
        System.out.println("payment API stub listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, File dir) throws IOException {
        PaymentApiStub stub = new PaymentApiStub();
        stub.load(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private void load(File dir) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "stub.properties")), UTF_8)) {
            settings.load(in);
        }
        if (settings.getProperty("api_key") == null || settings.getProperty("secret_key") == null) {
            throw new IOException("stub.properties needs api_key and secret_key");
        }
        int lineNo = 0;
        for (String line : Files.readAllLines(new File(dir, "methods.tsv").toPath(), UTF_8)) {
            lineNo++;
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split("\t", -1);
            Method m = methods.get(col(row, 1));
            String kind = col(row, 0);
            if (kind.equals("pm")) {
                m = new Method();
                m.id = col(row, 1);
                m.name = col(row, 2);
                m.type = col(row, 3);
                m.countries = Arrays.asList(col(row, 4).split("\\s*,\\s*"));
                m.list = col(row, 5);
                m.todo = col(row, 6);
                if (!m.list.equals("popular") && !m.list.equals("more")) {
                    throw new IOException("methods.tsv line " + lineNo + ": list must be popular or more");
                }
                methods.put(m.id, m);
            } else if (m == null) {
                throw new IOException("methods.tsv line " + lineNo + ": unknown pm id " + col(row, 1));
            } else if (kind.equals("form")) {
                m.form.add(row);
            } else if (kind.equals("bank")) {
                m.bank.add(new String[] {col(row, 2), col(row, 3)});
            } else {
                throw new IOException("methods.tsv line " + lineNo + ": unknown row kind " + kind);
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = params(ex);
            String call = ex.getRequestMethod() + " " + path;
            Tx shown = call.startsWith("GET /pay/") ? transactions.get(path.substring("/pay/".length())) : null;
            if (shown != null) {
                send(ex, 200, "text/html; charset=utf-8", page(shown));
                return;
            }
            Map<String, Object> answer = route(call, path, p, ex.getRequestHeaders().getFirst("Host"));
            if (answer == null) {
                send(ex, 404, JSON, json(result(404, "not found")));
            } else {
                send(ex, 200, JSON, json(answer));
            }
        } catch (Refusal r) {
            send(ex, 200, JSON, json(result(r.code, r.getMessage())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, json(result(500, "stub error: " + e)));
        }
    }

    /** The JSON answer of an API call, or null when there is no such endpoint. */
    private Map<String, Object> route(String call, String path, Map<String, String> p, String host) {
        switch (call) {
            case "POST /pm":
                check(p, "pm");
                return catalog(methods.values(), null);
            case "POST /pm/query":
                String country = arg(p, "country"), type = arg(p, "pm_type");
                check(p, country, type);
                List<Method> found = new ArrayList<>();
                for (Method m : methods.values()) {
                    if (m.countries.contains(country) && (type.isEmpty() || m.type.equals(type))) {
                        found.add(m);
                    }
                }
                return catalog(found, country.isEmpty() ? null : country);
            case "POST /payment/create":
                check(p, arg(p, "pm_id"), arg(p, "amount"), arg(p, "currency"), arg(p, "order_id"));
                return create(p, host);
            case "POST /payment/getDetail":
                check(p, arg(p, "transaction_id"), arg(p, "order_id"));
                return answer(find(arg(p, "transaction_id"), arg(p, "order_id")), null);
            case "POST /sdk/log":
                logs.add(p);
                return result(200, "success");
            case "GET /sdk/log":
                Map<String, Object> answer = result(200, "success");
                answer.put("logs", logs);
                return answer;
            default:
                if (!call.startsWith("POST /pay/")) {
                    return null;
                }
                check(p, arg(p, "pm_id"));
                return pay(find(path.substring("/pay/".length()), ""), p);
        }
    }

    /** Checks api_key, then api_sig = md5(api_key|fields...|secret). */
    private void check(Map<String, String> p, String... fields) {
        if (!arg(p, "api_key").equals(settings.getProperty("api_key"))) {
            throw new Refusal(401, "invalid api_key");
        }
        StringBuilder plain = new StringBuilder(arg(p, "api_key"));
        for (String f : fields) {
            plain.append('|').append(f);
        }
        if (!md5(plain.append('|').append(settings.getProperty("secret_key")).toString()).equals(arg(p, "api_sig"))) {
            throw new Refusal(402, "invalid api_sig");
        }
    }

    private Map<String, Object> catalog(Collection<Method> list, String onlyCountry) {
        Map<String, Object> pmList = new LinkedHashMap<>();
        Map<String, Map<String, Object>> pmCountry = new LinkedHashMap<>();
        if (onlyCountry != null) {
            pmCountry.put(onlyCountry, obj("popular", "", "more", ""));
        }
        for (Method m : list) {
            Map<String, Object> item = obj("name", m.name, "logo", m.id, "type", m.type);
            if (!m.form.isEmpty()) {
                item.put("form", form(m));
            }
            pmList.put(m.id, item);
            for (String country : m.countries) {
                if (onlyCountry == null || onlyCountry.equals(country)) {
                    Map<String, Object> lists = pmCountry.computeIfAbsent(country, k -> obj("popular", "", "more", ""));
                    String ids = (String) lists.get(m.list);
                    lists.put(m.list, ids.isEmpty() ? m.id : ids + "|" + m.id);
                }
            }
        }
        Map<String, Object> answer = result(200, "success");
        answer.put("pm_list", pmList);
        answer.put("pm_country", pmCountry);
        return answer;
    }

    private static Map<String, Object> form(Method m) {
        Map<String, Object> form = obj("show_order", "");
        List<String> order = new ArrayList<>();
        for (String[] row : m.form) {
            Map<String, Object> field = obj("key", col(row, 3), "type", col(row, 4), "tips", col(row, 5),
                    "errmsg", col(row, 6), "regex", col(row, 7), "mask", col(row, 8),
                    "rememberable", col(row, 9).equals("true"));
            if (!col(row, 10).isEmpty()) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (String pair : col(row, 10).split(";")) {
                    int eq = pair.indexOf('=');
                    values.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? pair : pair.substring(eq + 1));
                }
                field.put("value", values);
            }
            form.put(col(row, 2), field);
            order.add(col(row, 2));
        }
        form.put("show_order", String.join("|", order));
        return form;
    }

    private Map<String, Object> create(Map<String, String> p, String host) {
        Method m = methods.get(arg(p, "pm_id"));
        if (m == null) {
            throw new Refusal(400, "invalid payment_method");
        }
        Tx tx = new Tx();
        String id = "T" + nextId++;
        tx.data.put("transaction_id", id);
        tx.data.put("state", m.todo.isEmpty() ? "completed" : "pending");
        tx.data.put("pm_name", m.name);
        for (String key : new String[] {"amount", "currency", "pm_id", "order_id", "order_extra",
                "payer_email", "payer_name", "payer_ref"}) {
            tx.data.put(key, arg(p, key));
        }
        transactions.put(id, tx);
        Map<String, Object> answer = answer(tx, m.todo);
        if (m.todo.equals("redirect")) {
            answer.put("redirect_url", "http://" + (host != null ? host : "127.0.0.1") + "/pay/" + id);
        } else if (m.todo.equals("fillform")) {
            answer.put("form", form(m));
        } else if (m.todo.equals("instruct")) {
            Map<String, Object> account = obj("show_order", "");
            List<String> order = new ArrayList<>();
            for (String[] kv : m.bank) {
                account.put(kv[0], kv[1].replace("{transaction_id}", id).replace("{amount}", arg(p, "amount")));
                order.add(kv[0]);
            }
            account.put("show_order", String.join("|", order));
            answer.put("bankaccount", account);
        }
        return answer;
    }

    private Map<String, Object> pay(Tx tx, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String key = e.getKey();
            if (!key.equals("api_key") && !key.equals("api_sig") && !key.equals("pm_id")) {
                tx.fields.put(key, e.getValue());
                if (key.equals("payer_email") || key.equals("payer_name") || key.equals("payer_ref")) {
                    tx.data.put(key, e.getValue());
                }
            }
        }
        tx.data.put("state", "completed");
        return answer(tx, "");
    }

    private Tx find(String transactionId, String orderId) {
        Tx found = transactions.get(transactionId);
        if (transactionId.isEmpty() && !orderId.isEmpty()) {
            for (Tx tx : transactions.values()) {
                found = orderId.equals(tx.data.get("order_id")) ? tx : found; // latest wins
            }
        }
        if (found == null) {
            throw new Refusal(400, "invalid transaction");
        }
        return found;
    }

    /** Success answer with the transaction, plus todo and device_support unless todo is null. */
    private static Map<String, Object> answer(Tx tx, String todo) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String key : TX_KEYS) {
            json.put(key, tx.data.get(key));
        }
        json.put("app_name", "Sandbox Merchant");
        json.put("fields", tx.fields);
        Map<String, Object> answer = result(200, "success");
        answer.put("transaction", json);
        if (todo != null) {
            answer.put("todo", todo);
            answer.put("device_support", "MOBILE|TABLET|PC");
        }
        return answer;
    }

    private static String page(Tx tx) {
        Map<String, String> d = tx.data;
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>Sandbox payment</title></head>\n<body style=\"font-family:sans-serif;text-align:center\">\n"
                + "<p><em>Sandbox stand-in: no real payment is made.</em></p>\n"
                + "<h2>" + html(d.get("pm_name")) + "</h2>\n"
                + "<p>" + html(d.get("amount")) + " " + html(d.get("currency")) + "</p>\n"
                + "<p>Transaction " + html(d.get("transaction_id")) + "</p>\n"
                + "<button onclick=\"BrivetorSDK.onReturn('transaction_id=" + d.get("transaction_id")
                + "&state=" + d.get("state") + "')\">Return to app</button>\n</body></html>\n";
    }

    // ---- helpers ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        parseForm(new String(body.toByteArray(), UTF_8), p);
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException e) {
                throw new Refusal(400, "malformed request");
            }
        }
    }

    private static String arg(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String col(String[] row, int i) {
        return i < row.length ? row[i].trim() : "";
    }

    private static Map<String, Object> result(int code, String description) {
        return obj("result_code", code, "description", description);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        String sep = "";
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(sep);
                writeJson(out, String.valueOf(e.getKey()));
                out.append(':');
                writeJson(out, e.getValue());
                sep = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(sep);
                writeJson(out, item);
                sep = ",";
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
