/*
 * Tests the ad switcher through the AdMob channel built from the shipped settings. They check that
 * a banner is added and removed at the window level and that a channel with no keys hands every
 * kind over. They also check that the interstitial and the rewarded video are preloaded by init,
 * and the order in which the video reports its stages to the game.
 */
package com.midatec.pujia8interface.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.PluginTestBase;
import com.midatec.pujia8interface.Pujia8MainData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsTest extends PluginTestBase {
    /**
     * Banners are found among the views added straight to the activity's window manager.
     */
    private static List<AdView> banners(MainActivity activity) {
        List<AdView> banners = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof AdView) {
                banners.add((AdView) view);
            }
        }
        return banners;
    }

    /**
     * One bannerReady adds one banner view, and bannerClose removes it again.
     */
    @Test
    public void aBannerIsShownAtTheBottomAndClosed() {
        MainActivity activity = start(null);
        activity.pujia8ADS.bannerReady();
        idle();
        assertEquals(1, banners(activity).size());
        activity.pujia8ADS.bannerClose();
        idle();
        assertEquals(0, banners(activity).size());
    }

    /**
     * A second load on the shown banner must not add a second view, and bannerShow2 after
     * bannerDes2 must not bring it back.
     */
    @Test
    public void aRefreshedOrStoppedBannerIsNotAddedAgain() {
        MainActivity activity = start(null);
        activity.pujia8ADS.bannerReady();
        idle();
        banners(activity).get(0).loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, banners(activity).size());
        Pujia8ADSCannel channel = activity.pujia8ADS.adsList.get(0);
        channel.bannerDes2();
        channel.bannerShow2();
        assertEquals(0, banners(activity).size());
    }

    @Test
    public void aChannelWithoutKeysHandsOverAndStops() {
        Pujia8MainData.load(RuntimeEnvironment.getApplication());
        Pujia8ADSModel.AdmobADSModel admob = Pujia8MainData.data.ads.admob;
        admob.bannerkey = null;
        admob.interkey = "";
        admob.moviekey = " ";
        MainActivity activity = start(null);
        activity.pujia8ADS.bannerReady();
        idle();
        Pujia8ADSCannel channel = activity.pujia8ADS.adsList.get(0);
        // After handing over, all three kind flags are off, so no kind can come back to this
        // channel.
        assertFalse(channel.bannerEnable || channel.interEnable || channel.movieEnable);
        assertEquals(0, banners(activity).size());
        assertFalse(activity.pujia8ADS.intersAdIsReady() || activity.pujia8ADS.readyVideoAdIsReady());
        // The video channel gave up, so the game receives no movie answer at all.
        assertEquals(Collections.emptyList(), movie);
    }

    /**
     * init preloads the interstitial, so it is ready with no explicit request, and another is
     * ready again once the shown one is dismissed.
     */
    @Test
    public void anInterstitialIsPreloadedAndShown() {
        MainActivity activity = start(null);
        assertTrue(activity.pujia8ADS.intersAdIsReady());
        assertTrue(activity.pujia8ADS.intersAdShow(false));
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        assertTrue(activity.pujia8ADS.intersAdIsReady());
    }

    /**
     * One full show reports Ready, then present, reward and close, and finally Ready again once
     * the next video has been preloaded.
     */
    @Test
    public void aVideoReportsEachStage() {
        MainActivity activity = start(null);
        assertTrue(activity.pujia8ADS.readyVideoAdIsReady());
        assertTrue(activity.pujia8ADS.readyVideoAdShow(false));
        idle();
        assertEquals(Arrays.asList("Ready", "PUJIA8PRESENT", "PUJIA8SUCCESS", "PUJIA8CLOSE", "Ready"), movie);
    }

    /**
     * getPermission must list INTERNET exactly once.
     */
    @Test
    public void permissionsListInternetOnce() {
        assertEquals(Collections.singletonList("android.permission.INTERNET"), Pujia8ADS.getPermission());
    }
}
