// Stand-in for the TapDB statistics SDK: logs the session's start, resumes and stops under the tag TapDB.
package com.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

public class TapDB {
    public static void onStart(Activity activity, String appId, String channel, String gameVersion) {
        Log.i("TapDB", "start " + appId + " " + channel + " " + gameVersion);
    }

    public static void onResume(Activity activity) {
        Log.i("TapDB", "resume");
    }

    public static void onStop(Activity activity) {
        Log.i("TapDB", "stop");
    }
}
