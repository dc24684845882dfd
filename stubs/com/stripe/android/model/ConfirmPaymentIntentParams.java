// Stand-in for Stripe's confirm parameters (com.stripe.android.model.ConfirmPaymentIntentParams): the card
// parameters and the payment intent's client secret.
package com.stripe.android.model;

/**
 * Stores only the card parameters and client secret and exposes neither, unlike Stripe's class,
 * which makes its client secret readable.
 */
public class ConfirmPaymentIntentParams {
    private final PaymentMethodCreateParams paymentMethodCreateParams;
    private final String clientSecret;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        this.paymentMethodCreateParams = paymentMethodCreateParams;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(
            PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret);
    }
}
