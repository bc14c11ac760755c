/*
 * Performs a blocking HTTP request through HttpURLConnection and returns the body as UTF-8 text.
 * get is the shortcut for a GET without a form.
 */
package com.galsaza.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP requests. They block: call them off the main thread. */
public class HttpUtils {

    /** The body of the answer; a form (null for none) is sent URL-encoded; a status other than 2xx fails. */
    public static String request(String method, String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Five seconds are allowed to connect and ten for each read. A timeout throws
        // SocketTimeoutException, which is an IOException.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (form != null) {
                // setDoOutput must come before getOutputStream, and the form must be written
                // before the status is read.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Integer division groups the statuses. For example, 204/100 is 2 and passes, while
            // 404/100 is 4 and fails.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + method + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the body, and the loop also stops on a zero-byte read.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the status and I/O throws.
            conn.disconnect();
        }
    }

    public static String get(String url) throws IOException {
        return request("GET", url, null);
    }
}
