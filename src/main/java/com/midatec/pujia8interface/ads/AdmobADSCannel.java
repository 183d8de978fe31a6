/*
 * Connects AdMob banner, interstitial and rewarded video ads to the shared channel base class. The
 * constructor copies the keys from an AdmobADSModel, and only a non-blank app id leads to
 * MobileAds.initialize and all four enable flags being set true. Each ready method builds its ad
 * object, or, when its flag is off or its key is blank, clears the flag and asks
 * activity.pujia8ADS to switch channel. The banner is added as its own window through
 * WindowManager once it loads; the show methods post to the UI thread and reload after a close.
 * Rewarded video events are forwarded as status strings through PayMessageUnity.
 */
package com.midatec.pujia8interface.ads;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.pay.PayMessageUnity;

import java.util.ArrayList;
import java.util.List;

public class AdmobADSCannel extends Pujia8ADSCannel {
    /**
     * Copied into a new list by getPermission, so callers cannot change this array through the
     * result.
     */
    private static String[] permissionlist = {"android.permission.INTERNET"};
    private InterstitialAd mInterstitialAd;
    private View mBannerView;
    private RewardedVideoAd mRewardedVideoAd;
    private ViewManager mWindowManager;
    /**
     * The constructor overwrites all four keys from the model, so a null model field leaves a null
     * key, which the ready methods treat like a blank one.
     */
    public String admobKey = "YOUR_ADMOB_APP_ID";
    public String admobBanner = "YOUR_ADMOB_BANNER_ID";
    public String admobInter = "YOUR_ADMOB_INTERSTITIAL_ID";
    public String admobMoive = "YOUR_ADMOB_REWARDED_ID";

    public AdmobADSCannel(MainActivity activity, Pujia8ADSModel model) {
        super(activity, model);
        // The model must be an AdmobADSModel; any other subtype throws ClassCastException here.
        Pujia8ADSModel.AdmobADSModel amodel = (Pujia8ADSModel.AdmobADSModel) model;
        this.admobKey = amodel.appid;
        this.admobBanner = amodel.bannerkey;
        this.admobInter = amodel.interkey;
        this.admobMoive = amodel.moviekey;
        // A null or blank app id returns before initialize, leaving the enable flags as the base
        // class set them.
        if (this.admobKey == null || this.admobKey.trim().equals("")) {
            return;
        }
        try {
            MobileAds.initialize(activity, this.admobKey);
            this.enable = true;
            this.bannerEnable = true;
            this.interEnable = true;
            this.movieEnable = true;
        } catch (Exception e) {
            this.enable = false;
        }
    }

