/*
 * Replacement for the app's backend: one small HTTP server on 127.0.0.1 with in-memory tables
 * loaded from seed.json. Each path that the app posts to has a handler (registered by the
 * *Handlers classes) that computes its answer from the tables and the request, in the
 * {"resultCode":..,"resultInfo":..} shape that the app parses. Requests are served one at a time.
 */
package com.solletor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StubServer implements AutoCloseable {

    /** One path's work: the answer to a request, from the tables. */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** The posted fields, and the uploaded files saved under the server's upload folder. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The last path segment of every request, in order. */
    public final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    final File uploads;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            JSONObject seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray rows = seed.getJSONArray(name);
                List<JSONObject> table = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    table.add(rows.getJSONObject(i));
                }
                tables.put(name, table);
            }
        } catch (JSONException e) {
            throw new IOException("seed.json", e);
        }
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        ShipperHandlers.register(this);
        HomeHandlers.register(this);
        CustomerHandlers.register(this);
        OrderHandlers.register(this);
        WeightOrderHandlers.register(this);
        RepairHandlers.register(this);
        MoneyHandlers.register(this);
        TurnoverHandlers.register(this);
        BottleHandlers.register(this);
        VisitHandlers.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A table of the seed (or one that a handler started), created empty when missing. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The first row of a table whose field equals value, or null. */
    public synchronized JSONObject row(String table, String field, String value) {
        for (JSONObject row : table(table)) {
            if (value.equals(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table whose field equals value. */
    public synchronized List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value.equals(row.optString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A fresh id for a table: one more than the largest numeric value of field. */
    public synchronized String nextId(String table, String field) {
        long max = 0;
        for (JSONObject row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(row.optString(field, "0")));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    /** A customer's arrears rows (debt_order) not yet settled (status "1"). */
    public synchronized List<JSONObject> unsettled(String kid) {
        List<JSONObject> owed = rows("debt_order", "kid", kid);
        owed.removeIf(debt -> "1".equals(debt.optString("status")));
        return owed;
    }

    /** What a customer owes: the money of its unsettled arrears rows, two decimals. */
    public synchronized String arrears(String kid) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject debt : unsettled(kid)) {
            total = total.add(new BigDecimal(debt.optString("money")));
        }
        return total.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static JSONObject ok(Object info) throws JSONException {
        return new JSONObject().put("resultCode", 1).put("resultInfo", info);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("resultCode", 0).put("resultInfo", message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        posted.add(name);
        int status = 200;
        String body;
        try {
            Request request = new Request();
            parseForm(exchange.getRequestURI().getRawQuery(), request);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] data = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                parseForm(new String(data, StandardCharsets.UTF_8), request);
            }
            Handler handler = handlers.get(name);
            if (handler == null) {
                status = 404;
                body = "no handler for " + path;
            } else {
                synchronized (this) {
                    body = handler.handle(request).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Fields become params; a part with a filename is saved and listed in files. */
    private void parseMultipart(byte[] data, String boundary, Request request) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String field = between(head, "name=\"");
            String fileName = between(head, "filename=\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                request.params.put(field, new String(bytes, StandardCharsets.UTF_8));
            } else {
                File file = new File(uploads, System.nanoTime() + "-" + new File(fileName).getName());
                Files.write(file.toPath(), bytes);
                request.files.put(field, file);
            }
        }
    }

    private static String between(String text, String start) {
        int from = text.indexOf(start);
        return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
