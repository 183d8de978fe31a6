/*
 * One way of paying, chosen by the activity; it answers through PayMessageUnity and not through
 * return values.
 */
package com.midatec.pujia8interface.pay;

import java.util.List;

/** A pay way that Pujia8PayMainActivity hands purchases, prices and restores to. */
public abstract class PayBase {
    /**
     * Leaves onCreate to be called by whoever builds it.
     */
    public PayBase() {
    }

    public PayBase(Pujia8PayMainActivity activity) {
        // This runs before a subclass's field initialisers and constructor body, so the subclass's
        // onCreate sees those fields still unset.
        onCreate(activity);
    }

    public abstract void onCreate(Pujia8PayMainActivity activity);

    /** json: a Pujia8PayModel.Pujia8Product */
    public abstract void doPurchase(String json);

    /** Sends the prices of these product ids to PayMessageUnity.price. */
    public abstract void getPriceTableList(List<String> packlist);

    /** Sends what the device owns of this package to PayMessageUnity.restore. */
    public abstract void getStoneTable(String packageName);
}
