// Stand-in for Stripe's card payment method parameters (com.stripe.android.model.PaymentMethodCreateParams),
// made by CardMultilineWidget from valid card fields.
package com.stripe.android.model;

public class PaymentMethodCreateParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public PaymentMethodCreateParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
