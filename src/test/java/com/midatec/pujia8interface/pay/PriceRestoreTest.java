/*
 * Checks the price table and restore answers of MainActivity for each pay way setting. "web" reads
 * the pay server, "google" reads SKU details for the server's keys, and an empty setting answers
 * an empty list. Failures arrive as a typed answer with success false and the error text. The
 * entries helper unwraps an answer twice, first the typed wrapper and then its value as Mapdata,
 * into key to price(title) pairs.
 */
package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.PluginTestBase;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class PriceRestoreTest extends PluginTestBase {
    private static final String PACKAGE = "com.midatec.pujia8interface";

    /** The answer's value as key=price(title) entries, after checking its type. */
    private static Map<String, String> entries(String answer, String pujiatype) {
        Pujia8PayModel.Pujia8PriceGet get = new Gson().fromJson(answer, Pujia8PayModel.Pujia8PriceGet.class);
        assertTrue(answer, get.success);
        assertEquals(pujiatype, get.pujiatype);
        // Kept in the array's order, so the toString comparisons below depend on that order.
        Map<String, String> entries = new LinkedHashMap<>();
        // The value is itself a JSON string holding an array of key, price and title objects,
        // hence the second parse.
        for (Pujia8PayModel.Mapdata data : new Gson().fromJson(get.value, Pujia8PayModel.Mapdata[].class)) {
            entries.put(data.key, data.price + "(" + data.title + ")");
        }
        return entries;
    }

    @Test
    public void webPricesComeFromThePayServer() {
        start("web").getPriceTable(PACKAGE);
        Map<String, String> entries = entries(next(price), "dorequestprice");
        assertEquals(3, entries.size());
        assertEquals("6.00(weimingmin)", entries.get("gold100"));
        assertEquals("30.00(weimingmin)", entries.get("vip"));
    }

    @Test
    public void googlePricesComeFromSkuDetailsOfTheServersKeys() {
        BillingClient.setCatalogue("[{\"productId\":\"gold100\",\"price\":\"$0.99\",\"title\":\"Gold (Demo Game)\"},"
                + "{\"productId\":\"elsewhere\",\"price\":\"$9.99\",\"title\":\"Other\"}]");
        start("google").getPriceTable(PACKAGE);
        Map<String, String> entries = entries(next(price), "price");
        // Of the two SKUs in the catalogue only gold100 is expected, since elsewhere is not a key
        // the server prices. Its title "Gold (Demo Game)" is expected as "Gold ", with the part in
        // parentheses cut and the space before it kept.
        assertEquals("{gold100=$0.99(Gold )}", entries.toString());
    }

    @Test
    public void noPayWayGivesAnEmptyList() {
        start("").getPriceTable(PACKAGE);
        // With no pay way the answer is a bare empty JSON array, not a typed wrapper.
        assertEquals("[]", next(price));
    }

    @Test
    public void anUnreachableServerGivesTheErrorJson() throws Exception {
        MainActivity activity = start("web");
        withServerDown(() -> {
            activity.getPriceTable(PACKAGE);
            Pujia8PayModel.Pujia8PriceGet get = new Gson().fromJson(next(price), Pujia8PayModel.Pujia8PriceGet.class);
            assertFalse(get.success);
            assertEquals("dorequestprice", get.pujiatype);
            assertTrue(get.errors, get.errors.contains("NoConnectionError"));
        });
    }

    @Test
    public void aRefusedRequestGivesAFailedAnswer() {
        MainActivity activity = start("web");
        activity.getPriceTable("com.unknown.game");
        Pujia8PayModel.Pujia8PriceGet get = new Gson().fromJson(next(price), Pujia8PayModel.Pujia8PriceGet.class);
        assertFalse(get.success);
        // The text is the pay server's own error for a package missing from its data, passed on
        // unchanged.
        assertEquals("unknown package com.unknown.game", get.errors);
        activity.getStoneTable("com.unknown.game");
        assertFalse(new Gson().fromJson(next(restore), Pujia8PayModel.Pujia8ReStoreGet.class).success);
    }

    @Test
    public void restoreListsWhatTheDeviceOwns() throws Exception {
        start("web").getStoneTable(PACKAGE);
        assertEquals("{vip=30.00(weimingmin)}", entries(next(restore), "dorequestnonconsumable").toString());
        MainActivity google = start("google");
        withServerDown(() -> {
            // Even with the google setting, restoring fails when the server is down, so this path
            // needs the server too.
            google.getStoneTable(PACKAGE);
            Pujia8PayModel.Pujia8ReStoreGet get = new Gson().fromJson(next(restore), Pujia8PayModel.Pujia8ReStoreGet.class);
            assertFalse(get.success);
            assertEquals("dorequestnonconsumable", get.pujiatype);
        });
    }
}
