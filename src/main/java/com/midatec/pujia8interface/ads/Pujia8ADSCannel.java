/*
 * One ad network behind the switcher. Its flags tell Pujia8ADSBase.next whether the channel may
 * serve a kind of ad. A channel that cannot serve a kind turns that flag off and calls the
 * switcher's matching change method, which picks the next channel.
 */
package com.midatec.pujia8interface.ads;

import com.midatec.pujia8interface.MainActivity;

/** One ads channel; a flag that goes off hands that kind of ad over to the next channel. */
public abstract class Pujia8ADSCannel {
    public MainActivity activity;
    /**
     * For the channel's own keys, as a subclass of Pujia8ADSModel such as AdmobADSModel.
     */
    public Pujia8ADSModel model;
    /**
     * Master switch: next skips the channel while this is false, whatever the three kind flags
     * say.
     */
    public boolean enable;
    /**
     * Turning this off also keeps bannerReady, which restarts its search at channel 0, from
     * picking this channel again.
     */
    public boolean bannerEnable;
    public boolean interEnable;
    public boolean movieEnable;

    public Pujia8ADSCannel(MainActivity activity, Pujia8ADSModel model) {
        this.activity = activity;
        this.model = model;
    }

    /** Loads a banner, shown at the bottom once loaded. */
    public abstract void bannerReady2();

    /** Gives up banners here and hands over through changeBanner. */
    public abstract void bannerDes2();

    public abstract void bannerShow2();

    public abstract void bannerClose2();

    public abstract boolean intersAdShow(boolean onlyCalc);

    public abstract boolean intersAdIsReady();

    /** Preloads an interstitial, or hands over through changeInter. */
    public abstract void intersAdReady();

    public abstract boolean readyVideoAdShow(boolean onlyCalc);

    public abstract boolean readyVideoAdIsReady();

    /** Preloads a rewarded video, or hands over through changeMovie. */
    public abstract void readyVideoAdReady();
}
