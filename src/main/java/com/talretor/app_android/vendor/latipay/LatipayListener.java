package com.talretor.app_android.vendor.latipay;

import java.util.HashMap;

/**
 * Reports of one Latipay order, called on the main thread.
 */
public interface LatipayListener {
    /**
     * latipayOrder holds "transaction_id", "status" and "payment"; error is null unless the order failed.
     */
    void onTransactionCompleted(HashMap<String, String> latipayOrder, Error error);

    /**
     * result is one of the PaymentStatus constants.
     */
    void onPaymentCompleted(int result);
}
