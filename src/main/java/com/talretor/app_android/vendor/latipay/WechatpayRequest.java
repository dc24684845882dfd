/*
 * Prepares and sends a WeChat Pay request for a Latipay order, with payment method "wechat". When
 * the base class supplies gateway data, it checks that all seven WeChat fields are present, builds
 * a PayReq from them and sends it to the WeChat app. Before sending, it stores the app id and
 * itself in WXPayEntryActivity's static fields so the callback can register under that id and
 * report back to this request.
 */
package com.talretor.app_android.vendor.latipay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WechatpayRequest extends LatipayRequest {

    /**
     * Must be set before paying; otherwise loadPaymentResult returns without reporting anything.
     */
    public void setListener(LatipayListener listener) {
        this.mListener = listener;
    }

    public WechatpayRequest(Activity activity) {
        super(activity);
        // This value feeds both the signature text and the payment_method field.
        super.paymentMethod = "wechat";
    }

    @Override
    protected void openGateway(final JSONObject gatewayData, final String orderId)
            throws LatipayException {
        final String appId = Utils.optString(gatewayData, "appid");
        final String partnerid = Utils.optString(gatewayData, "partnerid");
        final String prepayid = Utils.optString(gatewayData, "prepayid");
        final String pkg = Utils.optString(gatewayData, "package");
        final String noncestr = Utils.optString(gatewayData, "noncestr");
        final String timestamp = Utils.optString(gatewayData, "timestamp");
        final String sign = Utils.optString(gatewayData, "sign");
        // A missing value for any of the seven fields aborts before WeChat is contacted.
        if (appId == null || partnerid == null || prepayid == null || pkg == null
                || noncestr == null || timestamp == null || sign == null) {
            throw new LatipayException("Unexpected result: gatewaydata for wechat is wrong");
        }

        // The activity may have been garbage collected since the request was created.
        Activity activity = weakActivity.get();
        if (activity == null) {
            throw new LatipayException("Unexpected activity: context for wechat pay is null");
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);

        api.registerApp(appId);

        // Set before sendReq so the callback activity can find the app id and this request when
        // WeChat responds.
        WXPayEntryActivity.WECHAT_APP_ID = appId;
        WXPayEntryActivity.request = this;

        final PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = pkg;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;

        api.sendReq(req);
    }
}
