/*
 * Pays an order through Alipay. The order string from the pay server goes to the Alipay SDK on a
 * pool thread, and the result status is turned into a State for the purchase callback.
 */
package com.midatec.pujia8interface.pay.channel;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.midatec.pujia8interface.tools.TaskUtils;

import java.util.Map;

/** Alipay: the order string from the pay server goes to PayTask, off the UI thread. */
public class AliPayMidatec extends MidatecPayChannel {
    public AliPayMidatec(Pujia8PayMainActivity activity) {
        super(activity, "alipay");
    }

    @Override
    void pay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on the thread pool; onPostExecute
        // then comes back on the UI thread to report.
        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Object... objects) {
                return new PayTask(activity).payV2(orderInfo, true);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                String status = result.get("resultStatus");
                // Status "9000" becomes SUCCESS and "6001" becomes CANCEL; any other status
                // becomes FAIL carrying the status, for example "fail 4000", or "fail null" when
                // the map has none.
                if ("9000".equals(status)) {
                    finish(State.SUCCESS, "right");
                } else if ("6001".equals(status)) {
                    finish(State.CANCEL, "cancel");
                } else {
                    finish(State.FAIL, "fail " + status);
                }
            }
        });
    }
}
