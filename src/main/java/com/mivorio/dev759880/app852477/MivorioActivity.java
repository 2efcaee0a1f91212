package com.mivorio.dev759880.app852477;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Before anything of the subclass runs, onCreate applies the detail
 * style to a detail screen, sets the subclass's layout and shows the Up arrow when a parent screen
 * can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity())
            getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable())
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** Class names of the screens above this one. */
    public abstract String[] getParentClassNamesArray();

    /** The style applied over a detail screen's theme. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called by the ad service when an ad can be loaded late. */
    public void onDelayedAdLoad() {
    }

    /** Tells whether a screen has a parent screen that Up can go to. */
    public static class ParentChecker {
        /** True when the activity names an ancestor screen class that loads. */
        public boolean isReachable(MivorioActivity activity, String uiStyle) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not in this app; try the next one.
                }
            }
            return false;
        }
    }
}
