/*
 * Keeps, for each of the three kinds of ad, the index in adsList of the channel now serving it,
 * and moves that index forward when a channel gives up. A subclass must fill adsList in
 * initChannelList before init preloads anything, and init is where that order is fixed. The game
 * asks whether an ad is ready and shows it through the current index. An index of -1 means no
 * channel is left, and every query then answers false without touching adsList.
 */
package com.midatec.pujia8interface.ads;

import com.midatec.pujia8interface.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad switcher: each kind of ad (banner, interstitial, video) is served by one channel of
 * adsList at a time, and moves on to the next channel whose flag is still on when that one gives up.
 */
public abstract class Pujia8ADSBase {
    protected MainActivity activity;
    protected List<Pujia8ADSCannel> adsList = new ArrayList<>();
    /**
     * -1 means no channel yet; next starts its search at index + 1, so from -1 it starts at
     * channel 0.
     */
    private int banner = -1;
    private int inter = -1;
    private int movie = -1;

    public Pujia8ADSBase(MainActivity activity) {
        this.activity = activity;
    }

    public abstract void initChannelList(Pujia8ADSModel.MainModel model);

    /** Lists the channels and preloads the interstitial and the video on the first channel that has them. */
    public void init(Pujia8ADSModel.MainModel model) {
        // adsList must be filled before the change calls, or next finds nothing and both indexes
        // stay -1.
        initChannelList(model);
        changeInter();
        changeMovie();
    }

    /** The next channel after current whose ads are on and whose flag is on, or -1. */
    private int next(int current, int kind) {
        // Example: with channel 0 switched off and channel 1 on with interEnable set, next(-1, 1)
        // skips 0 and returns 1; next(1, 1) then returns -1 if there is no channel after it.
        for (int i = current + 1; i < adsList.size(); i++) {
            Pujia8ADSCannel cannel = adsList.get(i);
            // kind 0 reads the banner flag, 1 the interstitial flag, and anything else the video
            // flag.
            boolean flag = kind == 0 ? cannel.bannerEnable : kind == 1 ? cannel.interEnable : cannel.movieEnable;
            if (cannel.enable && flag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called when the current banner channel gives up; after the last channel the index is -1, and
     * a later call starts the search again from channel 0.
     */
    public void changeBanner() {
        banner = next(banner, 0);
        if (banner >= 0) {
            adsList.get(banner).bannerReady2();
        }
    }

    public void changeInter() {
        inter = next(inter, 1);
        if (inter >= 0) {
            adsList.get(inter).intersAdReady();
        }
    }

    public void changeMovie() {
        movie = next(movie, 2);
        if (movie >= 0) {
            adsList.get(movie).readyVideoAdReady();
        }
    }

    /** Loads a banner on the first channel that has one and shows it at the bottom. */
    public void bannerReady() {
        // Posted to the UI thread, so both the index reset and the channel's banner work happen
        // there whatever thread the game calls from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting to -1 makes every new banner request begin again at the first channel
                // still switched on, not at the one used last time.
                banner = -1;
                changeBanner();
            }
        });
    }

    public void bannerClose() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no banner channel left there is nothing to close, and the call does
                // nothing.
                if (banner >= 0) {
                    adsList.get(banner).bannerClose2();
                }
            }
        });
    }

    public boolean intersAdIsReady() {
        return inter >= 0 && adsList.get(inter).intersAdIsReady();
    }

    public boolean intersAdShow(boolean onlyCalc) {
        // onlyCalc is passed straight to the channel; the result is false when no channel is left.
        return inter >= 0 && adsList.get(inter).intersAdShow(onlyCalc);
    }

    public boolean readyVideoAdIsReady() {
        return movie >= 0 && adsList.get(movie).readyVideoAdIsReady();
    }

    public boolean readyVideoAdShow(boolean onlyCalc) {
        return movie >= 0 && adsList.get(movie).readyVideoAdShow(onlyCalc);
    }
}
