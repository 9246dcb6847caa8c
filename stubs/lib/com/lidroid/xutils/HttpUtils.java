// Stand-in for xUtils 2's HttpUtils, written for this project from the app's calls: send (a form
// post) and download. Each request runs on its own background thread over
// java.net.HttpURLConnection; every callback is delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String CRLF = "\r\n";

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Posts params to url: multipart/form-data when it holds files, urlencoded otherwise. The
     * answer's text reaches onSuccess; a network error or an HTTP status of 300 or more reaches
     * onFailure (with the answer's text as msg when there is one).
     */
    public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // xUtils's send returns an HttpHandler that can cancel the request, but this stub returns
        // nothing, so a started request always runs to its end. Only POST exists in this stub's
        // HttpMethod, where xUtils also has GET and other verbs.
        final String verb = method.name();
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    // Params always go in the request body, never into the URL's query string,
                    // whatever the verb.
                    conn.setRequestMethod(verb);
                    writeBody(conn, params, callBack);
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String text = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
                    if (code >= 300) {
                        // The status code appears only in the message text here. xUtils's
                        // HttpException carries it as an exception code.
                        fail(callBack, new HttpException("HTTP " + code + " from " + url, null),
                                text.isEmpty() ? "HTTP " + code : text);
                    } else {
                        succeed(callBack, new ResponseInfo<String>(text));
                    }
                } catch (IOException | RuntimeException e) {
                    fail(callBack, new HttpException(describe(e), e), describe(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "HttpUtils-send").start();
    }

    /**
     * Streams url into the file target (into a file named after the url's last segment when
     * target is an existing directory), reporting onLoading(total, current, false) as it reads,
     * then onSuccess with the written file. A partial file is deleted on failure.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File file = null;
                try {
                    if (target == null) {
                        throw new IOException("no target file for " + url);
                    }
                    file = new File(target);
                    if (file.isDirectory()) {
                        String path = new URL(url).getPath();
                        String name = path.substring(path.lastIndexOf('/') + 1);
                        file = new File(file, name.isEmpty() ? "download" : name);
                    }
                    conn = open(url);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new IOException("HTTP " + code + " from " + url);
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long total = conn.getContentLengthLong();
                    InputStream in = conn.getInputStream();
                    // A new FileOutputStream truncates any existing file, so every download starts
                    // again from the first byte. xUtils's download overloads with autoResume can
                    // continue a partial file instead.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        long read = copy(in, out, total, 0, false, callBack);
                        loading(callBack, total, read, false);
                    } finally {
                        out.close();
                        in.close();
                    }
                    succeed(callBack, new ResponseInfo<File>(file));
                } catch (IOException | RuntimeException e) {
                    if (file != null && file.isFile()) {
                        file.delete();
                    }
                    fail(callBack, new HttpException(describe(e), e), describe(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "HttpUtils-download").start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        return conn;
    }

    private void writeBody(HttpURLConnection conn, RequestParams params, RequestCallBack<?> callBack)
            throws IOException {
        List<String[]> fields = params == null ? new ArrayList<String[]>() : params.getBodyParams();
        List<Object[]> files = params == null ? new ArrayList<Object[]>() : params.getFileParams();
        conn.setDoOutput(true);
        if (files.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (String[] field : fields) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(field[0])).append('=').append(encode(field[1]));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return;
        }
        String boundary = "----HttpUtilsBoundary" + Long.toHexString(System.nanoTime());
        // Every part's head is built first so that the full length is known for progress and
        // for fixed-length streaming.
        List<byte[]> fieldParts = new ArrayList<>();
        for (String[] field : fields) {
            fieldParts.add(("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + field[0] + "\"" + CRLF
                    + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                    + (field[1] == null ? "" : field[1]) + CRLF).getBytes("UTF-8"));
        }
        List<byte[]> fileHeads = new ArrayList<>();
        long total = 0;
        for (byte[] part : fieldParts) {
            total += part.length;
        }
        for (Object[] entry : files) {
            File file = (File) entry[1];
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] head = ("--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"" + entry[0] + "\"; filename=\""
                    + file.getName() + "\"" + CRLF
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF)
                    .getBytes("UTF-8");
            fileHeads.add(head);
            total += head.length + file.length() + CRLF.length();
        }
        byte[] tail = ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
        total += tail.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        try {
            long written = 0;
            for (byte[] part : fieldParts) {
                out.write(part);
                written += part.length;
            }
            for (int i = 0; i < files.size(); i++) {
                out.write(fileHeads.get(i));
                written += fileHeads.get(i).length;
                InputStream in = new FileInputStream((File) files.get(i)[1]);
                try {
                    written = copy(in, out, total, written, true, callBack);
                } finally {
                    in.close();
                }
                out.write(CRLF.getBytes("UTF-8"));
                written += CRLF.length();
            }
            out.write(tail);
            loading(callBack, total, total, true);
        } finally {
            out.close();
        }
    }

    /**
     * Copies in to out, reporting progress about every 64 KiB; current starts at written and the
     * new count is returned.
     */
    private long copy(InputStream in, OutputStream out, long total, long written, boolean uploading,
                      RequestCallBack<?> callBack) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long lastReported = written;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            written += n;
            if (written - lastReported >= 64 * 1024) {
                loading(callBack, total, written, uploading);
                lastReported = written;
            }
        }
        return written;
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current,
                         final boolean uploading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String piece : contentType.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String name = p.substring("charset=".length()).replace("\"", "").trim();
                    if (Charset.isSupported(name)) {
                        return name;
                    }
                }
            }
        }
        return "UTF-8";
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(charset);
        } finally {
            in.close();
        }
    }
}
