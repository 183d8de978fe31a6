/*
 * Reports the Unity player activity's start, resume and stop to TapDB. It uses the TapDB id from
 * the shared settings.
 */
package com.midatec.pujia8interface.statistics;

import android.os.Bundle;

import com.midatec.pujia8interface.Pujia8MainData;
import com.tapdb.sdk.TapDB;
import com.unity3d.player.UnityPlayerActivity;

/** The Unity player activity with its session reported to TapDB. */
public class TAPDBActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads Pujia8MainData.data without loading it, so load must already have run in this
        // process, or data is null here.
        TapDB.onStart(this, Pujia8MainData.data.tapdbid, "midatec", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TapDB.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TapDB.onStop(this);
    }
}
