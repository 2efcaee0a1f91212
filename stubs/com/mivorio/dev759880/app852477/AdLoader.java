package com.mivorio.dev759880.app852477;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: it puts one plain grey placeholder
 * in the ad layout, in place of what the layout held, and does nothing more.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdSettings.Position.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.Position position) {
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        adLayout.removeAllViews();
        adLayout.addView(placeholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
