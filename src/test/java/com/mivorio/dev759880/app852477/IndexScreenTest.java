/*
 * Runs each test once per gallery and launches the index screen with the launcher's MAIN intent.
 * The constructor reads the thumbnail and full photo arrays: thumbnails fill the grid cells, and
 * photos are what share and set-as hand out for the same position. The tests cover the grid's
 * layout and its guard against late thumbnails, the tap that opens the detail screen, the
 * long-press menu, and the storage-permission flow. They also cover file naming for the exported
 * wallpaper and its MediaStore row, and setting the wallpaper directly or through the system
 * picker.
 */
package com.mivorio.dev759880.app852477;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The two index screens, each as the launcher starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class IndexScreenTest extends ScreenTest {
    /**
     * Each row holds the test name, the index activity, the detail activity it opens, the title
     * string id, then the thumbnail and photo array ids.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery176620", Gallery176620.class, Gallery176620_Content.class, R.string.Gallery176620_activity_title,
                        R.array.Gallery176620_photo_index_files, R.array.Gallery176620_photo_files},
                {"Gallery177182", Gallery177182.class, Gallery177182_Content.class, R.string.Gallery177182_activity_title,
                        R.array.Gallery177182_photo_index_files, R.array.Gallery177182_photo_files}});
    }

    private final Class<? extends Activity> screen;
    private final Class<? extends Activity> detailScreen;
    private final int title;
    private final String[] thumbnails;
    private final String[] photos;

    public IndexScreenTest(String gallery, Class<? extends Activity> screen, Class<? extends Activity> detailScreen,
            int title, int thumbnails, int photos) {
        super(gallery);
        this.screen = screen;
        this.detailScreen = detailScreen;
        this.title = title;
        this.thumbnails = app.getResources().getStringArray(thumbnails);
        this.photos = app.getResources().getStringArray(photos);
    }

    private ActivityController<? extends Activity> launch() {
        // The launch intent has ACTION_MAIN and CATEGORY_LAUNCHER, as the launcher sends it, and
        // is addressed to this gallery's index class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, screen);
        return Robolectric.buildActivity(screen, launcher).setup();
    }

    private static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // Throws NullPointerException for a position that has no bound holder, so only cells on
        // screen can be read.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void gridShowsEachThumbnailInColumnsThatFillTheWidth() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Activity activity = controller.get();
        // The screen's title is the gallery's activity title string.
        assertEquals(app.getString(title), activity.getTitle().toString());
        final RecyclerView grid = grid(activity);
        // One grid item per entry of the thumbnail array.
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // A 320 px wide display: a third of the shorter side is 106 px, 320 / 106 rounds up to 4
        // columns of 80 px, spaced 4 dp apart.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(grid, 0).getLayoutParams().width);
        // Neighbouring cells are 4 px apart: at density 1, the 4 dp spacing gives
        // GridSpacingDecoration a half spacing of 2 px, and two halves meet between cells.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());

        // Cell 0 is recycled for the last photo before its own thumbnail has arrived.
        int last = thumbnails.length - 1;
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(grid.findViewHolderForAdapterPosition(0), last);
        // Waits until every visible cell has a drawable. Cell 0 is now tagged with the last
        // thumbnail's path, so it fills only when that thumbnail arrives.
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++)
                if (thumbnail(grid, i).getDrawable() == null)
                    return false;
            return true;
        });
        // The cell's own thumbnail, arriving late, does not replace the one it now shows.
        new ThumbnailCallback(thumbnail(grid, 0), assetFolder + thumbnails[0])
                .onDrawableLoaded((BitmapDrawable) thumbnail(grid, 1).getDrawable());
        // The late callback was ignored because the tag of cell 0 no longer equals thumbnails[0]:
        // it named the last thumbnail, and was then cleared when that one arrived.
        assertEquals(assetColour(assetFolder + thumbnails[last]), shownColour(thumbnail(grid, 0)));
        // Checks each remaining cell against its own asset, so every thumbnail must have a bound
        // cell on screen.
        for (int i = 1; i < thumbnails.length; i++)
            assertEquals(assetColour(assetFolder + thumbnails[i]), shownColour(thumbnail(grid, i)));
        // GlideConfiguration, named in the manifest, has Glide decode in full colour.
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail(grid, 1).getDrawable()).getBitmap().getConfig());

        // Destroying the screen must detach the adapter from the grid.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }

    @Test
    public void tapOnCellOpensItsPhotoOnTheDetailScreen() {
        Activity activity = launch().get();
        // Tapping the second cell must open the detail class with index_position 1 and
        // FLAG_ACTIVITY_CLEAR_TOP, so the task is cleared down to any detail screen already there
        // instead of stacking another.
        grid(activity).getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(detailScreen.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressSharesThePhotoThroughTheProvider() {
        Activity activity = launch().get();
        // The context menu comes up as a dialog titled with photo_context_menu_title and lists the
        // two actions in this order.
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), contextMenu(grid(activity).getChildAt(2)));
        assertEquals(app.getString(R.string.photo_context_menu_title),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        choose(grid(activity).getChildAt(2), "Share");
        // Share hands out the full photo at the same position, not its thumbnail.
        assertSharesAsset(shadowOf(activity).getNextStartedActivity(), assetFolder + photos[2]);
    }

    @Test
    public void setAsWallpaperAsksForStorageThenOffersThePhotoToSetAs() throws Exception {
        Activity activity = launch().get();
        choose(grid(activity).getChildAt(1), "Set as wallpaper");
        // When no explanation is needed, the request goes out at once with code 2 and exactly the
        // STORAGE permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(STORAGE);
        // The grant is delivered by hand, and the photo is then exported as wallpaper.jpg.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        Uri row = assertOffersSetAs(activity, "wallpaper.jpg", assetFolder + photos[1]);
        // The file had no MediaStore row, so one was inserted for it.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        // The inserted row goes into the external images collection and records the exported
        // file's absolute path in its DATA column.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(exportedFile("wallpaper.jpg").getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The offered URI is that collection path plus one more segment, the new row's id.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), row.getPath().substring(0, row.getPath().lastIndexOf('/')));
    }

    @Test
    public void wallpaperPermissionRulesAndTakenFileNames() throws Exception {
        Activity activity = launch().get();
        // Where the system says to explain first, Cancel on the explanation asks nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        choose(grid(activity).getChildAt(0), "Set as wallpaper");
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The explanation dialog shows the file_save_permission_request text.
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // OK asks with the same code.
        choose(grid(activity).getChildAt(0), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the permission intent off the started-activity queue, so the null check below sees
        // only what the results start.
        shadowOf(activity).getNextStartedActivity();
        // A denied or cancelled request does nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result, as a cancelled request gives, is handled the same way as a denial.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(exportedFile("wallpaper.jpg").exists());
        // Neither result may export a file or start anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once granted, a taken name gets the next number, and the file's MediaStore row is reused.
        shadowOf(app).grantPermissions(STORAGE);
        // An empty wallpaper.jpg takes the first name, so the export must move on to
        // wallpaper1.jpg.
        exportedFile("wallpaper.jpg").getParentFile().mkdirs();
        Files.write(exportedFile("wallpaper.jpg").toPath(), new byte[0]);
        final String[] queried = new String[1];
        // The fake cursor records the path the app queries by and answers every int read with 42,
        // which then becomes the row id in the offered URI.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // Keeps the first selection argument; the assertion below shows the app sets it to
                // the exported file's path.
                queried[0] = selectionArgs[0];
            }

            @Override
            public boolean moveToFirst() {
                // Reporting a row makes the app reuse it rather than insert a new one.
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 42;
            }

            @Override
            public void close() {
            }
        });
        choose(grid(activity).getChildAt(0), "Set as wallpaper");
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        // The offered URI is the external images collection with id 42 appended, and no new row is
        // needed.
        assertEquals(row, assertOffersSetAs(activity, "wallpaper1.jpg", assetFolder + photos[0]));
        assertEquals(exportedFile("wallpaper1.jpg").getAbsolutePath(), queried[0]);

        // A menu item that names no cell is left to the base class.
        RoboMenuItem noCell = new RoboMenuItem(RecyclerView.NO_POSITION);
        // Group 3 with item id NO_POSITION (-1) names no cell, so the screen must return false and
        // start nothing.
        noCell.setGroupId(3);
        assertFalse(activity.onContextItemSelected(noCell));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyElseByThePicker() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so with no
        // set-as app the screen must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        Activity activity = launch().get();
        choose(grid(activity).getChildAt(2), "Set as wallpaper");
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The system wallpaper's top-left pixel must match the colour of the third photo.
        assertEquals(assetColour(assetFolder + photos[2]), wallpaper.getPixel(0, 0));
        // The change that follows is told once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // The second broadcast shows no further toast, so the count stays at one.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Once something resolves ACTION_SET_WALLPAPER, the action opens that picker instead of
        // setting the wallpaper directly.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        choose(grid(activity).getChildAt(0), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
