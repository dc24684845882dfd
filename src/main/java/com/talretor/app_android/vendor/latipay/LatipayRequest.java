/*
 * Creates a Latipay transaction over HTTP and hands the returned gateway data to a subclass that
 * launches the payment app. postOrder builds a signed JSON order from the LatipayAPI singleton's
 * user and wallet ids plus this request's fields and posts it. It then fetches host_url/nonce to
 * get gatewaydata and paydata, and only after both responses pass their checks calls openGateway.
 * After the payment app returns, loadPaymentResult queries status by transactionId, which
 * getGatewayData sets, so it needs a completed postOrder first. Results reach mListener as
 * PaymentStatus constants.
 */
package com.talretor.app_android.vendor.latipay;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LatipayRequest {
    public String amount;
    public String merchantReference;
    protected String paymentMethod;
    public String callbackUrl;
    public String productName;

    protected String transactionId;
    /**
     * Held weakly so a pending request does not keep the activity alive; subclasses must handle
     * get() returning null.
     */
    protected WeakReference<Activity> weakActivity;

    public static String LATIPAY_API = "https://api.latipay.net/v2/transaction";

    protected LatipayListener mListener;
    protected LatipayListener getListener() {
        return mListener;
    }

    protected LatipayRequest(Activity activity) {
        this.weakActivity = new WeakReference<>(activity);
    }

    // Signature over the order fields, keyed with the API key.
    protected String getSignature() {
        LatipayAPI latipayAPI = LatipayAPI.getInstance();
        // Field order must match the server's check. For example, userId "U1", walletId "W2",
        // amount "10.00", method "wechat" and callback "cb" give "U1W210.00wechatcb". A null field
        // is appended as the text "null".
        String plain = latipayAPI.userId + latipayAPI.walletId + amount + paymentMethod + callbackUrl;
        final String apiKey = latipayAPI.apiKey;
        Utils.log(plain);
        return Utils.signature(plain, apiKey);
    }

    protected void postOrder() throws JSONException, IOException, NetworkErrorException, LatipayException {
        JSONObject json = new JSONObject();

        LatipayAPI latipayAPI = LatipayAPI.getInstance();

        json.put("user_id", latipayAPI.userId);
        json.put("wallet_id", latipayAPI.walletId);
        json.put("amount", amount);
        json.put("payment_method", paymentMethod);
        // return_url is always sent empty.
        json.put("return_url", "");
        json.put("callback_url", callbackUrl);
        // The signature covers only the five fields joined in getSignature; merchant_reference,
        // product_name and the rest are unsigned.
        json.put("signature", getSignature());
        json.put("merchant_reference", merchantReference);
        // product_name is left out entirely when null or empty.
        if (!TextUtils.isEmpty(productName)) {
            json.put("product_name", productName);
        }
        json.put("ip", Utils.getNetIp());
        json.put("source", "android");
        json.put("version", "2.0");
        Utils.log(json.toString());

        final String result = HTTPClient.post(LATIPAY_API, json);
        Utils.log(result);

        JSONObject response = new JSONObject(result);
        // Checked before any field is read, so an error response surfaces its code and message
        // rather than a missing-nonce error.
        checkCode(response);

        final String nonce = Utils.optString(response, "nonce");
        // A null from Utils.optString is rejected here. getString below then throws JSONException
        // if the key is absent, and isEmpty rejects an empty value.
        if (nonce == null) {
            throw new LatipayException("Unexpected result: nonce is null");
        }

        String host_url = response.getString("host_url");
        if (TextUtils.isEmpty(host_url)) {
            throw new LatipayException("Unexpected result: host_url is empty");
        }

        String checkNonce = response.getString("nonce");
        if (TextUtils.isEmpty(checkNonce)) {
            throw new LatipayException("Unexpected result: nonce is empty");
        }

        getGatewayData(host_url, checkNonce);
    }

    /**
     * Treats the numeric "code" as success only when it equals 0. Code 215 gets a fixed WeChat app
     * id message; any other code uses the server's "message", which must be present or getString
     * throws. For example, code 3 with message "bad" yields "Unexpected result: code 3.0 message
     * bad".
     */
    private void checkCode(JSONObject response) throws JSONException, LatipayException {
        final double errorCodeForWeChatErrorStatus = 215.0;
        Double code = response.getDouble("code");
        if (code != 0) {
            if (code == errorCodeForWeChatErrorStatus) {
                throw new LatipayException("Unexpected result: code "
                        + code + " message Wechat App ID is invalid");
            } else {
                String message = response.getString("message");
                throw new LatipayException("Unexpected result: code "
                        + code + " message " + message);
            }
        }
    }

    private void getGatewayData(final String baseURL, final String nonce)
            throws IOException, JSONException, LatipayException {
        // The second request goes to host_url joined to the nonce, e.g. "H" and "abc" give
        // "H/abc".
        final String url = baseURL + "/" + nonce;
        final String result = HTTPClient.get(url);
        Utils.log(result);

        JSONObject response = new JSONObject(result);
        checkCode(response);

        JSONObject gatewayData = response.getJSONObject("gatewaydata");
        // An object with no keys counts as empty.
        if (!gatewayData.keys().hasNext()) { // empty
            throw new LatipayException("Unexpected result: gatewaydata is empty");
        }

        JSONObject payData = response.getJSONObject("paydata");
        if (!payData.keys().hasNext()) { // empty
            throw new LatipayException("Unexpected result: paydata is empty");
        }
        final String orderId = Utils.optString(payData, "orderId");
        if (orderId == null) {
            throw new LatipayException("Unexpected result: orderId is null");
        }
        // The later status query uses the merchant reference, not the orderId passed to
        // openGateway.
        this.transactionId = this.merchantReference;

        openGateway(gatewayData, orderId);
    }

    protected void loadPaymentResult() {
        // Without a listener no status query is made at all.
        if (getListener() == null) {
            return;
        }
        LatipayAPI.getPaymentStatus(transactionId, new

                LatipayAPI.PaymentStatusListener() {
                    @Override
                    public void onOrderStatusSuccess(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            int code = jsonResponse.getInt("code");
                            String status = jsonResponse.getString("status");
                            // code 0 with "paid" maps to PAID, and code 0 with "pending" to
                            // NEED_QUERY_SERVER. Any other status or nonzero code maps to UNPAID.
                            if (code == 0 && TextUtils.equals(status, "paid")) {
                                mListener.onPaymentCompleted(PaymentStatus.PAID);
                            } else if (code == 0 && TextUtils.equals(status, "pending")) {
                                mListener.onPaymentCompleted(PaymentStatus.NEED_QUERY_SERVER);
                            } else {
                                mListener.onPaymentCompleted(PaymentStatus.UNPAID);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mListener.onPaymentCompleted(PaymentStatus.NEED_QUERY_SERVER);
                        }

                    }

                    @Override
                    public void onOrderStatusFailed(Error error) {
                        // A failed status request also leaves the outcome unknown.
                        mListener.onPaymentCompleted(PaymentStatus.NEED_QUERY_SERVER);
                    }
                });
    }

    /**
     * Called only after both responses pass their checks, with non-empty gatewaydata and a
     * non-null orderId.
     */
    protected abstract void openGateway(JSONObject gatewayData, String orderId)
            throws JSONException, LatipayException, UnsupportedEncodingException;
}
