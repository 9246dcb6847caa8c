// Part of the stand-in server for the inforetailer app (stubs/server): it stands in for the app's
// real HTTP server, which can't be had, in runs and tests.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as a handler sees it: the form fields of the query string and of the body
 * ({@code application/x-www-form-urlencoded} or {@code multipart/form-data}), and the file parts
 * of a multipart body. A field sent twice keeps all its values ({@link #values(String)}); the
 * single-value getters give the last one.
 */
public final class Request {

    /** A file part of a multipart body. */
    public static final class FilePart {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return "<file " + filename + ", " + bytes.length + " bytes>";
        }
    }

    private final StandInServer server;
    private final String method;
    private final String path;
    private final String query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final List<FilePart> files = new ArrayList<>();

    Request(StandInServer server, String method, String path, String rawQuery,
            Map<String, List<String>> headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = rawQuery;
        this.headers = headers;
        this.body = body;
        if (rawQuery != null) {
            parseUrlEncoded(rawQuery, StandardCharsets.UTF_8);
        }
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type);
        } else if (body.length > 0 && (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded"))) {
            Charset cs = charsetOf(type);
            parseUrlEncoded(new String(body, cs), cs);
        }
    }

    // ---- what handlers use -------------------------------------------------------------------

    public StandInServer server() {
        return server;
    }

    /** The server's data and state. */
    public Store store() {
        return server.store();
    }

    public String method() {
        return method;
    }

    /** The absolute path, e.g. "/feibao/mobile/login". */
    public String path() {
        return path;
    }

    /** The raw query string, or null. */
    public String query() {
        return query;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The field's value (the last one if sent more than once), or null when it was not sent. */
    public String field(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
    }

    /** The field's value, or {@code dflt} when it is missing or empty. */
    public String field(String name, String dflt) {
        String v = field(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    /** The field's value; missing or empty refuses the request with code 1 "缺少参数: name". */
    public String require(String name) {
        String v = field(name);
        if (v == null || v.isEmpty()) {
            throw new ApiException("缺少参数: " + name);
        }
        return v;
    }

    /** The field as an int, or {@code dflt} when missing, empty or not a number. */
    public int intField(String name, int dflt) {
        String v = field(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Rows on a page of every list the app pages by {@code curpage}. */
    public static final int PAGE_SIZE = 10;

    /** The page {@code curpage} asks for, from 1. */
    public int page() {
        return Math.max(1, intField("curpage", 1));
    }

    /** The rows of the page {@code curpage} asks for. */
    public <T> List<T> pageOf(List<T> all) {
        int from = Math.min(all.size(), (page() - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Whether rows follow the page {@code curpage} asks for, of {@code total} in all. */
    public boolean hasMore(int total) {
        return page() * PAGE_SIZE < total;
    }

    /** How many pages {@code total} rows fill. */
    public static int pages(int total) {
        return (total + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** The field as a long, or {@code dflt} when missing, empty or not a number. */
    public long longField(String name, long dflt) {
        String v = field(name);
        try {
            return v == null ? dflt : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Every value sent under the name (empty list if none). */
    public List<String> values(String name) {
        List<String> v = fields.get(name);
        return v == null ? Collections.<String>emptyList() : Collections.unmodifiableList(v);
    }

    /** All fields, one value each (the last), in the order they came. */
    public Map<String, String> fields() {
        Map<String, String> m = new LinkedHashMap<>();
        for (String name : fields.keySet()) {
            m.put(name, field(name));
        }
        return m;
    }

    /** The first file part sent under the field name, or null. */
    public FilePart file(String name) {
        for (FilePart f : files) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    public List<FilePart> files() {
        return Collections.unmodifiableList(files);
    }

    /** A request header (first value), case-insensitive, or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] body() {
        return body;
    }

    /** Fields and file parts for the log (file bytes left out). */
    String describe() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            for (String v : e.getValue()) {
                sb.append(first ? "" : ", ").append(e.getKey()).append('=').append(v);
                first = false;
            }
        }
        for (FilePart f : files) {
            sb.append(first ? "" : ", ").append(f.name).append('=').append(f);
            first = false;
        }
        return sb.append('}').toString();
    }

    // ---- parsing -------------------------------------------------------------------------------

    private void addField(String name, String value) {
        List<String> v = fields.get(name);
        if (v == null) {
            v = new ArrayList<>();
            fields.put(name, v);
        }
        v.add(value);
    }

    private void parseUrlEncoded(String text, Charset cs) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            addField(decode(name, cs), decode(value, cs));
        }
    }

    private static String decode(String s, Charset cs) {
        try {
            return URLDecoder.decode(s, cs.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Charset charsetOf(String contentType) {
        String cs = param(contentType, "charset");
        if (cs != null) {
            try {
                return Charset.forName(cs);
            } catch (RuntimeException ignored) {
                // fall through to UTF-8
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}. */
    private static String param(String headerValue, String name) {
        if (headerValue == null) {
            return null;
        }
        for (String part : headerValue.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private void parseMultipart(String contentType) {
        String boundary = param(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlfcrlf = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int headerEnd = indexOf(body, crlfcrlf, start);
            if (headerEnd >= 0 && headerEnd <= end) {
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                byte[] data = new byte[Math.max(0, end - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                addPart(head, data);
            }
            pos = next;
        }
    }

    private void addPart(String head, byte[] data) {
        String disposition = null;
        String type = null;
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String h = line.substring(0, colon).trim();
            String v = line.substring(colon + 1).trim();
            if (h.equalsIgnoreCase("Content-Disposition")) {
                disposition = v;
            } else if (h.equalsIgnoreCase("Content-Type")) {
                type = v;
            }
        }
        String name = param(disposition, "name");
        if (name == null) {
            return;
        }
        String filename = param(disposition, "filename");
        if (filename != null) {
            files.add(new FilePart(name, filename, type == null ? "application/octet-stream" : type, data));
        } else {
            addField(name, new String(data, charsetOf(type)));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
