// Stand-in for the AdMob SDK: a banner that a load fills with a plain view of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills, never calls onAdFailedToLoad and needs no unit id, unlike AdMob.
     */
    public void loadAd(AdRequest request) {
        MobileAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(MobileAds.adView(getContext()), new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
