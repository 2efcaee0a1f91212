/*
 * Starts another screen by passing the intent straight to the given activity.
 */
package com.mivorio.dev759880.app852477;

import android.app.Activity;
import android.content.Intent;

final class ActivityNavigator {
    private ActivityNavigator() {
    }

    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
