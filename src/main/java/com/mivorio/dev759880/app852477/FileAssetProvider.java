/*
 * Content provider that serves files packaged in the app's assets. Each URI path maps to an asset
 * path: openAssetFile and openTypedAssetFile return that asset's descriptor, and query returns one
 * row of name, size, jpeg type and data. onCreate must run first, because it stores the
 * AssetManager that every open and query uses. insert returns null, and delete and update report
 * zero rows.
 */
package com.mivorio.dev759880.app852477;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Builds the error text from the unable_to_open_file string, with the URI as its format
	 * argument, read through the application singleton.
	 */
	private static String openFailureMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * The leading slash of the URI path is dropped to get the asset path, e.g. "/dir/a.jpg"
	 * becomes "dir/a.jpg". A URI with no path gives no asset path.
	 */
	private static String assetPath(Uri uri) {
		final String path = uri.getPath();
		return path == null || path.isEmpty() ? null : path.substring(1);
	}

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		final String path = assetPath(uri);
		if (path == null)
			throw new FileNotFoundException(openFailureMessage(uri));
		try {
			return assets.openFd(path);
		} catch (IOException e) {
			// Any failure to open the asset is reported as FileNotFoundException, the only checked
			// exception this override may throw.
			throw new FileNotFoundException(openFailureMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri url, String mimeType, Bundle opts) throws FileNotFoundException {
		// Same lookup as openAssetFile; the requested mime type and options are not consulted.
		final String path = assetPath(url);
		if (path == null)
			throw new FileNotFoundException(openFailureMessage(url));

		try {
			return assets.openFd(path);
		} catch (IOException e) {
			throw new FileNotFoundException(openFailureMessage(url));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		final String path = assetPath(uri);

		// Size stays 0 when there is no path, the asset can't be opened or its length is 0; the
		// descriptor is opened only to read its length and is closed at once.
		long size = 0;
		if (path != null) {
			try {
				final AssetFileDescriptor descriptor = assets.openFd(path);
				if (descriptor != null) {
					size = descriptor.getLength();
					try {
						descriptor.close();
					} catch (IOException e) {
						// Do nothing.
					}
				}
			} catch (IOException e) {
				// Do nothing.
			}
		}

		final String [] cursorColumns;
		// A size of 0 drops the SIZE column altogether rather than reporting zero, e.g. an asset
		// that can't be opened yields only DISPLAY_NAME, MIME_TYPE and DATA.
		if (size == 0)
			cursorColumns = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		else
			cursorColumns = new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

		final MatrixCursor cursor = new MatrixCursor(cursorColumns);
		// Row values line up with the chosen columns; display name and DATA are both the last path
		// segment, e.g. a URI ending in /dir/a.jpg gives a.jpg for both.
		if (size == 0)
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		else
			cursor.addRow(new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Provide only jpeg files
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri url, String mode) {
		return null;
	}

	/**
	 * Set in onCreate and null before it runs.
	 */
	private AssetManager assets;
}
