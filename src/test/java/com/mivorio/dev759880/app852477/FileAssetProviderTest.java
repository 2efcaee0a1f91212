/*
 * Reads a bundled photo through the app's content provider, as a receiving app would, and compares
 * the bytes with the asset itself. One test checks both open calls, the MIME type and the single
 * metadata row. The other checks that a path naming no asset fails to open with the app's message,
 * while its query still returns a row with no size column.
 */
package com.mivorio.dev759880.app852477;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

/** The app that receives a shared photo reads it through the provider the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * A path inside the assets folder; appended to the provider's base URI, it names the shared
     * photo.
     */
    private static final String PHOTO = "Gallery177182/gallery_852477_759880_177182/photo_teal.jpg";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        // Reads every byte of the descriptor, and the stream is closed even if reading fails.
        try (InputStream in = descriptor.createInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharedUriGivesThePhotoAndDescribesIt() throws Exception {
        Uri shared = Uri.parse(ScreenTest.PROVIDER + PHOTO);
        byte[] photo = ScreenTest.assetBytes(PHOTO);
        assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(shared, "r")));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(shared, "image/*", null)));
        assertEquals("image/jpeg", resolver.getType(shared));

        // The single row takes its name from the last path segment, its type from the extension
        // and its size from the asset's byte count; DATA holds only the file name, not a path.
        try (Cursor row = resolver.query(shared, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_teal.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("photo_teal.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void uriNamingNoAssetFailsWithItsMessageAndHasNoSize() throws Exception {
        Uri missing = Uri.parse(ScreenTest.PROVIDER + "Gallery177182/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // An absent asset can have no size, yet the row still exists and names the file by its
            // last path segment.
            assertFalse(Arrays.asList(row.getColumnNames()).contains(MediaStore.MediaColumns.SIZE));
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        }
    }
}
