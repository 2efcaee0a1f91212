/*
 * Asks the package manager for each activity that answers the launcher intent in this package, and
 * builds each one through its launch lifecycle under Robolectric. It then polls the main looper
 * until every visible grid cell has a thumbnail or time runs out. Last, it prints the screen's
 * title, item count and column count, and each cell's place, size and photo.
 */
package com.mivorio.dev759880.app852477;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the device: starts each launcher activity that the
 * manifest names, as the launcher would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws if the manifest entry is not an Activity.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // A copy of the launcher intent with an explicit class keeps the launcher's action and
            // category for the activity to read.
            Activity activity = Robolectric.buildActivity(screen, new Intent(launcher).setClassName(app, info.activityInfo.name)).setup().get();
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // There are at most 100 rounds of 20 ms, about two seconds, and no failure on timeout;
            // unfinished cells print "no photo yet".
            for (int i = 0; i < 100 && !allShown(grid); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + info.activityInfo.name + ": \"" + activity.getTitle() + "\", "
                    + grid.getAdapter().getItemCount() + " photos in " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns");
            // Only attached children are listed, so cells scrolled off screen are left out.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                BitmapDrawable shown = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.thumbnail)).getDrawable();
                Bitmap bitmap = shown == null ? null : shown.getBitmap();
                // Masking with 0xFFFFFF drops alpha, so opaque red 0xFFFF0000 prints as #FF0000.
                System.out.println("  cell " + i + " at (" + cell.getLeft() + "," + cell.getTop() + ") " + cell.getWidth() + "x" + cell.getHeight() + " px: "
                        + (bitmap == null ? "no photo yet" : String.format("photo %dx%d, colour #%06X", bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(0, 0) & 0xFFFFFF)));
            }
        }
    }

    /**
     * Checks only attached children, so an empty grid counts as all shown.
     */
    private static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
                return false;
        return true;
    }
}
