/*
 * Helpers for the Latipay code: debug logging under one tag, the hex HMAC used to sign status
 * look-ups, the device's IPv4 address and lenient JSON string reads.
 */
package com.talretor.app_android.vendor.latipay;

import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Utils {

    public static void log(String message) {
        Log.d("Latipay", message);
    }

    // Lowercase hex of HMAC-SHA256(plain) keyed with key.
    public static String signature(String plain, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                // Formatter prints a negative byte as unsigned, so -1 becomes "ff"; the 32-byte
                // digest gives 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is a standard JCA algorithm, so the failure is wrapped unchecked and
            // callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    // The device's own IPv4 address, sent as the order's "ip".
    public static String getNetIp() {
        try {
            // Returns the first match in enumeration order, so with several interfaces up, the
            // address depends on that order. It falls back to the loopback text when none
            // qualifies or listing fails.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    // null when the key is absent, JSON null or empty.
    public static String optString(JSONObject object, String key) {
        // isNull is true both for a missing key and for an explicit JSON null.
        if (object.isNull(key)) {
            return null;
        }
        // org.json turns a non-string value into text here, so the number 5 comes back as "5".
        String value = object.optString(key);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
