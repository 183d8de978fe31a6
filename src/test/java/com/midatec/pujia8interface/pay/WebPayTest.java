/*
 * Drives purchases under the web pay way through the dialog that offers the pay ways. doPurchase
 * sends the product as JSON and takes the newest dialog, choose checks a row's label and clicks
 * it, and answer reads the next purchase answer as a Pujia8PayModelOutput. The outcome is set by
 * the stubs: PayTask and WXAPIFactory answer unpaid unless setTestPaid(true) was called, and
 * WeChat's answer comes back only through WXPayEntryActivity.
 */
package com.midatec.pujia8interface.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.PluginTestBase;
import com.midatec.pujia8interface.R;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput.State;
import com.midatec.pujia8interface.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebPayTest extends PluginTestBase {
    private MainActivity activity;

    @Before
    public void startWeb() {
        activity = start("web");
    }

    /** Buys the product and returns the dialog that offers the pay ways. */
    private PaySelectedDialog doPurchase(String product, boolean consumable) {
        // Built by concatenation, so a product name with a quote in it would break the JSON.
        activity.doPurchase("{\"purchaseID\":\"" + product + "\",\"name\":\"" + product + "\",\"isConsumable\":" + consumable + "}");
        return (PaySelectedDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the row of the pay way and checks that the row names it. */
    private static void choose(PaySelectedDialog dialog, int position, String way) {
        ListView list = dialog.findViewById(R.id.midatec_payselected_listview);
        // A null convertView makes the adapter build a fresh row, which is both checked and
        // clicked.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(way, ((TextView) row.findViewById(R.id.midatec_payselected_text)).getText().toString());
        list.performItemClick(row, position, position);
    }

    private Pujia8PayModel.Pujia8PayModelOutput answer() {
        return new Gson().fromJson(next(buy), Pujia8PayModel.Pujia8PayModelOutput.class);
    }

    @Test
    public void closingTheDialogIsCancel() {
        doPurchase("gold100", true).cancel();
        assertEquals(State.CANCEL, answer().success);
    }

    @Test
    public void alipayAnswersCancelUnpaidAndSuccessPaid() {
        // Row 0 is alipay and row 1 is wxpay; unpaid, the Alipay stub answers 6001, which is
        // expected as CANCEL.
        choose(doPurchase("gold100", true), 0, "alipay");
        assertEquals(State.CANCEL, answer().success);
        // The flag is static, so it stays set for later purchases until it is reset.
        PayTask.setTestPaid(true);
        choose(doPurchase("gold100", true), 0, "alipay");
        Pujia8PayModel.Pujia8PayModelOutput output = answer();
        assertEquals(State.SUCCESS, output.success);
        assertEquals("gold100", output.produceid);
        assertEquals(false, ((Pujia8PayMainActivity) activity).waitingDialog.isShowing());
    }

    @Test
    public void wechatAnswersThroughTheEntryActivity() {
        WXAPIFactory.setTestPaid(true);
        choose(doPurchase("gold500", true), 1, "wxpay");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // Creating the entry activity with the started intent carries the stub's errCode extra to
        // handleIntent and onResp, which gives the answer read next.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals(State.SUCCESS, answer().success);
    }

    @Test
    public void anOwnedNonConsumableIsBought() {
        choose(doPurchase("vip", false), 0, "alipay");
        // vip is expected as BOUGHT because the pay server marks a purchase as already made when
        // the product is non-consumable and the device owns it.
        assertEquals(State.BOUGHT, answer().success);
    }

    @Test
    public void anUnreachableServerIsFail() throws Exception {
        withServerDown(() -> {
            choose(doPurchase("gold100", true), 1, "wxpay");
            assertEquals(State.FAIL, answer().success);
        });
    }
}
