// Stand-in for the Stripe client (com.stripe.android.Stripe). Stripe can't be reached here, so confirmPayment
// answers "unpaid": it posts a result to the fragment's onActivityResult, and onPaymentResult then gives a
// PaymentIntentResult with status RequiresPaymentMethod and a failure message. Only test code may set
// Stripe.testPaid to get status Succeeded instead.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

public class Stripe {
    public static final int PAYMENT_REQUEST_CODE = 50000;
    /** Test only: when true, confirmed payments succeed. Default false: every payment is unpaid. */
    public static boolean testPaid = false;

    public Stripe(Context context, String publishableKey) {
    }

    public void confirmPayment(final Fragment fragment, ConfirmPaymentIntentParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE) {
            return false;
        }
        if (testPaid) {
            callback.onSuccess(new PaymentIntentResult(new PaymentIntent(StripeIntent.Status.Succeeded), null));
        } else {
            callback.onSuccess(new PaymentIntentResult(new PaymentIntent(StripeIntent.Status.RequiresPaymentMethod),
                    "Your card was declined."));
        }
        return true;
    }
}
