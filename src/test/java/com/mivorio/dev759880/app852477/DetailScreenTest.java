/*
 * Runs each test once per gallery, opening that gallery's detail screen with the index_position
 * extra, as the index screen would. The constructor reads the photo, title and caption arrays from
 * resources. Pages are found among the pager's live children by matching their title text, so a
 * page the pager has not built reads as null. The tests cover the starting page and its photo,
 * hiding captions and keeping that choice through recreation, sharing, the storage-permission flow
 * for setting a wallpaper, the long-press menu, the detail style, and a device that can't set a
 * wallpaper.
 */
package com.mivorio.dev759880.app852477;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The two detail screens, each opened as its index screen opens it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DetailScreenTest extends ScreenTest {
    /**
     * Each row holds the name used in the test name, the detail activity class, then the resource
     * ids of its photo file, title and caption arrays.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery176620", Gallery176620_Content.class, R.array.Gallery176620_photo_files,
                        R.array.Gallery176620_photo_titles, R.array.Gallery176620_photo_captions},
                {"Gallery177182", Gallery177182_Content.class, R.array.Gallery177182_photo_files,
                        R.array.Gallery177182_photo_titles, R.array.Gallery177182_photo_captions}});
    }

    private final Class<? extends Activity> screen;
    private final String[] photos;
    private final String[] titles;
    private final String[] captions;

    /**
     * Arguments arrive in the order of a row from galleries(); the gallery name goes to the base
     * class, and the three array ids are turned into strings here.
     */
    public DetailScreenTest(String gallery, Class<? extends Activity> screen, int photos, int titles, int captions) {
        super(gallery);
        this.screen = screen;
        this.photos = app.getResources().getStringArray(photos);
        this.titles = app.getResources().getStringArray(titles);
        this.captions = app.getResources().getStringArray(captions);
    }

    private ActivityController<? extends Activity> open(int position) {
        // setup() takes the activity through create, start and resume, so its views and menu exist
        // before a test reads them.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("index_position", position)).setup();
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The live page showing the given photo, found by its title; null when it isn't made. */
    private View page(Activity activity, int position) {
        ViewPager pager = pager(activity);
        // Only pages the pager has attached are searched. With the default offscreen limit of one,
        // opening at 0 builds pages 0 and 1 only, so page 2 reads as null until the pager moves.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (titles[position].equals(((TextView) page.findViewById(R.id.title)).getText().toString()))
                return page;
        }
        return null;
    }

    private View caption(Activity activity, int position) {
        // Throws NullPointerException when the page isn't built, so callers ask only for positions
        // within one of the current item.
        return page(activity, position).findViewById(R.id.caption);
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleAndCaption() throws Exception {
        final Activity activity = open(2).get();
        // The adapter holds one page per photo, and the screen starts on the position it was
        // given.
        assertEquals(photos.length, pager(activity).getAdapter().getCount());
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals(captions[2], ((TextView) caption(activity, 2)).getText().toString());
        assertEquals(View.VISIBLE, caption(activity, 2).getVisibility());
        final ImageView photo = (ImageView) page(activity, 2).findViewById(R.id.photo);
        // The photo loads in the background, so the test waits for a drawable before it compares
        // colours.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(assetColour(assetFolder + photos[2]), shownColour(photo));

        // Opened with no position, it starts on the first photo.
        assertEquals(0, pager(Robolectric.buildActivity(screen).setup().get()).getCurrentItem());
    }

    @Test
    public void captionsMenuHidesAndShowsCaptionsAndTheChoiceIsKept() {
        ActivityController<? extends Activity> controller = open(0);
        Activity activity = controller.get();
        // The first toggle hides the captions. Current page 0 fades out, so it carries an
        // animation; offscreen page 1 changes without one.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, caption(activity, 0).getVisibility());
        assertNotNull(caption(activity, 0).getAnimation());
        assertEquals(View.GONE, caption(activity, 1).getVisibility());
        assertNull(caption(activity, 1).getAnimation());
        // A page made after the choice takes it.
        assertNull(page(activity, 2));
        // Jumping to 2 without a smooth scroll builds page 2 at once, and that page must read the
        // hidden state.
        pager(activity).setCurrentItem(2, false);
        assertEquals(View.GONE, caption(activity, 2).getVisibility());

        // The second toggle shows the captions again on every page that is built.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(activity, 1).getVisibility());
        assertEquals(View.VISIBLE, caption(activity, 2).getVisibility());

        // The third toggle hides them again. Recreation must then restore both the current item 2
        // and the hidden state from saved state.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals(View.GONE, caption(activity, 1).getVisibility());
        assertEquals(View.GONE, caption(activity, 2).getVisibility());
        // Page 0 lies outside the rebuilt window around item 2, so it is built only now, and it
        // must still take the saved choice.
        pager(activity).setCurrentItem(0, false);
        assertEquals(View.GONE, caption(activity, 0).getVisibility());
    }

    @Test
    public void shareActionOnTheActionBarSharesTheCurrentPhoto() {
        Activity activity = open(1).get();
        // Share shows in the action bar as an item view with an icon, so it is found in the decor
        // view and clicked directly.
        ActionMenuItemView share = (ActionMenuItemView) activity.getWindow().getDecorView().findViewById(R.id.share);
        assertNotNull(share.getItemData().getIcon());
        share.performClick();
        assertSharesAsset(shadowOf(activity).getNextStartedActivity(), assetFolder + photos[1]);
    }

    @Test
    public void wallpaperMenuExplainsAsksThenOffersTheCurrentPhotoToSetAs() throws Exception {
        // With the rationale flag set, the wallpaper item first shows an explanation dialog; OK
        // then requests storage with code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Activity activity = open(1).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request itself shows up as a started ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(STORAGE);
        // Once the grant is delivered by hand, the current photo, page 1, must be exported as
        // wallpaper.jpg and offered to set-as apps.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOffersSetAs(activity, "wallpaper.jpg", assetFolder + photos[1]);
    }

    @Test
    public void longPressOnThePhotoOffersBothActionsForTheCurrentPhoto() throws Exception {
        // Permission is granted up front, so Set as wallpaper goes ahead with no dialog.
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = open(2).get();
        View photo = page(activity, 2).findViewById(R.id.photo);
        // The menu lists both actions in this order, and each acts on the current photo, page 2.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), contextMenu(photo));
        choose(photo, "Share");
        assertSharesAsset(shadowOf(activity).getNextStartedActivity(), assetFolder + photos[2]);
        choose(photo, "Set as wallpaper");
        assertOffersSetAs(activity, "wallpaper.jpg", assetFolder + photos[2]);
    }

    @Test
    public void runsWithThePinnedDetailStyle() {
        Activity activity = open(0).get();
        // True is given as the fallback, so a false result means the theme sets
        // windowActionBarOverlay to false.
        TypedArray style = activity.getTheme().obtainStyledAttributes(new int[] {android.support.v7.appcompat.R.attr.windowActionBarOverlay});
        assertFalse(style.getBoolean(0, true));
        style.recycle();
    }

    @Test
    public void wallpaperRulesCancelDenialAndDevicesThatCannotSetOne() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Activity activity = open(0).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exportedFile("wallpaper.jpg").exists());

        // With wallpaper unsupported, a screen opened afterwards drops the wallpaper item from
        // both menus but keeps Captions and Share.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Activity noWallpaper = open(0).get();
        Menu menu = shadowOf(noWallpaper).getOptionsMenu();
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertEquals(Collections.singletonList("Share"), contextMenu(page(noWallpaper, 0).findViewById(R.id.photo)));
    }
}
