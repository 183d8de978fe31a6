/*
 * Checks the state MainActivity starts in. With no settings it expects payway 0, no Google pay
 * object, a ready interstitial, a "Ready" answer and a TapDB start; with "google", payway 1 and a
 * GooglePay; with an empty setting, payway -1.
 */
package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.PluginTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends PluginTestBase {
    @Test
    public void startsWithTheShippedSettings() {
        MainActivity activity = start(null);
        Pujia8PayMainActivity pay = activity;
        assertEquals(0, pay.payway);
        assertNull(pay.googlePay);
        assertTrue(activity.pujia8ADS.intersAdIsReady());
        assertEquals("Ready", next(movie));
        // The TapDB stub logs start, app id, channel and game version in that order, so the game
        // version is expected to be null.
        assertEquals("start tapdb-app-id midatec null", ShadowLog.getLogsForTag("TapDB").get(0).msg);
    }

    @Test
    public void picksThePayWayFromTheSettings() {
        Pujia8PayMainActivity google = start("google");
        assertEquals(1, google.payway);
        assertTrue(google.googlePay instanceof GooglePay);
        assertEquals(-1, ((Pujia8PayMainActivity) start("")).payway);
    }
}
