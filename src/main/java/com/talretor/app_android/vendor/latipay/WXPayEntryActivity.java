/*
 * Receives WeChat's callback after a payment that WechatpayRequest launched and turns it into a
 * listener result. WechatpayRequest sets the static WECHAT_APP_ID and request before sending its
 * pay request, so onCreate can register under the same app id and the response can reach that
 * request. onResp either asks the request to query Latipay for the final status or reports UNPAID,
 * then clears the request and closes the activity.
 */
package com.talretor.app_android.vendor.latipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    protected static String WECHAT_APP_ID;
    protected static WechatpayRequest request;
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity starts before openGateway has stored an app id, it fails immediately.
        if (WECHAT_APP_ID == null) {
            throw new AssertionError("wechat App id cannot be null");
        }
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses with a pending request reach its listener. Every response
        // clears the request and closes this activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && request != null) {
            Utils.log("onPayFinish, errCode = " + resp.errCode + "" + resp.errStr);

            LatipayListener listener = WXPayEntryActivity.request.getListener();
           // ERR_OK means only that WeChat reported success; the final status is still fetched
           // from Latipay by loadPaymentResult.
           if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                request.loadPaymentResult();
            } else {
               listener.onPaymentCompleted(PaymentStatus.UNPAID);
            }
        }
        request = null;
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
