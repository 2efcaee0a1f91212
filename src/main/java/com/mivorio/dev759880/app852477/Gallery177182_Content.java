/*
 * Shows a swipeable gallery of photos bundled as app assets, with captions the user can toggle,
 * sharing, and an option to set the current photo as wallpaper. The pager adapter builds one
 * viewer fragment per entry of three parallel string arrays (file, title, caption). It keeps weak
 * references to live fragments so a caption toggle can reach each of them. Setting a wallpaper
 * first checks for storage permission, then copies the asset into a Pictures subfolder, finds or
 * inserts its MediaStore row, and offers an attach-data chooser, with the system picker or
 * WallpaperManager as fallbacks. A receiver registered in onCreate and unregistered in onDestroy
 * shows a toast after a direct wallpaper set, and the caption state survives recreation through
 * the saved-instance bundle.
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery177182_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedIndex = -1;

    PhotoViewPager photoPager;
    PhotoPagerAdapter photoAdapter;

	/**
	 * When true, onCreate opens the pager at the page given by the launching intent's
	 * "index_position" extra.
	 */
	private boolean honorIntentIndex = true;
	/**
	 * Computed once at construction; when false, the wallpaper menu item and context entry are
	 * hidden and setAsWallpaper returns at once.
	 */
	private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareAllowed = true;
	/**
	 * Starting caption state when no saved state exists; when false, onCreateOptionsMenu also
	 * removes the captions toggle.
	 */
	private boolean captionsDefault = true;

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Toasts only while wallpaperPending is set, so wallpaper changes made elsewhere stay silent;
     * clearing the flag limits it to one toast per direct set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery177182_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery177182_Content.this.wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared by the receiver or on IOException.
     */
    private boolean wallpaperPending = false;

    /**
     * Field initializers run in declaration order, so captionsDefault already holds its value
     * here; onCreate overwrites this field anyway.
     */
    private boolean captionsShown = captionsDefault;

    /**
     * Passed to every fragment built by getItem; it stays null until onCreate assigns it, which
     * happens before the adapter is created.
     */
    private AppSettings imageCache = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery177182_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through; e.g. UnpinnedNoImage becomes PinnedNoImage and UnpinnedWithBackgroundImage becomes
     * PinnedWithBackgroundImage.
     */
    @Override
    protected int getDetailOverridesResId() {
        int ret = super.getDetailOverridesResId();
		if (ret != R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return (ret == R.style.DetailOverrides_UnpinnedNoImage) ?
				R.style.DetailOverrides_PinnedNoImage : ret;
		return R.style.DetailOverrides_PinnedWithBackgroundImage;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isDetailActivity(){return true;}
	@Override
	protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }
	@Override
	protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * During a swipe, position is the left of the two visible pages, so refreshing position and
     * position + 1 covers both; refreshFragment ignores position + 1 past the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Catch swipes before they're completed and refresh the page.
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Discards the pager's pending state once a page is selected, before applying the caption
        // state to it.
        photoPager.pendingState = null;
        refreshFragment(position, captionsShown, false);
    }

     /**
      * FragmentStatePagerAdapter destroys off-screen fragments; fragmentRefs records the fragment
      * at each position so the caption toggle can update those still alive.
      */
     public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

         /**
          * Weak references let destroyed fragments be collected; an entry may remain in the map
          * with a cleared referent, so readers must null-check ref.get().
          */
         Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

         @Override
         public void destroyItem(ViewGroup container, int position, Object object) {
             super.destroyItem(container, position, object);
             // Clearing the reference on destroy makes the caption loop in onOptionsItemSelected
             // skip this page.
             WeakReference<Fragment> ref = fragmentRefs.get(position);
             if (ref != null)
             	ref.clear();
         }

         public PhotoPagerAdapter(FragmentManager fm) {
         	super(fm);
         }

         @Override
         public Fragment getItem(int i) {

             Resources res = getResources();
             if (res == null)
                 return null;
             // The three arrays are indexed by page position, so i must be valid in all of them,
             // while getCount uses only the files array length.
             String[] photoFiles = res.getStringArray(R.array.Gallery177182_photo_files);
             String[] photoTitles = res.getStringArray(R.array.Gallery177182_photo_titles);
             String[] photoCaptions = res.getStringArray(R.array.Gallery177182_photo_captions);
             if (photoFiles == null || photoTitles == null || photoCaptions == null)
                 return null;

             // Asset path is the folder prefix plus the file entry, e.g. "a.jpg" becomes
             // "Gallery177182/gallery_852477_759880_177182/a.jpg"; getPhotoPath builds the same
             // path.
             return PhotoViewerFragment.newInstance("Gallery177182/gallery_852477_759880_177182/" + photoFiles[i],
                     photoTitles[i], photoCaptions[i], captionsShown, imageCache);
         }

         @Override
         public int getCount() {
             // Re-reads the resource array on each call, so the page count always matches the
             // files array.
             return getResources().getStringArray(R.array.Gallery177182_photo_files).length;
         }

         @Override
         public Object instantiateItem(ViewGroup container, int position) {
             // The superclass returns the fragment already held for this position, or builds one
             // through getItem; either way the stored reference is replaced with the returned one.
             Object ret = super.instantiateItem(container, position);
             if (ret != null) {
                 PhotoViewerFragment fragment = (PhotoViewerFragment) ret;
                 WeakReference<Fragment> ref = fragmentRefs.get(position);
                 if (ref != null) ref.clear();
                 fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
             }
             return ret;
         }
     }

    /**
     * Ignores out-of-range indexes, so callers may pass position + 1 or -1. Because it goes
     * through instantiateItem, it can create a fragment that does not exist yet before setting its
     * caption visibility.
     */
    private void refreshFragment(int index, boolean state, boolean force) {
        if (index < 0 || index >= photoAdapter.getCount()) return;
        PhotoViewerFragment pvf = (PhotoViewerFragment) photoAdapter.instantiateItem(photoPager, index);
        if (pvf != null) pvf.setCaptionVisibility(state, force);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflating, the menu drops items for disabled features and adds share in code,
        // pinned to the action bar with an icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) menu.removeItem(R.id.captions);
            if (!wallpaperAllowed) menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareAllowed) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The toggle runs first, and the block below uses the new value: the current page
                // is refreshed with force, the other live pages without.
                captionsShown = !captionsShown;
            {
                final int currentIndex = photoPager.getCurrentItem();
                refreshFragment(currentIndex, captionsShown, true);
                // Refresh the other fragments that are still alive.
                for (int i = 0; i < photoAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = photoAdapter.fragmentRefs.get(i);
                    if (ref != null) fragment = ref.get();
                    PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && pvf != null) pvf.setCaptionVisibility(captionsShown, false);
                }
            }
            return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is set only after the permission check, either at once or from
                // onRequestPermissionsResult.
                ensureStoragePermission();
                return true;
            case R.id.share: {
				Intent intent = createShareIntent(photoPager.getCurrentItem());
				startActivity(intent);
			}
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Always 2 once ensureStoragePermission has run; this matches the case in
     * onRequestPermissionsResult and the literal in the direct request.
     */
    private int permissionRequestCode;

    /**
     * If the permission is already granted, this sets the wallpaper at once. Otherwise it shows a
     * rationale dialog or requests the permission directly, and the wallpaper is set later in
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // request the permission.

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // display an educational UI explaining to the user the features that will be enabled
                // by them granting the permission.

                String message = getString(R.string.file_save_permission_request);

                // The positive button launches the permission request; the negative button does
                // nothing, so the wallpaper is not set.
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                switch (i) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery177182_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                AlertDialog.Builder inAppBuilder = new AlertDialog.Builder(this);
                inAppBuilder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener);
                inAppBuilder.create().show();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only one permission is requested, so only the first grant result is checked; an
            // empty array means the request was cancelled.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(photoPager.getCurrentItem());

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private Intent createShareIntent(int index) {
		Intent ret = null;
        if (shareAllowed) {
            ret = new Intent(Intent.ACTION_SEND);
            ret.setType("image/jpeg");
            String assetPath = getPhotoPath(index);
			if (assetPath != "")
				ret.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759880.app852477.provider.FileAssetProvider/" + assetPath));
			else
				ret = null;
        }

        return (ret != null) ? Intent.createChooser(ret, getString(R.string.share_using)) : null;
    }

	/**
	 * Returns the prefixed asset path, or "" for an index outside the array or an empty entry;
	 * callers test for "" to bail out.
	 */
	private String getPhotoPath(int photoNum) {
		Resources res = getResources();
		String[] allFilePaths = res.getStringArray(R.array.Gallery177182_photo_files);		
		if (photoNum >= 0 && photoNum < allFilePaths.length && !"".equals(allFilePaths[photoNum])) {
			return "Gallery177182/gallery_852477_759880_177182/" + allFilePaths[photoNum];
		}
		return "";
	}

	private Uri exportPhotoToPictures(int photoNum, boolean isWallpaper) {
		String assetPath = getPhotoPath(photoNum);
		File destFile = null;
		if (assetPath == "")
			return null;
		Uri local = Uri.parse(assetPath);
		if (local != null) {
			// The last segment is the bare file name, e.g. "a.png" from the asset path.
			String filePart = local.getLastPathSegment();
			String title = filePart;
			// The extension includes the dot and is taken from the last dot, e.g. "a.png" gives
			// ".png" and "photo" gives ".jpg".
			String extension = filePart.lastIndexOf(".") < 0 ? ".jpg" : filePart.substring(filePart.lastIndexOf("."));
			// Wallpaper copies always use the base name "wallpaper" and keep the source extension;
			// other exports keep the file name as the base unless it is empty.
			if (isWallpaper) {
				if (filePart == null || "".equals(filePart)) {
					extension = ".jpg";
					title = "wallpaper";
				} else {
					extension = filePart.lastIndexOf(".") < 0 ? ".jpg" : filePart.substring(filePart.lastIndexOf("."));
					title = "wallpaper";
				}
			} else if (filePart == null || "".equals(filePart)) {
				extension = ".jpg";
				title = "image";
			}

			File imageDir;
			// From FROYO on, the public Pictures directory is used; older builds compose the same
			// path under the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				imageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Tattoo's 2018");
			} else {
				File baseDir = Environment.getExternalStorageDirectory();
				imageDir = new File(baseDir + File.separator + Environment.DIRECTORY_PICTURES
						+ File.separator + "Tattoo's 2018");
			}
			if (!imageDir.exists()) {
				// Creates the folder and any missing parents on the first export.
				imageDir.mkdirs();
			}
			String imageDirString = imageDir.getAbsolutePath();
			String destUriString;
			if (imageDirString != null)
				destUriString = uniqueFileUri(imageDirString, title, extension);
			else
				destUriString = null;
			destFile = null;
			Uri destUri = null;
			if (destUriString != null) {
				destUri = Uri.parse(destUriString);
				if (destUri != null)
					destFile = new File(destUri.getPath());
			}

			if (destFile != null) {
				try {
					// openFd throws IOException for assets stored compressed in the package, which
					// leads into the catch below.
					AssetFileDescriptor afdInput = getResources().getAssets().openFd(assetPath);
					copyAsset(afdInput, destFile);

					// The scan runs asynchronously, so setAsWallpaper may not find the MediaStore
					// row yet and then inserts one itself.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
				} catch (IOException e) {
					e.printStackTrace();
					// A failed copy leaves no partial file and gives no URI.
					destFile.delete();
					return null;
				}
			}
			return destUri;
		}
		return null;
	}

    private static String uniqueFileUri(String imageDirString, String baseName, String extension) {
        String fileName = baseName + extension;
        File file =  new File(imageDirString, fileName);
        for (int i = 1; file.exists(); ++i) {
            fileName = baseName + i + extension;
            file =  new File(imageDirString, fileName);
        }
        return "file://" + imageDirString + File.separator + fileName;
    }

    /**
     * Streams the asset through an 8 KB buffer. IOExceptions are logged and rethrown so the caller
     * can delete the partial file, and both streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor afdInput, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afdInput.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len = 0;
            // read returns -1 only at end of stream; each chunk writes just the len bytes actually
            // read.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Three routes: export plus an attach-data chooser, a system wallpaper picker if no chooser
     * target exists, or a direct WallpaperManager write, which is also the only route on old
     * builds without a chooser.
     */
    private void setAsWallpaper(int photoNum) {
        if (!wallpaperAllowed) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {
            // Export the file and launch the "set as" chooser.
            if (wallpaperAllowed) {
                String assetPath = getPhotoPath(photoNum);
				if (assetPath == "")
					return;
                // wallpaperAllowed is true at this point, so the export is named "wallpaper" plus
                // the source extension.
                Uri local = exportPhotoToPictures(photoNum, wallpaperAllowed);
                if (local == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File localFile = new File(local.getPath());
                String filepath = localFile.getAbsolutePath();
                // Looks up the exported file's MediaStore row by matching its absolute path in the
                // DATA column.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filepath}, null);
                Uri uri = null;

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (localFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filepath);
                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    // The grant flags let the chosen app open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
						// Reached when no activity handles the chooser: the system wallpaper
						// picker is used if present, otherwise the asset bytes go straight to
						// WallpaperManager.
						if (WallpaperHelper.hasWallpaperPicker()) {
							WallpaperHelper.openWallpaperPicker(this);
						} else {
                            // No chooser target: set the wallpaper directly.
                            try {
                                if (assetPath == "")
                                    return;
                                // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast
                                // this triggers produces the success toast.
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(assetPath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                manager.setStream(stream);
                                stream.close();
                                getActivityTitleForAnalytics();
                            } catch (IOException e2) {
                                // Reset on failure so a later wallpaper change made elsewhere does
                                // not toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e3) {
                                // Pass.
                            }
                        }
                    }
                }
            }
        } else if (wallpaperAllowed) {
            // Legacy route with no chooser: the asset stream goes directly to WallpaperManager
            // with the same pending-flag handling.
            final String assetPath = getPhotoPath(photoNum);
			if (assetPath != "") {
				try {
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(assetPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					manager.setStream(stream);
					stream.close();
                    getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery177182_activity_title);
		// A saved state wins over captionsDefault; a missing key reads as true.
		if (savedInstanceState != null)
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		else
			captionsShown = captionsDefault;

        // Must come before the adapter exists, because getItem passes imageCache to each fragment.
        imageCache = AppSettings.getInstance(this);

        // Register the broadcast receiver.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
		
		// Converts 16 dp to pixels, e.g. 32 px of gap between pages at density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		photoPager.setPageMargin(pageMargin);
		
        photoPager.setAdapter(photoAdapter);
        photoPager.setOnPageChangeListener(this);
        if (honorIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 means no extra was given, so the pager stays on page 0; otherwise it jumps there
            // without animation.
            int whichPosition = -1;
            if (extras != null)
                whichPosition = extras.getInt("index_position", -1);
            if (whichPosition != -1)
                photoPager.setCurrentItem(whichPosition, false);
        }

        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        /* Make sure we reload the content ad after it's loaded */
        super.onDelayedAdLoad();
        // Loads the content ad again after the delayed load handled by the superclass.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdSettings.Position.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Context entries are told apart by group id (1 for wallpaper, 3 for share); every item id
        // is 0.
        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int currentIndex = photoPager.getCurrentItem();
        if (currentIndex == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1:
				if (wallpaperAllowed)
                    ensureStoragePermission();
                return true;
            // Group 2 is consumed without any action.
            case 2:
                return true;
            case 3:
			{
				if (shareAllowed) {
					Intent intent = createShareIntent(currentIndex);
					if (intent != null)
						startActivity(intent);
				}
			}
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the caption flag before the superclass restores the fragments; a missing
            // key reads as true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the "CaptionState" key that onCreate and onRestoreInstanceState read back.
        if (outState != null)
            outState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
