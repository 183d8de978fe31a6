/*
 * Runs a purchase the same way for every channel. It sends a dopurchase order to the pay server,
 * then reads the answer: a server failure, an item already owned, or pay parameters. It hands
 * those parameters to the subclass's pay. Every path ends in finish, which reports one result for
 * the product to the activity.
 */
package com.midatec.pujia8interface.pay.channel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.midatec.pujia8interface.pay.Pujia8Request;

/** What Alipay and WeChat Pay share: the order through the pay server and the report of the result. */
public abstract class MidatecPayChannel {
    /**
     * Package-private so that the subclasses can call SDKs with the activity as their Context.
     */
    final Pujia8PayMainActivity activity;
    private final String paymethod;
    /**
     * Set by getPujia8Purchase and read by finish; starting a new purchase on the same object
     * replaces it.
     */
    Pujia8PayModel.Pujia8Product product;

    MidatecPayChannel(Pujia8PayMainActivity activity, String paymethod) {
        this.activity = activity;
        this.paymethod = paymethod;
    }

    /**
     * product must not be null, because its fields fill the order and finish reads its purchaseID.
     */
    public void getPujia8Purchase(RequestQueue queue, Pujia8PayModel.Pujia8Product product) {
        this.product = product;
        Pujia8PayModel model = new Pujia8PayModel();
        model.channeltag = "midatec";
        model.imei = Pujia8PayMainActivity.imei;
        model.packageNew = activity.getPackageName();
        model.bundle_id = activity.getPackageName();
        model.deviceid = Pujia8PayMainActivity.deviceId;
        model.state = "dopurchase";
        model.purchaseid = product.purchaseID;
        model.subject = product.name;
        model.paymethod = paymethod;
        // Sent as the text "true" or "false".
        model.consumable = String.valueOf(product.isConsumable);
        queue.add(new Pujia8Request<>(Request.Method.POST, Pujia8PayMainActivity.PUJIA8HTTPSURL,
                Pujia8PayModel.Pujia8PayModelBack.class, null, model,
                new Response.Listener<Pujia8PayModel.Pujia8PayModelBack>() {
                    @Override
                    public void onResponse(Pujia8PayModel.Pujia8PayModelBack back) {
                        // Checked in order: a failed answer reports its errors, and an item
                        // already owned is reported as BOUGHT without paying. Only then does the
                        // payment start.
                        if (!back.success) {
                            finish(State.FAIL, back.errors);
                        } else if (Boolean.parseBoolean(back.haspurchased)) {
                            finish(State.BOUGHT, "bought");
                        } else {
                            // back.value is read only after doValue() has run on the answer.
                            back.doValue();
                            pay(back.value);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures and unreadable answers from Pujia8Request all end here
                        // as FAIL, with the error's text as the message.
                        finish(State.FAIL, volleyError.toString());
                    }
                }));
    }

    /** Pays with the pay parameters of the order, then calls finish. */
    abstract void pay(String params);

    /**
     * Requires getPujia8Purchase to have run, since it reads product.
     */
    void finish(State state, String message) {
        activity.callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(state, message, product.purchaseID));
    }
}
