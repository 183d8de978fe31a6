/*
 * Tests Google Play purchases through the activity's doPurchase. It reads each result from the buy
 * answers, decoded as Pujia8PayModelOutput. It covers an unpaid purchase, a consumable bought
 * twice, and a non-consumable bought twice.
 */
package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.PluginTestBase;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;

import org.junit.Test;

public class GooglePayTest extends PluginTestBase {
    private Pujia8PayModel.Pujia8PayModelOutput buy(MainActivity activity, String product, boolean consumable) {
        // The purchase text is a Pujia8Product in JSON, with the product name used as both id and
        // name.
        activity.doPurchase("{\"purchaseID\":\"" + product + "\",\"name\":\"" + product + "\",\"isConsumable\":" + consumable + "}");
        return new Gson().fromJson(next(buy), Pujia8PayModel.Pujia8PayModelOutput.class);
    }

    /**
     * With the billing client left unpaid, the purchase ends as CANCEL.
     */
    @Test
    public void unpaidIsCancel() {
        assertEquals(State.CANCEL, buy(start("google"), "gold100", true).success);
    }

    /**
     * A consumable is consumed after payment, so the same product can succeed a second time.
     */
    @Test
    public void aPaidConsumableIsConsumedAndCanBeBoughtAgain() {
        MainActivity activity = start("google");
        BillingClient.setTestPaid(true);
        Pujia8PayModel.Pujia8PayModelOutput first = buy(activity, "gold500", true);
        assertEquals(State.SUCCESS, first.success);
        assertEquals("gold500", first.produceid);
        assertEquals(State.SUCCESS, buy(activity, "gold500", true).success);
    }

    /**
     * A non-consumable stays owned, so buying it again fails.
     */
    @Test
    public void aPaidNonConsumableStaysOwned() {
        MainActivity activity = start("google");
        BillingClient.setTestPaid(true);
        assertEquals(State.SUCCESS, buy(activity, "vip", false).success);
        assertEquals(State.FAIL, buy(activity, "vip", false).success);
    }
}
