/*
 * Each request gets its own helper from get. Hosts, path, headers and an optional body are set on
 * it, then post walks the hosts and returns a Result, which SUCCEED, getTargetHost and
 * getResponseBody read. download streams a single URL through an OnBlockListener and returns its
 * status or exception as an Error. Headers set with putRequestHeader apply to both kinds of
 * request, and every connection is disconnected in a finally block.
 */
package com.obmevel.android.p1.common.http;

import android.content.Context;

import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Small HTTP client of the plug-in: POST to a path on the first host that answers 200 (hosts are
 * tried in turn), and block-wise GET downloads.
 */
public class HTTPHelper {
    /**
     * Each host attempt gets its own 10 s connect limit and 10 s read limit. A post over three
     * hosts that all time out can therefore block for 30 s or more.
     */
    public static final int TIMEOUT_MS = 10000;

    private final Context context;
    private String[] hosts;
    private String path;
    private byte[] requestBody;
    /**
     * LinkedHashMap keeps headers in the order they were put, and putting the same name again
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private OnBlockListener blockListener;

    /**
     * reply receives the HTTP status code, clen is this reply's Content-Length (-1 when unknown),
     * and total is the full size computed by download. onBlock is handed the same 8192-byte buffer
     * every time, with len valid bytes, so a listener must copy whatever it keeps.
     */
    public interface OnBlockListener {
        /** Called once the reply is in; false stops the download. */
        boolean onStart(String path, long reply, long clen, long total);

        /** Called per block read; false stops the download. */
        boolean onBlock(byte[] block, long len);
    }

    public static class Result {
        public String host;
        /**
         * code stays -1 when no status was read, either because there were no hosts or because of
         * an exception before the reply. body is set only for a 200 reply.
         */
        public int code = -1;
        public byte[] body;
        public Throwable error;

        @Override
        public String toString() {
            return "Result(host=" + host + ", code=" + code + ", error=" + error + ")";
        }
    }

    public static class Error {
        public int code;
        public Throwable cause;

        public boolean failed() {
            // Any non-2xx code or any exception counts as failure. 206 passes, while 304 and 404
            // fail.
            return cause != null || code < 200 || code >= 300;
        }

        @Override
        public String toString() {
            return "Error(code=" + code + ", cause=" + cause + ")";
        }
    }

    private HTTPHelper(Context context) {
        this.context = context;
    }

    public static HTTPHelper get(Context context) {
        // Each call returns a new instance, so settings never carry over between requests.
        return new HTTPHelper(context);
    }

    public void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void putRequestHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setRequestBody(byte[] body) {
        this.requestBody = body;
    }

    public void setBlockListener(OnBlockListener listener) {
        this.blockListener = listener;
    }

    static String url(String host, String path) {
        if (path == null || path.isEmpty()) return host;
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    /** Tries each host in turn; the result of the first 200 reply, else the last failure. */
    public Result post() {
        Result result = new Result();
        // With null hosts, or an empty array where the loop never runs, the result has no host and
        // code -1, so SUCCEED returns false.
        if (hosts == null) return result;
        for (String host : hosts) {
            // A fresh Result per host keeps an earlier host's error or code from carrying over
            // into a later try.
            result = new Result();
            result.host = host;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url(host, path)).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (requestBody != null) {
                    // The connection is turned into one that sends a body only when a body was
                    // set.
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(requestBody);
                    out.close();
                }
                result.code = conn.getResponseCode();
                // Any other status, including other 2xx codes, falls through to the next host, and
                // this result keeps that code. After the last host, that code is what the caller
                // sees.
                if (result.code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    // The reply is unzipped only when the server marks it gzip-encoded, so
                    // getResponseBody always returns plain bytes.
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) in = new GZIPInputStream(in);
                    result.body = readAll(in);
                    return result;
                }
            } catch (Throwable e) {
                result.error = e;
                LOG.w("HTTPHelper", "post failed: host=" + host + ", e=" + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return result;
    }

    public static boolean SUCCEED(Result result) {
        // Only a 200 with no exception succeeds. For example, if host 1 throws and host 2 answers
        // 200, SUCCEED is true and getTargetHost gives host 2.
        return result != null && result.error == null && result.code == HttpURLConnection.HTTP_OK;
    }

    public static String getTargetHost(Result result) {
        return result == null ? null : result.host;
    }

    /** The reply body, already gunzipped. */
    public static byte[] getResponseBody(Result result) {
        return result == null ? null : result.body;
    }

    /** GET url from byte offset, handing each block to the block listener. */
    public Error download(String url, long offset) {
        Error error = new Error();
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // This resumes a partial download: an offset of 1000 sends "bytes=1000-".
            if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
            error.code = conn.getResponseCode();
            if (error.failed()) return error;
            long clen = conn.getContentLengthLong();
            // A 206 reply holds only the rest of the file, so the offset is added back. With
            // offset 1000 and clen 500, total is 1500. A 200 reply is the whole file, so total is
            // clen; an unknown length gives -1.
            long total = clen < 0 ? -1 : clen + (error.code == 206 ? offset : 0);
            // If onStart refuses, the Error has a 2xx code and no cause, so failed() is false.
            if (blockListener != null && !blockListener.onStart(url, error.code, clen, total)) return error;
            in = conn.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                // Stopping here leaves the rest of the body unread. The finally block still closes
                // the stream and the connection, and the Error reports no failure.
                if (blockListener != null && !blockListener.onBlock(buf, n)) break;
            }
        } catch (Throwable e) {
            error.cause = e;
        } finally {
            IoUtils.close(in);
            if (conn != null) conn.disconnect();
        }
        return error;
    }

    /**
     * The stream is closed even if reading throws, and the exception is rethrown to post, which
     * records it in the result.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            IoUtils.close(in);
        }
    }
}
