/*
 * Latipay request for the alipay method. The constructor sets the base class's paymentMethod to
 * "alipay". openGateway opens the gateway's "url" with an ACTION_VIEW intent from the held
 * activity, then calls loadPaymentResult.
 */
package com.talretor.app_android.vendor.latipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class AlipayRequest extends LatipayRequest {

    public void setListener(LatipayListener listener) {
        this.mListener = listener;
    }

    public AlipayRequest(Activity activity) {
        super(activity);
        super.paymentMethod = "alipay";
    }

    @Override
    protected void openGateway(final JSONObject gatewayData, final String orderId)
            throws LatipayException {
        final String url = Utils.optString(gatewayData, "url");
        if (url == null) {
            throw new LatipayException("Unexpected result: gatewaydata for alipay is wrong");
        }

        // weakActivity gives null once the activity is gone. Like a missing url, that ends the
        // order with a LatipayException before anything is opened.
        Activity activity = weakActivity.get();
        if (activity == null) {
            throw new LatipayException("Unexpected activity: context for alipay is null");
        }
        // Alipay (app or web) takes the payment from the gateway URL; the result is then looked up.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        loadPaymentResult();
    }
}
