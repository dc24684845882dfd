// Stand-in for Stripe's payment result (com.stripe.android.PaymentIntentResult): the payment intent and,
// when it is not paid, the failure message.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public class PaymentIntentResult {
    private final PaymentIntent intent;
    private final String failureMessage;

    PaymentIntentResult(PaymentIntent intent, String failureMessage) {
        this.intent = intent;
        this.failureMessage = failureMessage;
    }

    public PaymentIntent getIntent() {
        return intent;
    }

    public String getFailureMessage() {
        return failureMessage;
    }
}
