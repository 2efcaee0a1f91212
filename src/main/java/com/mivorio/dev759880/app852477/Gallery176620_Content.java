/*
 * Shows a swipeable gallery of photos bundled as assets, with captions that can be toggled,
 * sharing through a content URI, and setting a photo as wallpaper. onCreate builds the pager and
 * its adapter from three parallel string arrays (file names, titles, captions) and opens at an
 * index passed in the starting intent. Caption visibility is one flag shared by all pages. It is
 * saved across recreation and pushed to the current page and to any live fragment the adapter
 * tracks by weak reference. Setting wallpaper first goes through ensureStoragePermission;
 * setAsWallpaper then copies the asset to public picture storage, finds or inserts a MediaStore
 * row, and offers an attach-data chooser, falling back to the wallpaper picker or a direct
 * WallpaperManager stream. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, shows a toast when a wallpaper set directly by this activity takes effect.
 */
package com.mivorio.dev759880.app852477;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery176620_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int currentIndex = -1;
	
	// Android M+ permission request code
	private int permissionRequestCode;
	/**
	 * Subfolder of the public pictures directory where exportPhotoToStorage writes every copy,
	 * whether or not it is meant for wallpaper.
	 */
	private final static String WALLPAPER_FOLDER = "Tattoo's 2018";
	/**
	 * Base name for a photo exported as wallpaper; uniqueFileUri adds a number when the name is
	 * taken, e.g. wallpaper1.jpg when wallpaper.jpg exists.
	 */
	private final static String WALLPAPER_FILENAME = "wallpaper";
	
	// this bool determines if the activity retrieves
	// a photo index from the intent or not.
	private boolean readIntentIndex = true;
	
	// this controls whether or not an option
	// for applying the photo as wallpaper will be shown.
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	// these control whether or not sharing options are shown.
	private boolean shareEnabled = true;
	
	// these determine whether or not a caption control is available
	// and the initial show/hide state of captions.
	private boolean captionsDefault = true;
	
	// intent receiver to respond to successful wallpaper changes
	// if wallpaper setting is enabled.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared when that call fails or
	 * when the receiver fires, so only changes this activity made produce the success toast.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Runs on every wallpaper-changed broadcast while registered; the chooser path never sets the
	 * pending flag, so changes made through it or by other apps show nothing.
	 */
	private class WallpaperChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				// Clearing the flag limits the toast to once per direct set.
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Starts from the default and is overwritten from the saved CaptionState value in onCreate and
	 * onRestoreInstanceState.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Settings object handed to every page fragment; it is null until onCreate assigns it.
	 */
	private AppSettings imageCache = null;
	
	/**
	 * One static checker shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this,
				"material");
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected int getDetailOverridesResId()
	{
		// Maps the two unpinned detail styles to their pinned counterparts and passes any other
		// style through unchanged.
		int styleId = super.getDetailOverridesResId();
		if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (styleId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return styleId;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery176620_activity_title);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		// Calls the base first, then reloads the banner into this layout's content ad slot, the
		// same call onCreate makes.
		super.onDelayedAdLoad();
		
		// reload banner ad if this activity has one
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}
	
	/**
	 * Builds the asset-relative path for a photo, returning an empty string when the index is
	 * outside the files array or its entry is empty; every caller tests for that empty result
	 * before opening an asset. Index 0 with entry a.jpg gives the gallery folder path ending in
	 * /a.jpg.
	 */
	private String getPhotoPath(int index)
	{
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery176620_photo_files);
		if (index < 0 || index >= photoFiles.length)
		{
			return "";
		}
		if ("".equals(photoFiles[index]))
		{
			return "";
		}
		return "Gallery176620/gallery_852477_759880_176620/" + photoFiles[index];
	}
	
	/**
	 * Applies caption visibility to the fragment at pageIndex and ignores indexes outside the
	 * adapter range. instantiateItem hands back the fragment the adapter holds or creates one, and
	 * it also records that fragment in the adapter's weak-reference map.
	 */
	private void refreshPageState(int pageIndex, boolean visibilityIsVisible, boolean animate)
	{
		if (pageIndex < 0 || pageIndex >= pagerAdapter.getCount())
		{
			return;
		}

		PhotoViewerFragment pagerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager,
				pageIndex);
		if (pagerFragment != null)
		{
			pagerFragment.setCaptionVisibility(visibilityIsVisible, animate);
		}
	}
	
	/**
	 * Not currently needed.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// During a swipe both this page and the next can be on screen, so both get the current
		// caption state without animation; on the last page position + 1 equals getCount and
		// refreshPageState returns early.
		refreshPageState(position, captionsVisible, false);
		
		// the next page may already be partly visible while scrolling
		refreshPageState(position + 1, captionsVisible, false);
	}
	
	@Override
	public void onPageSelected(int position)
	{
		// Clears the pager's pendingState once a page is selected, then syncs that page's
		// captions.
		pager.pendingState = null;
		refreshPageState(position, captionsVisible, false);
	}
	
	private static Uri uniqueFileUri(String path, String filename, String extension)
	{
		String testFilename = filename + extension;
		File testFile = new File(path, testFilename);
		int fileNumber = 0;
		while (testFile.exists())
		{
			fileNumber++;
			testFilename = filename + fileNumber + extension;
			testFile = new File(path, testFilename);
		}
		return Uri.parse("file://" + path + File.separator + testFilename);
	}
	
	private Uri exportPhotoToStorage(int index, boolean setWallpaper)
	{
		String photoFile = getPhotoPath(index);
		if (photoFile == "")
		{
			return null;
		}
		Uri sourceUri = Uri.parse(photoFile);
		if (sourceUri == null)
		{
			return null;
		}
		String fileName = sourceUri.getLastPathSegment();
		// The extension keeps its dot, and a name without a dot gets .jpg: shot.png gives .png,
		// shot gives .jpg.
		String fileExtension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
		if (setWallpaper)
		{
			if (fileName == null || "".equals(fileName))
			{
				fileName = WALLPAPER_FILENAME;
				fileExtension = ".jpg";
			}
			else
			{
				// Same extension rule as above, then only the base name is replaced, so a.png is
				// saved as wallpaper.png or a numbered variant.
				fileExtension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
				fileName = WALLPAPER_FILENAME;
			}
		}
		else
		{
			if (fileName == null || "".equals(fileName))
			{
				fileName = "image";
				fileExtension = ".jpg";
			}
		}
		File saveFolder = null;
		// Uses the platform's public pictures directory where that API exists; on older releases
		// the same location is built from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator + WALLPAPER_FOLDER);
		}
		else
		{
			saveFolder = new File(Environment.getExternalStorageDirectory() +
				File.separator + "Pictures" + File.separator + WALLPAPER_FOLDER);
		}
		if (!saveFolder.exists())
		{
			saveFolder.mkdirs();
		}
		String path = saveFolder.getAbsolutePath();
		Uri fileToWriteUri = null;
		if (path != null)
		{
			fileToWriteUri = uniqueFileUri(path, fileName, fileExtension);
		}
		File file = null;
		if (fileToWriteUri != null)
		{
			file = new File(fileToWriteUri.getPath());
		}
		if (file != null)
		{
			try
			{
				// The asset is read through its file descriptor; copyAssetToFile closes the
				// streams in its finally block.
				copyAssetToFile(getResources().getAssets().openFd(photoFile), file);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileToWriteUri));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// A failed copy leaves no partial file and gives no URI.
				file.delete();
				return null;
			}
		}
		return fileToWriteUri;
	}
	
	/**
	 * Streams the asset into file until read returns -1, replacing any existing content.
	 * IOExceptions from the copy or the closes are printed and rethrown, so exportPhotoToStorage
	 * can delete the file and return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File file) throws IOException
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(assetDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			// 8 * 1024 = 8192 bytes per read; only the count actually read is written, so a short
			// final chunk is copied exactly.
			byte[] buffer = new byte[8 * 1024];
			int read = 0;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Gate for both wallpaper entry points. With write access to external storage already held, it
	 * sets the current page as wallpaper at once. Otherwise it requests the permission, first
	 * showing an explanation dialog when the platform says a rationale is due. A grant arrives
	 * later in onRequestPermissionsResult, which resumes the same action.
	 */
	private void ensureStoragePermission()
	{
		// The dialog's request uses this field, while the direct request and
		// onRequestPermissionsResult use the literal 2, so the values must stay equal.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String requestText = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
						case DialogInterface.BUTTON_POSITIVE:
						{
							ActivityCompat.requestPermissions(Gallery176620_Content.this,
									new String[] {
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									},
									permissionRequestCode);
							return;
						}
						// Cancelling makes no request, so the wallpaper action is dropped.
						case DialogInterface.BUTTON_NEGATIVE:
							return;
						}
					}
				};

				new AlertDialog.Builder(this)
						.setMessage(requestText)
						.setPositiveButton(android.R.string.ok, dialogClickListener)
						.setNegativeButton(android.R.string.cancel, dialogClickListener)
						.create()
						.show();
			}
			else
			{
				ActivityCompat.requestPermissions(this,
						new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						},
						2);
			}
		}
		else
		{
			// Uses the page that is current at call time.
			int pageIndex = pager.getCurrentItem();
			setAsWallpaper(pageIndex);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
		{
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// Reads the page that is current when the result returns, which can differ from
				// the page where the action started if the user swiped meanwhile.
				int pageIndex = pager.getCurrentItem();
				setAsWallpaper(pageIndex);
			}
			return;
		}
		default:
			// Any other request code goes to the base activity.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	}
	
	/**
	 * Returns a chooser around an ACTION_SEND whose stream is a content URI made of the provider
	 * prefix plus the asset path. It returns null when sharing is off or the index has no photo.
	 * The context-menu path checks for null before starting it.
	 */
	private Intent createShareIntent(int index)
	{
		Intent shareIntent = null;

		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			// The type is JPEG whatever extension the asset file has.
			shareIntent.setType("image/jpeg");
			String photoFile = getPhotoPath(index);
			if (photoFile != "")
			{
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.mivorio.dev759880.app852477.provider.FileAssetProvider/" + photoFile));
			}
			else
			{
				shareIntent = null;
			}
		}

		if (shareIntent != null)
		{
			shareIntent = Intent.createChooser(shareIntent,
					getString(R.string.share_using));
		}
		return shareIntent;
	}
	
	/**
	 * Launches wallpaper selection/confirmation activity.
	 * 
	 * @param index index of the photo to use as wallpaper
	 */
	private void setAsWallpaper(int index)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		// The direct path is used only below Gingerbread and only when no chooser is available;
		// any other case exports a copy first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserAvailable())
		{
			// older platforms: set the wallpaper directly from the asset
			String photoFile = getPhotoPath(index);
			if (photoFile != "")
			{
				try
				{
					// Set before the stream call so the broadcast that follows is recognised as
					// this activity's change.
					wallpaperPending = true;
					InputStream ins = getResources().getAssets().open(photoFile);
					WallpaperManager wpm =
							WallpaperManager.getInstance(Gallery176620_Content.this);
					wpm.setStream(ins);
					ins.close();
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(Gallery176620_Content.this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		}
		if (wallpaperEnabled)
		{
			String photoFile = getPhotoPath(index);
			if (photoFile != "")
			{
				// wallpaperEnabled is true on this path, so the export is named with the wallpaper
				// base name.
				Uri fileToWriteUri = exportPhotoToStorage(index, wallpaperEnabled);
				if (fileToWriteUri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File file = new File(fileToWriteUri.getPath());
				final String photoFilePath = file.getAbsolutePath();
				Uri contentUri = null;
				// Looks for the MediaStore row whose DATA column matches the exported file, since
				// the media scan may already have added it. If no row is found but the file
				// exists, a new row holding only the path is inserted.
				Cursor imageCursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] {MediaStore.MediaColumns._ID},
						MediaStore.MediaColumns.DATA + "=? ",
						new String[] {photoFilePath}, null);
				if (imageCursor != null && imageCursor.moveToFirst())
				{
					// The row id appended to the images collection URI gives the content URI
					// handed to the chooser.
					int id =
							imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(id));
				}
				else if (file.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, photoFilePath);
					contentUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				// Closed on both branches, after the id has been read.
				if (imageCursor != null)
				{
					imageCursor.close();
				}
				if (contentUri != null)
				{

					// ACTION_ATTACH_DATA lets the user pick a handler for the image; the URI grant
					// flags let that handler open the MediaStore content URI.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent chooser = Intent.createChooser(intent,
							getString(R.string.set_as_chooser_title));
					
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException notFound)
					{
						// When nothing can handle the chooser, the system wallpaper picker is
						// tried first, then a direct set from the original asset.
						if (WallpaperHelper.hasWallpaperPicker())
						{
							WallpaperHelper.openWallpaperPicker(this);
							return;
						}
						// fall back to setting the wallpaper directly
						try
						{
							if (photoFile != "")
							{
								try
								{
									wallpaperPending = true;
									InputStream ins = getResources().getAssets().open(photoFile);
									WallpaperManager wpm =
											WallpaperManager.getInstance(Gallery176620_Content.this);
									wpm.setStream(ins);
									ins.close();
									getActivityTitleForAnalytics();
								}
								catch (IOException e)
								{
									wallpaperPending = false;
									Toast.makeText(Gallery176620_Content.this,
											R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (NullPointerException e)
						{
							
						}
					}
				}

			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery176620_activity_title);
		
		// A saved CaptionState overrides the default; a missing key reads as true.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true)
				: captionsDefault;
		imageCache = AppSettings.getInstance(this);
		
		// register receiver for wallpaper broadcasts
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; unregistering a receiver that is not
		// registered throws, so the two calls must stay paired.
		registerReceiver(wallpaperReceiver, filter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16 dp converted to pixels for this display, e.g. 32 px at density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
			getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		// The activity receives page events itself so captions stay in step while paging.
		pager.setOnPageChangeListener(this);
		// index_position from the launching intent picks the start page without animation; -1, a
		// missing extra or absent extras leave the pager on its first page.
		if (readIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int indexPosition = -1;
			if (extras != null)
			{
				indexPosition = extras.getInt("index_position", -1);
			}
			if (indexPosition != -1)
			{
				pager.setCurrentItem(indexPosition, false);
			}
		}
		AdLoader.loadAd(this,
				findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Restores the flag before the base restores view state; it reads the same key as
			// onCreate, so both agree.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// Key read back by onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			// setup options menu based on initial state of options
			// and capabilities

			if (!captionsDefault)
			{
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// add sharing menu items if they aren't disabled for this mode
		if (shareEnabled)
		{
			// The share item is added in code rather than from the menu resource, always shown as
			// an action with its icon.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.captions:
			// Flips the shared flag, animates the change on the current page, then updates every
			// other live fragment without animation; pages created later by getItem receive the
			// new flag.
			captionsVisible = !captionsVisible;
			int selIndex = pager.getCurrentItem();
			refreshPageState(selIndex, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++)
			{
				// only touch fragments that are still alive
				Fragment cached = null;
				// References cleared by destroyItem or freed by the garbage collector yield null
				// and are skipped.
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null)
				{
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
				if (i != selIndex)
				{
					if (fragment != null)
					{
						fragment.setCaptionVisibility(captionsVisible, false);
					}
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			ensureStoragePermission();
			return true;
		case R.id.share:
		{
			int pageIndex = pager.getCurrentItem();
			Intent shareIntent = createShareIntent(pageIndex);
			startActivity(shareIntent);
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int pageIndex = pager.getCurrentItem();
		if (pageIndex == -1)
		{
			return super.onContextItemSelected(item);
		}
		// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is accepted
		// but does nothing.
		switch (item.getGroupId())
		{
		case 2:
			break;
		case 3:
		{
			if (shareEnabled)
			{
				Intent shareIntent = createShareIntent(pageIndex);
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
			}
			break;
		}
		case 1:
		{
			if (wallpaperEnabled)
			{
				ensureStoragePermission();
			}
			break;
		}
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			// Both items use item id 0, so onContextItemSelected tells them apart only by group
			// id.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	/**
	 * Pager adapter for the photo collection. Creates instances of
	 * {@link PhotoViewerFragment} with the content of
	 * {@link Gallery176620_Content}.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps a position to a weak fragment reference so the caption toggle can reach live pages
		 * without keeping released fragments in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position)
		{
			Resources resources = Gallery176620_Content.this.getResources();
			PhotoViewerFragment fragment = null;
			if (resources != null)
			{
				String[] photoFiles = resources.getStringArray(R.array.Gallery176620_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery176620_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery176620_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					// Builds a page from the three parallel arrays at the same position, so they
					// must have equal lengths; getCount uses the files array. The caption flag
					// passed in is its value when the page is created.
					fragment =
							PhotoViewerFragment.newInstance(
									"Gallery176620/gallery_852477_759880_176620/" + photoFiles[position],
									photoTitles[position], photoCaptions[position], captionsVisible,
									imageCache);
				}
			}
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// Clears the reference so the caption loop skips a fragment the pager has released;
			// the map entry remains until instantiateItem replaces it.
			WeakReference<Fragment> currentRef = fragmentRefs.get(position);
			if (currentRef != null)
			{
				currentRef.clear();
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object obj = super.instantiateItem(container, position);
			if (obj != null)
			{
				PhotoViewerFragment current = (PhotoViewerFragment)obj;

				// Each call, from the pager or from refreshPageState, replaces the reference for
				// this position, clearing the old one first.
				WeakReference<Fragment> currentRef = fragmentRefs.get(position);
				if (currentRef != null)
				{
					currentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(current));
			}
			return obj;
		}
		
		@Override
		public int getCount()
		{
			// Page count is the length of the files array, read from resources again on every
			// call.
			return getResources().getStringArray(R.array.Gallery176620_photo_files).length;
		}
	}
}
