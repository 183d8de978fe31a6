// Stand-in: this class is not in the support library; the game's build brings it. Here it only takes the activity.
package android.support.v4.util;

import android.app.Activity;

public class initUI {
    public initUI(Activity activity) {
    }
}
