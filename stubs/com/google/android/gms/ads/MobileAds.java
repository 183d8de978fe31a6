// Stand-in for the AdMob SDK, an ad network that fills every request with a plain view; listeners are
// called on the UI thread, after the call that asked, as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }

    /**
     * Gives a new ad on each call, unlike AdMob, which gives one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** The plain view that stands in for an ad. */
    static View adView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(255, 193, 7));
        return view;
    }
}
