// Stand-in for the AdMob SDK: the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
