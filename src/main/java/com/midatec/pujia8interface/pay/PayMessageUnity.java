/*
 * Static relay from the payment code to whoever registered the four Pujia8Fun callbacks for buy,
 * price, restore and rewarded-video messages; each send passes its string on unchanged, or
 * silently drops it while that callback is null.
 */
package com.midatec.pujia8interface.pay;

import android.util.Log;

public class PayMessageUnity {
    public static void sendToAndroidBuyMessage(String message){
        if(buy!=null)buy.fun(message);
    }
    public static Pujia8Fun buy;//购买回调


    public static void sendToAndroidPriceMessage(String message){
        Log.i("midatec","google price device "+message );
        if(price!=null)price.fun(message);
    }
    public static Pujia8Fun price;//价格回调
    /** 恢复购买回调*/
    public static void sendToAndroidReStoreMessage(String message){
        if(restore!=null)restore.fun(message);
    }
    public static Pujia8Fun restore;//恢复购买回调
    /** 激励视频回调*/
    public static void sendToAndroidMovieReward(String message){
        if(movie!=null)movie.fun(message);
    }
    public static Pujia8Fun movie;//激励视频回调
}
