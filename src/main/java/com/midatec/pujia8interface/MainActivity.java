/*
 * Starts the game's host activity: it reads the settings first so Pujia8MainData.data is set for
 * the rest of start-up, lets the pay superclass start, then builds the ad switcher and feeds it
 * the ads part of those settings.
 */
package com.midatec.pujia8interface;

import android.os.Bundle;

import com.midatec.pujia8interface.ads.Pujia8ADS;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;

/** The game's launcher activity: settings, pay way, statistics and ads. */
public class MainActivity extends Pujia8PayMainActivity {
    public Pujia8ADS pujia8ADS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Pujia8MainData.load(this);
        super.onCreate(savedInstanceState);
        pujia8ADS = new Pujia8ADS(this);
        pujia8ADS.init(Pujia8MainData.data.ads);
    }
}