    public static List<String> getPermission() {
        Log.d("midatec", " list  getPermission  ");
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < permissionlist.length; i++) {
            tempList.add(permissionlist[i]);
        }
        return tempList;
    }

    @Override
    public void bannerReady2() {
        if (this.bannerEnable && this.admobBanner != null && !this.admobBanner.trim().equals("")) {
            // The old banner is detached with the old window manager before mBannerView is
            // replaced, otherwise it would stay on screen with no reference left to remove it.
            if (this.mBannerView != null && this.mBannerView.getParent() != null) {
                this.mWindowManager.removeView(this.mBannerView);
            }
            this.mWindowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
            AdView admobView = new AdView(this.activity);
            admobView.setAdSize(AdSize.BANNER);
            admobView.setAdUnitId(this.admobBanner);
            this.mBannerView = admobView;
            admobView.loadAd(new AdRequest.Builder().build());
            admobView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    Log.e("midatec", "load admob banner error : " + error);
                    // A failed load tears the banner down and clears bannerEnable, which moves the
                    // banner to another channel.
                    AdmobADSCannel.this.bannerDes2();
                }

                @Override
                public void onAdLoaded() {
                    // Runs after every successful load, including refreshes; bannerShow2 ignores
                    // the call while the view is still attached.
                    AdmobADSCannel.this.bannerShow2();
                }

                @Override
                public void onAdLeftApplication() {
                    Log.d("midatec", "banner click : ");
                    AdmobADSCannel.this.bannerClose2();
                    // Hide the banner after a click and show it again five minutes later
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300000L);
                            } catch (Exception e) {
                                Log.e("midatec", "banner click exce ");
                            } finally {
                                // Runs from finally, so the banner is re-shown even when the sleep
                                // is interrupted, and addView is posted to the UI thread instead
                                // of running on this worker thread.
                                AdmobADSCannel.this.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdmobADSCannel.this.bannerShow2();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            });
            return;
        }
        // Reached when the banner flag is off or the key is blank.
        bannerDes2();
    }

    @Override
    public void bannerDes2() {
        // With bannerEnable false, any later bannerReady2 call goes straight back here.
        this.bannerEnable = false;
        if (this.mWindowManager != null) {
            if (this.mBannerView != null && this.mBannerView.getParent() != null) {
                this.mWindowManager.removeView(this.mBannerView);
            }
            // A null window manager makes bannerShow2 skip, so the delayed re-show after a click
            // does nothing once the banner is destroyed.
            this.mWindowManager = null;
        }
        this.activity.pujia8ADS.changeBanner();
    }

    @Override
    public void bannerShow2() {
        // Skipped once bannerDes2 has dropped the window manager, and while the view is still
        // attached, as when a banner refresh loads again.
        if (this.mBannerView != null && this.mWindowManager != null && this.mBannerView.getParent() == null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Not focusable, so the banner does not take key input.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.mWindowManager.addView(this.mBannerView, lp);
        }
    }

    @Override
    public void bannerClose2() {
        // Unlike bannerDes2, this keeps the window manager, so bannerShow2 can attach the same
        // view again.
        if (this.mBannerView != null && this.mBannerView.getParent() != null) {
            this.mWindowManager.removeView(this.mBannerView);
        }
    }

    @Override
    public boolean intersAdShow(boolean onlyCalc) {
        if (intersAdIsReady()) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdmobADSCannel.this.mInterstitialAd.show();
                }
            });
            // True means the show was posted to the UI thread, not that the ad has appeared yet.
            return true;
        }
        return false;
    }

    @Override
    public boolean intersAdIsReady() {
        try {
            if (this.mInterstitialAd == null) {
                return false;
            }
            return this.mInterstitialAd.isLoaded();
        } catch (Exception e) {
            // An exception from isLoaded is reported as ready, so intersAdShow still posts show().
            return true;
        }
    }

    @Override
    public void intersAdReady() {
        if (this.interEnable && this.admobInter != null && !this.admobInter.trim().equals("")) {
            // Each call creates a fresh InterstitialAd and drops any earlier one together with its
            // listener.
            this.mInterstitialAd = new InterstitialAd(this.activity);
            this.mInterstitialAd.setAdUnitId(this.admobInter);
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            this.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // Reloading after each close keeps the same object ready for the next
                    // intersAdShow.
                    AdmobADSCannel.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int error) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
            return;
        }
        // Clears the flag so the next call also lands here, then hands interstitials to another
        // channel.
        this.interEnable = false;
        this.activity.pujia8ADS.changeInter();
    }

    @Override
    public boolean readyVideoAdShow(boolean onlyCalc) {
        if (readyVideoAdIsReady()) {
            Log.i("midatec + ", " admob  adshow ");
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdmobADSCannel.this.mRewardedVideoAd.show();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean readyVideoAdIsReady() {
        try {
            if (this.mRewardedVideoAd == null) {
                return false;
            }
            return this.mRewardedVideoAd.isLoaded();
        } catch (Exception e) {
            // As with interstitials, an exception is treated as loaded.
            return true;
        }
    }

    @Override
    public void readyVideoAdReady() {
        if (this.movieEnable && this.admobMoive != null && !this.admobMoive.trim().equals("")) {
            // The listener below is replaced on each call, so only the latest registration
            // receives events.
            this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.activity);
            this.mRewardedVideoAd.loadAd(this.admobMoive, new AdRequest.Builder().build());
            this.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.i("pujia8ali", "onReadyAd");
                    // Each listener event maps to one status string sent to the game: Ready,
                    // PUJIA8PRESENT, PUJIA8CLOSE, PUJIA8CLICK, PUJIA8FAIL or PUJIA8SUCCESS.
                    PayMessageUnity.sendToAndroidMovieReward("Ready");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.i("pujia8ali", "onShowAd");
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8PRESENT");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.i("pujia8ali", "onCloseAd");
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLOSE");
                    // Starts the next load as soon as a video closes, so a new Ready follows when
                    // it arrives.
                    AdmobADSCannel.this.mRewardedVideoAd.loadAd(AdmobADSCannel.this.admobMoive, new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.i("pujia8ali", "onClickAd");
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLICK");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int error) {
                    Log.i("pujia8ali", "onErrorAd admob code=" + error);
                    // A failed load only reports PUJIA8FAIL; it neither reloads nor switches
                    // channel.
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8FAIL");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.i("pujia8ali", "onCompletedAd");
                    // Success is signalled on completion; onRewarded sends nothing.
                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
                }

                @Override
                public void onRewarded(RewardItem reward) {
                }

                @Override
                public void onRewardedVideoStarted() {
                }
            });
            return;
        }
        // Reached when movieEnable is off or the rewarded key is blank; movies then move to
        // another channel.
        this.movieEnable = false;
        this.activity.pujia8ADS.changeMovie();
    }
}
