/*
 * Turns Latipay calls into background work with main-thread callbacks. setup stores credentials in
 * one static instance; getPaymentStatus reads that instance to sign each status look-up.
 * sendRequest hands the request to postOrder and turns the outcome into an order map. Work from
 * both methods runs on the shared worker, and each result is posted through the main looper before
 * a listener sees it.
 */
package com.talretor.app_android.vendor.latipay;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the merchant's Latipay credentials and runs orders and status look-ups off the main thread.
 * One worker thread runs them in turn, so an order's onTransactionCompleted comes before the
 * onPaymentCompleted of its status look-up.
 */
public class LatipayAPI {
    public String apiKey;
    public String userId;
    public String walletId;

    private static LatipayAPI instance;

    /**
     * Daemon thread, so queued work does not keep the JVM alive; a single thread also means tasks
     * run in the order they were submitted.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "latipay");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface PaymentStatusListener {
        void onOrderStatusSuccess(String response);

        void onOrderStatusFailed(Error error);
    }

    /**
     * Replaces any earlier instance. The look-up task reads the credentials when it runs, not when
     * it is queued.
     */
    public static void setup(String apiKey, String userId, String walletId) {
        instance = new LatipayAPI();
        instance.apiKey = apiKey;
        instance.userId = userId;
        instance.walletId = walletId;
    }

    public static LatipayAPI getInstance() {
        return instance;
    }

    private static void runOnMainThread(Runnable runnable) {
        // Each call creates its own Handler, but all post to the one main queue, so callbacks run
        // in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts the order and opens its gateway, then reports the transaction to the request's
     * listener. A failed order is also reported as UNPAID.
     */
    public static void sendRequest(final LatipayRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> latipayOrder = new HashMap<>();
                Error error = null;
                // Any exception from postOrder, checked or unchecked, becomes the order's error;
                // the listener sees only its message, which may be null.
                try {
                    request.postOrder();
                    latipayOrder.put("status", "pending");
                } catch (Exception e) {
                    e.printStackTrace();
                    error = new Error(e.getMessage());
                    latipayOrder.put("status", "failed");
                }
                // Added after the try, so a failed order still carries whatever transactionId and
                // paymentMethod the request holds at this point.
                latipayOrder.put("transaction_id", request.transactionId);
                latipayOrder.put("payment", request.paymentMethod);
                final Error finalError = error;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the callback runs, so one set after
                        // sendRequest but before delivery is still called; if there is none, the
                        // whole report is dropped.
                        LatipayListener listener = request.getListener();
                        if (listener == null) {
                            return;
                        }
                        listener.onTransactionCompleted(latipayOrder, finalError);
                        if (finalError != null) {
                            listener.onPaymentCompleted(PaymentStatus.UNPAID);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the order by its merchant reference; the listener gets the raw JSON reply.
     */
    public static void getPaymentStatus(final String transactionId, final PaymentStatusListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LatipayAPI latipayAPI = getInstance();
                    // The signed text is the transaction id followed directly by the user id: "T1"
                    // and "U9" give "T1U9", HMAC-keyed with the API key.
                    String signature = Utils.signature(transactionId + latipayAPI.userId, latipayAPI.apiKey);
                    String url = LatipayRequest.LATIPAY_API + "/" + transactionId
                            + "?user_id=" + latipayAPI.userId + "&signature=" + signature;
                    // An HTTP error status, a network failure, or a null instance when setup never
                    // ran all end in the catch below and reach onOrderStatusFailed.
                    final String response = HTTPClient.get(url);
                    Utils.log(response);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOrderStatusSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOrderStatusFailed(new Error(e.getMessage()));
                        }
                    });
                }
            }
        });
    }
}
