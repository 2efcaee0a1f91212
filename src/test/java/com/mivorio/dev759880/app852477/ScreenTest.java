package com.mivorio.dev759880.app852477;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests do and check alike: the gallery's asset folder, menus, photos shown, and the
 * intents started.
 */
abstract class ScreenTest {
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String PROVIDER = "content://com.mivorio.dev759880.app852477.provider.FileAssetProvider/";

    final Application app = RuntimeEnvironment.getApplication();
    final String assetFolder;

    ScreenTest(String gallery) {
        assetFolder = gallery + "/gallery_852477_759880_" + gallery.substring("Gallery".length()) + "/";
    }

    /**
     * Glide outlives a test, but the main looper's queue does not: a load whose result is still
     * queued at a test's end would never end, and later loads of the same photo would wait on it.
     */
    @After
    public void finishGlideLoads() throws Exception {
        Field engineField = Glide.class.getDeclaredField("engine");
        engineField.setAccessible(true);
        Object engine = engineField.get(Glide.get(app));
        Field jobsField = engine.getClass().getDeclaredField("jobs");
        jobsField.setAccessible(true);
        final Map<?, ?> jobs = (Map<?, ?>) jobsField.get(engine);
        waitFor(jobs::isEmpty);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as Glide's loads end on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static int shownColour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    static int assetColour(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    static byte[] assetBytes(String assetPath) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return in.readAllBytes();
        }
    }

    /** Long-presses the view and gives the labels of the context menu that opens. */
    static List<String> contextMenu(View view) {
        assertTrue(view.performLongClick());
        idle();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++)
            labels.add(items.getItem(i).toString());
        return labels;
    }

    static void choose(View view, String label) {
        int index = contextMenu(view).indexOf(label);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(index);
        idle();
    }

    static void assertSharesAsset(Intent chooser, String assetPath) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + assetPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static File exportedFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tattoo's 2018/" + name);
    }

    /**
     * Checks that the photo was copied to the Pictures folder under the given name, the media
     * scanner was told, and the set-as chooser was started; gives the MediaStore row it was started for.
     */
    static Uri assertOffersSetAs(Activity activity, String fileName, String assetPath) throws IOException {
        File exported = exportedFile(fileName);
        assertArrayEquals(assetBytes(assetPath), Files.readAllBytes(exported.toPath()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getAbsolutePath(), scan.getData().getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, setAs.getFlags() & grants);
        return setAs.getData();
    }
}
