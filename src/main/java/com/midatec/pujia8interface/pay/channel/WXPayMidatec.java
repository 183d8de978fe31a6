/*
 * Pays an order through WeChat. The pay server's parameters, a JSON object, become a PayReq sent
 * through the WeChat SDK. The object parks itself in waiting until WXPayEntryActivity passes
 * WeChat's answer back to onResp, which reports the result.
 */
package com.midatec.pujia8interface.pay.channel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/** WeChat Pay: the pay server's parameters go to WeChat, whose answer comes to wxapi.WXPayEntryActivity. */
public class WXPayMidatec extends MidatecPayChannel {
    /** the payment that waits for WeChat's answer */
    public static WXPayMidatec waiting;
    /**
     * Set by pay; WXPayEntryActivity uses it to hand the returned intent to the SDK.
     */
    public IWXAPI api;

    public WXPayMidatec(Pujia8PayMainActivity activity) {
        super(activity, "wxpay");
    }

    @Override
    void pay(String params) {
        // params must be a JSON object of text values; a key missing from it leaves that PayReq
        // field null.
        Map<String, String> p = new Gson().fromJson(params, new TypeToken<Map<String, String>>() {
        }.getType());
        // The API is created and registered with the order's appid on every payment, not once at
        // start-up.
        api = WXAPIFactory.createWXAPI(activity, p.get("appid"));
        api.registerApp(p.get("appid"));
        PayReq req = new PayReq();
        req.appId = p.get("appid");
        req.partnerId = p.get("partnerid");
        req.prepayId = p.get("prepayid");
        req.nonceStr = p.get("noncestr");
        req.timeStamp = p.get("timestamp");
        req.packageValue = p.get("package");
        req.sign = p.get("sign");
        // Set before sendReq, so WeChat's answer finds this object; being static, it holds one
        // payment at a time, and a second pay replaces the first.
        waiting = this;
        api.sendReq(req);
    }

    /** WeChat's answer, handed on by WXPayEntryActivity. */
    public void onResp(BaseResp resp) {
        // Cleared before reporting, so a later entry with no payment waiting is ignored by
        // WXPayEntryActivity.onCreate.
        waiting = null;
        // ERR_OK becomes SUCCESS and ERR_USER_CANCEL becomes CANCEL; any other code becomes FAIL
        // carrying the number.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            finish(State.SUCCESS, "right");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finish(State.CANCEL, "cancel");
        } else {
            finish(State.FAIL, "fail " + resp.errCode);
        }
    }
}
