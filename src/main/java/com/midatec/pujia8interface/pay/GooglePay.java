/*
 * Wraps the Google Play Billing client and a Volley queue to buy in-app products, look up their
 * prices and ask the pay server for restorable purchases. The hosting activity creates it by
 * reflection and must call onCreate first, since that sets the activity, request queue, consumable
 * map and billing client every other method uses. Purchase results arrive later through the
 * billing listener and, like price and restore results, leave only as JSON strings through the
 * PayMessageUnity callbacks. A connection flag written by the setup callbacks decides whether
 * doPurchase can launch a flow, and price lookups reconnect on their own when the service reports
 * a disconnect.
 */
package com.midatec.pujia8interface.pay;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.tools.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GooglePay extends PayBase {
    /**
     * Set true by any finished billing setup, whatever its response code, and false on disconnect;
     * doPurchase reads it to choose between launching the flow and reconnecting.
     */
    boolean mIsServiceConnected;
    private BillingClient mBillingClient;
    RequestQueue mRequestQueue;
    /**
     * Needed because Pujia8PayMainActivity creates this class with
     * Class.forName(...).newInstance(); nothing is set up until onCreate runs.
     */
    public GooglePay(){

    }
    /**
     * Assigned only in onCreate; toasts and launchBillingFlow use it, so they need onCreate to
     * have run.
     */
    Pujia8PayMainActivity activity;
    public GooglePay(Pujia8PayMainActivity activity){
        super(activity);
    }
    /***********************
     * oncreat
     **********************/
    public void onCreate(final Pujia8PayMainActivity activity){
        this.activity=activity;
        // A queue separate from the activity's own; getStoneTable posts its restore request here.
        mRequestQueue = Volley.newRequestQueue(this.activity);
        consume=new HashMap<String, Boolean>();
        // This listener receives the outcome of every launchBillingFlow call, and each outcome
        // becomes one Pujia8PayModelOutput sent to the buy callback.
        mBillingClient = BillingClient.newBuilder(this.activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK) {//交易完成
                    // One SUCCESS message per purchased SKU is sent before any consume call;
                    // consumeAsync gets no listener, so its result never reaches the caller.
                    for(Purchase purchase :purchases){
                        callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.SUCCESS,"right",purchase.getSku()));
                        // Only SKUs that doPurchase recorded as consumable are consumed; a SKU
                        // missing from the map, such as one not requested through doPurchase in
                        // this session, is reported but not consumed here.
                        if(consume.containsKey(purchase.getSku())&&consume.get(purchase.getSku())){//如果是消耗品，消耗掉
                            mBillingClient.consumeAsync(purchase.getPurchaseToken(),null);
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {//取消付款
                    // Cancel and fail carry an empty product id; the purchases list is not read on
                    // these paths.
                    callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.CANCEL,"cancel",""));

                } else {//交易失败
                    callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.FAIL,"fail",""));

                }
            }
        }).build();
        // The connection is started here and nothing waits for it, so a purchase requested right
        // after onCreate can still find the flag false and get a FAIL reply.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {//連接完成
                Log.i("midatec","google connect"+billingResponseCode);
                mIsServiceConnected = true;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }
    /**
     * Maps SKU to its consumable flag as given by the first doPurchase call for that SKU; later
     * calls with a different flag do not overwrite it.
     */
    HashMap<String,Boolean> consume;
    /**发起支付*/
    public void doPurchase(String json){
        // The JSON must match Pujia8Product, e.g. {"purchaseID":"gem100","isConsumable":true}.
        Pujia8PayModel.Pujia8Product mobile=new Gson().fromJson(json,Pujia8PayModel.Pujia8Product.class);
        if (!consume.containsKey(mobile.purchaseID)) {
            consume.put(mobile.purchaseID, mobile.isConsumable);
        }
        if (mIsServiceConnected) {
            if (mBillingClient == null) {
                callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.FAIL,"client null",mobile.purchaseID));//支付失败
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(mobile.purchaseID)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            // Only INAPP products are requested; the outcome arrives later in the
            // PurchasesUpdatedListener, not from this call.
            mBillingClient.launchBillingFlow(activity, flowParams);


        } else {
            // When not connected the purchase is not queued: a new connection is started and FAIL
            // is reported at once, so the caller must retry after setup finishes.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {//連接完成
                    mIsServiceConnected = true;
                }

                @Override
                public void onBillingServiceDisconnected() {
                    mIsServiceConnected = false;
                }
            });
            callBackPurchase(new Pujia8PayModel.Pujia8PayModelOutput(Pujia8PayModel.Pujia8PayModelOutput.State.FAIL,"service not connect",mobile.purchaseID));//支付失败

        }

    }
    /***********************
     * 支付回调
     **********************/
    public void callBackPurchase(Pujia8PayModel.Pujia8PayModelOutput output){
        // Shows the output message to the player, then passes the output's plain JSON, not Base64,
        // to the buy callback.
        Toast.makeText(activity, output.message, Toast.LENGTH_LONG).show();
        PayMessageUnity.sendToAndroidBuyMessage(output.toLYLJson());
    }
    /**********************
     * 获取价格
     *************************/
    public void getPriceTableList(final List<String> packlist){
        // A null list, e.g. when Pujia8PriceGet.getlist failed to decode the server reply, ends
        // here with no price message sent at all.
        if(packlist==null){
            return;
        }
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(packlist).setType(BillingClient.SkuType.INAPP);
        // Asks Google Play for the price and title of each SKU; the answer is delivered to the
        // listener below.
        mBillingClient.querySkuDetailsAsync(paramsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(
                            int responseCode, List<SkuDetails> skuDetailsList) {
                        List<Pujia8PayModel.Mapdata> prices=new ArrayList<>();
                        Log.i("midatec","google price back "+responseCode+"   "+ skuDetailsList+"   "+(skuDetailsList==null?0:skuDetailsList.size()));
                        // A disconnected service triggers one reconnect-and-query pass in
                        // getPriceAgain instead of a reply with an empty list.
                        if(responseCode==BillingClient.BillingResponse.SERVICE_DISCONNECTED){
                            getPriceAgain(packlist);
                            return;
                        }
                        // Any other failure, a null list or an empty one still produces a success
                        // message whose value is the empty array "[]".
                        if (responseCode == BillingClient.BillingResponse.OK&&skuDetailsList!=null&&!skuDetailsList.isEmpty()) {
                            for(SkuDetails skuDetails:skuDetailsList){
                                prices.add(new Pujia8PayModel.Mapdata(skuDetails.getSku(),skuDetails.getPrice(), skuDetails.getTitle()));
                            }
                        }
                        Pujia8PayModel.Pujia8PriceGet get=new Pujia8PayModel.Pujia8PriceGet();
                        get.pujiatype="price";
                        get.success=true;
                        // value holds the price list as a nested JSON string, so the message is
                        // JSON with a JSON string inside, e.g.
                        // {"success":true,"pujiatype":"price","value":"[...]"}.
                        get.value=new Gson().toJson(prices);
                        PayMessageUnity.sendToAndroidPriceMessage(new Gson().toJson(get));
                    }
                });
    }
    /**
     * Repeats the price query after reconnecting; it does not retry on a second disconnect, and if
     * setup returns anything but OK no price message is sent.
     */
    public void getPriceAgain(final List<String> packlist){

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {//連接完成
                Log.i("midatec","google connect2"+billingResponseCode);
                mIsServiceConnected = true;
                if(billingResponseCode==BillingClient.BillingResponse.OK){
                    SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                    paramsBuilder.setSkusList(packlist).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(paramsBuilder.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(
                                        int responseCode, List<SkuDetails> skuDetailsList) {
                                    List<Pujia8PayModel.Mapdata> prices=new ArrayList<>();
                                    Log.i("midatec","google price back "+responseCode+"   "+ skuDetailsList+"   "+(skuDetailsList==null?0:skuDetailsList.size()));
                                    if (responseCode == BillingClient.BillingResponse.OK&&skuDetailsList!=null&&!skuDetailsList.isEmpty()) {
                                        for(SkuDetails skuDetails:skuDetailsList){
                                            prices.add(new Pujia8PayModel.Mapdata(skuDetails.getSku(),skuDetails.getPrice(), skuDetails.getTitle()));
                                        }
                                    }
                                    Pujia8PayModel.Pujia8PriceGet get=new Pujia8PayModel.Pujia8PriceGet();
                                    get.pujiatype="price";
                                    get.success=true;
                                    get.value=new Gson().toJson(prices);
                                    PayMessageUnity.sendToAndroidPriceMessage(new Gson().toJson(get));
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }

        });
    }
    /**
     * The pay server endpoint can be overridden with the pujia8.payurl system property, read once
     * when the class loads.
     */
    public static final String PUJIA8HTTPSURL = System.getProperty("pujia8.payurl", "https://pay.vendor.example/payment/unifiedpay/");
    /**********************
     * 恢复购买
     *************************/

    public static String imei=null;
    /**
     * Static and null until set from outside; the restore request sends whatever imei and deviceId
     * hold at call time.
     */
    public static String deviceId=null;
    /**
     * Asks the pay server, not Google Play, for non-consumable purchases tied to this package and
     * device; state selects the restore action and purchaseid is the literal text null.
     */
    public void getStoneTable(String packageName){
        Pujia8PayModel model =new Pujia8PayModel();
        model.channeltag="midatec";
        model.imei= GooglePay.imei;
        model.packageNew =packageName;
        model.bundle_id =packageName;
        model.deviceid= GooglePay.deviceId;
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
                // Decoding and forwarding run in an AsyncTask, so the restore callback is invoked
                // off the main thread; getPrice turns the Base64 map in value into a JSON list of
                // key/price entries.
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
                // Network or parse failures reply at once on the listener thread with success
                // false and the Volley error text in errors.
                PayMessageUnity.sendToAndroidReStoreMessage(Pujia8PayModel.Pujia8ReStoreGet.getError(volleyError.toString()));
            }
        };
    }
}
