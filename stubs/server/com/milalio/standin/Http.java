/*
 * Part of the stand-in for the app's REST backend (see StandInServer): reading requests (query,
 * application/x-www-form-urlencoded and multipart/form-data bodies) and building JSON answers.
 */
package com.milalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parsing and JSON helpers, and the request, part, raw answer and error types the handlers use. */
final class Http {
    private Http() {}

    /** A file part of a multipart body: field name, file name, content type (without parameters) and bytes. */
    record Part(String name, String filename, String type, byte[] data) {}

    /** A non-JSON answer: an uploaded file, an HTML page or a redirect. */
    record Raw(int code, String type, byte[] body, String location) {
        /** An HTML page. */
        static Raw html(String page) {
            return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), "");
        }
    }

    /** An error answer in the one shape every presenter can parse (endpoints.md section 0). */
    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int code;
        final String type;

        ApiError(int code, String message, String type) {
            super(message);
            this.code = code;
            this.type = type;
        }

        /** {"status":"error","status_code":…,"message":…,"error_type":…,"errors":[{"message":…}]}. */
        JsonObject body() {
            return obj("status", "error", "status_code", code, "message", getMessage(), "error_type", type,
                    "errors", arr(java.util.List.of(obj("message", getMessage()))));
        }
    }

    /** One request as the handlers see it: path groups, query, fields, files, caller and time zone. */
    static final class Req {
        final String method, path, base, raw;
        final ZoneId zone;
        final HttpExchange ex;
        /** Query parameters in order; of a repeated key the last non-empty value wins. */
        final Map<String, String> q = new LinkedHashMap<>();
        /** Form fields, or the text parts of a multipart body. */
        final Map<String, String> f = new HashMap<>();
        /** The file parts of a multipart body, by field name. */
        final Map<String, Part> files = new HashMap<>();
        Matcher m;
        StandInServer.User user;
        String token = "";

        Req(HttpExchange ex, int port) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
            ZoneId z;
            try {
                z = ZoneId.of(header("Timezone"));
            } catch (Exception e) {
                z = ZoneId.of("UTC");
            }
            zone = z;
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header("Content-Type").toLowerCase();
            raw = type.startsWith("multipart/") ? "" : new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) multipart(body, header("Content-Type"), f, files);
            else if (!type.contains("json")) form(raw, f);
        }

        /** A request header, or "". */
        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        /** A query parameter, or "". */
        String q(String k) {
            return q.getOrDefault(k, "").trim();
        }

        /** A form field, or "". */
        String f(String k) {
            return f.getOrDefault(k, "").trim();
        }

        /** The {id} part of the path. */
        String id() {
            return m.group(1);
        }

        /** A file part that carries bytes, or null (an empty field counts as no file). */
        Part file(String k) {
            Part p = files.get(k);
            return p == null || p.data().length == 0 ? null : p;
        }
    }

    /** Parses "a=1&b=2" into the map; of a repeated key the last non-empty value stays. */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
            if (!v.isEmpty() || !into.containsKey(k)) into.put(k, v);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** URL-encodes a query value. */
    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^;\\r\\n]+)");

    /**
     * Splits a multipart/form-data body at its boundary; parts with a file name go to files,
     * the others to fields as UTF-8 text.
     */
    static void multipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Part> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), head = indexOf(body, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(headers), fn = FILE.matcher(headers), t = TYPE.matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (fn.find()) files.put(name, new Part(name, fn.group(1), t.find() ? t.group(1).trim() : "", data));
            else fields.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object from key, value pairs; see [el] for how values map. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    /** A JSON array of the items. */
    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(el(o));
        return a;
    }

    /** Maps a Java value to JSON; null becomes "" so no JSON null is ever sent. */
    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) return arr(c);
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> o.add(String.valueOf(k), el(x)));
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }
}
