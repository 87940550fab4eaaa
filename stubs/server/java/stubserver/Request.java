package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed call to the replacement server: method, route path (prefix such as "ws-mobile"
 * stripped, duplicate slashes collapsed), the parameters from the query string and from a
 * form-urlencoded or multipart body (UTF-8), and the uploaded files of a multipart body.
 */
public final class Request {

    /** First path segments that name the app's server mounts; the route is what follows. */
    static final List<String> PREFIXES = Arrays.asList("ws-mobile", "mobile-ws", "jobsite-ws-mobile");

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    /** One file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Route path, e.g. "user/login". */
    public final String path;
    /** Host the app addressed, e.g. "www.jobs.example". */
    public final String host;
    /** Mount the app addressed ("ws-mobile", "mobile-ws", ...), "ws-mobile" when none was given. */
    public final String prefix;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

    Request(String method, String rawPath, String host) {
        this.method = method;
        this.host = host;
        String p = rawPath == null ? "" : rawPath.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        int slash = p.indexOf('/');
        String first = slash < 0 ? p : p.substring(0, slash);
        if (PREFIXES.contains(first)) {
            this.prefix = first;
            p = slash < 0 ? "" : p.substring(slash + 1);
        } else {
            this.prefix = "ws-mobile";
        }
        this.path = p;
    }

    /** The parameter's value, or null when it is absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter's value, or def when it is absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.length() == 0 ? def : v;
    }

    /** The parameter as an int, or def when it is absent, empty or not a number. */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True when the parameter is present and not empty. */
    public boolean has(String name) {
        String v = params.get(name);
        return v != null && v.length() > 0;
    }

    /** Absolute URL of a route on this server as the app would address it, e.g. for uploaded files. */
    public String url(String route) {
        return "http://" + (host == null ? "www.jobs.example" : host) + "/" + prefix + "/" + route;
    }

    static Request from(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        Request r = new Request(ex.getRequestMethod(), uri.getPath(), host);
        parseForm(uri.getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String lower = type == null ? "" : type.toLowerCase();
            if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), r.params, r.files);
            } else if (lower.length() == 0 || lower.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, UTF8), r.params);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring("boundary=".length()).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, Upload> files) {
        if (boundary.length() == 0) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end > start && body[end - 1] == '\n') {
                end--;
            }
            if (end > start && body[end - 1] == '\r') {
                end--;
            }
            int sep = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            int sepLen = 4;
            if (sep < 0 || sep > end) {
                sep = indexOf(body, "\n\n".getBytes(LATIN1), start);
                sepLen = 2;
            }
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, Math.min(sep + sepLen, end), end);
                String name = null;
                String fileName = null;
                String type = null;
                for (String line : headers.split("\r?\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = headerAttr(line, "name");
                        fileName = headerAttr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring("content-type:".length()).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Upload(name, fileName, type, content));
                    } else {
                        params.put(name, new String(content, UTF8));
                    }
                }
            }
            pos = next;
        }
    }

    /** Value of attr="..." (or attr=...) in a header line; "name" does not match "filename". */
    private static String headerAttr(String line, String attr) {
        for (String part : line.split(";")) {
            part = part.trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                String v = part.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
