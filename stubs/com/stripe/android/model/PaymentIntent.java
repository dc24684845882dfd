// Stand-in for Stripe's payment intent (com.stripe.android.model.PaymentIntent): its status.
package com.stripe.android.model;

public class PaymentIntent implements StripeIntent {
    private final Status status;

    public PaymentIntent(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
