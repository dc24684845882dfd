// Stand-in for Stripe's intent type (com.stripe.android.model.StripeIntent) with the statuses the app checks.
package com.stripe.android.model;

public interface StripeIntent {
    Status getStatus();

    enum Status {
        RequiresPaymentMethod,
        Succeeded
    }
}
