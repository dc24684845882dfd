/*
 * Minimal HttpURLConnection wrapper: post sends a JSON body, get uses the default GET, and both
 * return the full reply as a UTF-8 string through read.
 */
package com.talretor.app_android.vendor.latipay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking HTTP calls to Latipay; call them off the main thread.
 */
public class HTTPClient {

    public static String post(String url, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // The body must be fully written and the stream closed before read asks for the response.
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    public static String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getInputStream throws an IOException for an HTTP error status, so callers get the
        // exception and never the error body.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters intact even when they
            // straddle two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading fails.
            connection.disconnect();
        }
    }
}
