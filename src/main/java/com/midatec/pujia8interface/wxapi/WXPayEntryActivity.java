/*
 * Receives WeChat's payment answer, passes it to the payment that is waiting, and closes at once
 * without showing anything.
 */
package com.midatec.pujia8interface.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/** Where WeChat answers a payment, as its SDK requires: the app's package + .wxapi.WXPayEntryActivity. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no payment waiting, the intent is ignored and the activity only closes.
        if (WXPayMidatec.waiting != null) {
            // handleIntent reads WeChat's answer from the intent and calls onResp on this
            // activity.
            WXPayMidatec.waiting.api.handleIntent(getIntent(), this);
        }
        // The activity only relays the answer, so it finishes right away whatever the intent held.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // WXPayMidatec.onResp clears waiting before it reports.
        WXPayMidatec.waiting.onResp(resp);
    }
}
