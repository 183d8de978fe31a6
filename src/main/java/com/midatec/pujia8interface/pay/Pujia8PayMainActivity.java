/*
 * Picks a payment route at startup and serves purchase, price and restore requests through it.
 * onCreate turns Pujia8MainData.data.payway into the payway code: 1 when GooglePay loads by
 * reflection, -1 when no route is configured or loading fails, and 0 otherwise, which shows
 * PaySelectedDialog to choose the alipay or wxpay channel. Prices and restores go to the pay
 * server over this activity's Volley queue, except that the Google route turns the server's SKU
 * list into a Google Play price query and hands restores to GooglePay. Every result leaves as a
 * JSON string through PayMessageUnity.
 */
package com.midatec.pujia8interface.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.initUI;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.channel.AliPayMidatec;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.midatec.pujia8interface.statistics.TAPDBActivity;
import com.midatec.pujia8interface.tools.TaskUtils;

public class Pujia8PayMainActivity extends TAPDBActivity {
    RequestQueue mRequestQueue;
    PayBase googlePay;
    /***********************
     * oncreat
     **********************/
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        mRequestQueue = Volley.newRequestQueue(this);
        //创建googlepay
        payway=0;
        // The match ignores case, so "Google" also selects the Google route; any other non-empty
        // value, e.g. "web", leaves payway at 0.
        if(Pujia8MainData.data.payway!=null&&Pujia8MainData.data.payway.equalsIgnoreCase("google")) {
            // Loading by name keeps the class optional: if it cannot be found or created, or its
            // onCreate throws an exception, payway becomes -1 and purchases are ignored.
            try {
                //通过反射加载googlepay
                googlePay = (PayBase) Class.forName("com.midatec.pujia8interface.pay.GooglePay").newInstance();
                googlePay.onCreate(this);
                payway=1;//google
            } catch (Exception e) {//没有加载google支付工具
                Log.e("midatec", "没有加载谷歌广告库 " + e.getMessage());
                payway=-1;
            }
        }else if(Pujia8MainData.data.payway==null||Pujia8MainData.data.payway.equalsIgnoreCase("")){//no
            payway=-1;

        }

