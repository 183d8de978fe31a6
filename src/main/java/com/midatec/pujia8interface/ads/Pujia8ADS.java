/*
 * Builds the ad channel list from a config model, adding an AdMob channel only when that section
 * is present, and merges channel permissions.
 */
package com.midatec.pujia8interface.ads;

import android.util.Log;

import com.midatec.pujia8interface.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Pujia8ADS extends Pujia8ADSBase {
    public Pujia8ADS(MainActivity activity) {
        super(activity);
    }

    public static List<String> getPermission() {
        Log.d("midatec", " list  getPermission  ");
        // The set removes duplicate permissions, so the returned order is not fixed.
        Set<String> p = new HashSet<>();
        p.addAll(AdmobADSCannel.getPermission());
        return new ArrayList<>(p);
    }

    @Override
    public void initChannelList(Pujia8ADSModel.MainModel model) {
        if (model.admob != null) {
            this.adsList.add(new AdmobADSCannel(this.activity, model.admob));
        }
    }
}
