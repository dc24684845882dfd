package com.talretor.app_android.vendor.latipay;

/**
 * Constants of transaction payment status
 *
 */
public class PaymentStatus {
    // The payment has been paid
    public static final int PAID = 0;

    // The payment is not paid
    public static final int UNPAID = 10;

    // The payment is pending
    public static final int PENDING = 20;

    // The final status has to be queried from the server.
    public static final int NEED_QUERY_SERVER = 30;
}
