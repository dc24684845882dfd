package com.talretor.app_android.vendor.latipay;

/**
 * An error in a Latipay order, e.g. "Unexpected result: ...".
 */
public class LatipayException extends Exception {
    public LatipayException(String message) {
        super(message);
    }
}