        new initUI(this);
    }
    /***********************
     * dopurchase
     **********************/
    int payway=0;//0=web 1=google -1=no
    /**
     * With payway -1 the request is dropped without any buy message, so the caller gets no reply.
     */
    public void doPurchase(String json){

        if(payway==-1){
            return;
        }else if(payway==1){
            googlePay.doPurchase(json);
        }else{//发现弹窗界面
            // The dialog is shown before setPurchase hands it this activity and the parsed
            // product.
            Pujia8PayModel.Pujia8Product mobile=new Gson().fromJson(json,Pujia8PayModel.Pujia8Product.class);
            paySelectedDialog =new PaySelectedDialog(this);
            paySelectedDialog.show();
            paySelectedDialog.setPurchase(this,mobile);

            // selectWay clears tellCancel before it dismisses the dialog, so only a dismissal
            // without a chosen method reports CANCEL.
            paySelectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(paySelectedDialog.tellCancel){
                        callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL,"在选择界面取消","" ));//取消付款界面
                    }
                }
            });
        }
    }
    /***********************
     * 选择界面回调
     **********************/
    ProgressDialog waitingDialog;
    /**
     * The order matters: tellCancel must be false before dismiss, or the dismiss listener would
     * also send CANCEL for a purchase that is going ahead.
     */
    public void selectWay(String payWay, Pujia8PayModel.Pujia8Product mobile){
        paySelectedDialog .tellCancel=false;
        if(paySelectedDialog!=null){
            paySelectedDialog.dismiss();//结束界面
        }
        // The player cannot cancel this dialog; it closes only in callBackPurchase, or right away
        // for an unknown method.
        waitingDialog =new ProgressDialog(this);
        waitingDialog.setTitle("请稍候");
        waitingDialog.setMessage("等待中...");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();

        // Each channel object gets the shared request queue and the product; e.g. payWay "AliPay"
        // matches alipay because the comparison ignores case.
        if(payWay.equalsIgnoreCase("alipay")){
            new AliPayMidatec(this).getPujia8Purchase(mRequestQueue,mobile );
        }else if(payWay.equalsIgnoreCase("wxpay")){
            new WXPayMidatec(this).getPujia8Purchase(mRequestQueue,mobile );
        }else{//没有的支付方式
            // An unknown method closes the waiting dialog but sends no buy message.
            waitingDialog.dismiss();
        }
    }
    PaySelectedDialog paySelectedDialog;
    /***********************
     * 支付回调
     **********************/
    public void callBackPurchase(Pujia8PayModel.Pujia8PayModelOutput output){
        // Null when the selection dialog is cancelled before any method is chosen, hence the
        // check.
        if(waitingDialog!=null)
        waitingDialog.dismiss();//waiting over
        Toast.makeText(this, output.message, Toast.LENGTH_LONG).show();

        // Plain JSON, in the same format GooglePay.callBackPurchase sends, so the buy callback
        // sees one format from every route.
        PayMessageUnity.sendToAndroidBuyMessage(output.toLYLJson());
    }
    /**********************
     * 获取价格
     *************************/
    public static final String PUJIA8HTTPSURL = System.getProperty("pujia8.payurl", "https://pay.vendor.example/payment/unifiedpay/");
    public static String imei=null;
    public static String deviceId=null;
    /**
     * State dorequestprice asks the server for its product map; the same request serves both the
     * server-price route and, through getlist, the Google route.
     */
    public void getPriceTable(String packageName){
        if(payway==-1){//no
            // With no route the price callback gets a bare empty array, not the wrapped success
            // object the other paths send.
            PayMessageUnity.sendToAndroidPriceMessage("[]");
            return;
        }
        Pujia8PayModel model =new Pujia8PayModel();
        model.channeltag="midatec";
        model.imei= Pujia8PayMainActivity.imei;
        model.packageNew =packageName;
        model.bundle_id =packageName;
        model.deviceid=Pujia8PayMainActivity.deviceId;
        model.state ="dorequestprice";
        model.purchaseid="null";
        mRequestQueue.add(new Pujia8Request<>(Request.Method.POST,  PUJIA8HTTPSURL,
                Pujia8PayModel.Pujia8PriceGet.class,
               null,model,
                pujia8GetPriceListener(),
                pujia8GetPriceErrorListener()));
    }
    private Response.Listener<Pujia8PayModel.Pujia8PriceGet> pujia8GetPriceListener(){
        return new Response.Listener<Pujia8PayModel.Pujia8PriceGet>(){
            @Override
            public void onResponse(final Pujia8PayModel.Pujia8PriceGet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        // On the Google route only the server's SKU keys are used and the prices
                        // come from Google Play; otherwise the server's own prices are forwarded
                        // after Base64 decoding.
                        if(Pujia8PayMainActivity.this.payway==1){
                            Pujia8PayMainActivity.this.googlePay.getPriceTableList(response.getlist());
                        }else{
                            PayMessageUnity.sendToAndroidPriceMessage(response.getPrice());
                        }
                        return null;
                    }
                });
            }
        };
    }
    private Response.ErrorListener pujia8GetPriceErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures send success false, pujiatype dorequestprice and the Volley error text,
                // on either route.
                PayMessageUnity.sendToAndroidPriceMessage(Pujia8PayModel.Pujia8PriceGet.getError(volleyError.toString()));
            }
        };
    }
    /**********************
     * 恢复购买
     *************************/
    public void getStoneTable(String packageName){
        // With no route no restore message is sent at all.
        if(payway==-1){//no
            return;
        }
        if(payway==1){//google
            // The Google route delegates to GooglePay, which sends the same server request on its
            // own queue.
            googlePay.getStoneTable(packageName);
            return;
        }
        Pujia8PayModel model =new Pujia8PayModel();
        model.channeltag="midatec";
        model.imei= Pujia8PayMainActivity.imei;
        model.packageNew =packageName;
        model.bundle_id =packageName;
        model.deviceid=Pujia8PayMainActivity.deviceId;
        model.state ="dorequestnonconsumable";
        model.purchaseid="null";
        mRequestQueue.add(new Pujia8Request<>(Request.Method.POST,  PUJIA8HTTPSURL,
                Pujia8PayModel.Pujia8ReStoreGet.class,
                null,model,
                pujia8GetReStoreListener(),
                pujia8GetReStoreErrorListener()));
    }
    private Response.Listener<Pujia8PayModel.Pujia8ReStoreGet> pujia8GetReStoreListener(){
        return new Response.Listener<Pujia8PayModel.Pujia8ReStoreGet>(){
            @Override
            public void onResponse(final Pujia8PayModel.Pujia8ReStoreGet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        PayMessageUnity.sendToAndroidReStoreMessage(response.getPrice());
                        return null;
                    }
                });

            }
        };
    }
    private Response.ErrorListener pujia8GetReStoreErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                PayMessageUnity.sendToAndroidReStoreMessage(Pujia8PayModel.Pujia8ReStoreGet.getError(volleyError.toString()));
            }
        };
    }

}
