/*
 * A title-less dialog that lists the two pay ways with their icons. A click passes the chosen way
 * and the product on to the activity. The activity decides what happens next, and tellCancel lets
 * whoever closes the dialog tell a choice from a cancel.
 */
package com.midatec.pujia8interface.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midatec.pujia8interface.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lets the player choose Alipay or WeChat Pay; closing it without a choice is a cancel. */
public class PaySelectedDialog extends Dialog {
    /**
     * WAYS and ICONS pair up by index: row i shows ICONS[i] beside WAYS[i], and a click on row i
     * passes WAYS[i] on.
     */
    private static final String[] WAYS = {"alipay", "wxpay"};
    private static final int[] ICONS = {R.drawable.midatec_pay_ali, R.drawable.midatec_pay_wx};
    /** true until a way is chosen */
    public boolean tellCancel = true;

    public PaySelectedDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; Android refuses it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_midatec_payselected);
    }

    /**
     * Call after construction, when the content view exists, so findViewById finds the list.
     */
    public void setPurchase(final Pujia8PayMainActivity activity, final Pujia8PayModel.Pujia8Product product) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < WAYS.length; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("image", ICONS[i]);
            row.put("text", WAYS[i]);
            rows.add(row);
        }
        ListView listView = findViewById(R.id.midatec_payselected_listview);
        // SimpleAdapter binds each map key to the view id at the same place in the two arrays:
        // "image" to the icon view and "text" to the text view.
        listView.setAdapter(new SimpleAdapter(getContext(), rows, R.layout.adapter_midatec_payselected,
                new String[]{"image", "text"},
                new int[]{R.id.midatec_payselected_image, R.id.midatec_payselected_text}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, so WAYS[position] is the way shown on that row; the
                // product is the one given to setPurchase.
                activity.selectWay(WAYS[position], product);
            }
        });
    }
}
