/*
 * Activity that shows a grid of photo thumbnails from the app's assets, where a tap opens a detail
 * screen and a long press offers wallpaper or share actions. onCreate sizes square cells from the
 * display and builds the layout manager and PhotoAdapter, which loads each thumbnail through
 * AppSettings and reports taps back through ItemClickListener. Each context-menu item carries the
 * photo position as its item id and the action as its group id. Setting a wallpaper may first need
 * storage permission, so the position waits in pendingItemIndex until onRequestPermissionsResult
 * resumes it. A receiver registered in onCreate and removed in onDestroy shows a toast after a
 * wallpaper change this activity started itself.
 */
package com.mivorio.dev759880.app852477;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery176620 extends MivorioActivity implements ItemClickListener {
	/**
	 * Both flags are read by PhotoViewHolder to decide whether a context menu exists and which
	 * items it lists, and by the menu and wallpaper code as guards.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static final ParentChecker parentChecker = new ParentChecker();

	@Override
	public final void openPhotoDetail(int index) {
        // The detail class is resolved by name at runtime; if it can't be found, the exception is
        // swallowed and the tap does nothing.
        try {
            // The detail class name is this class name with the suffix _Content.
            final Class<?> contentClass = Class.forName(Gallery176620.class.getName() + "_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP removes activities above an existing detail instance in the task;
            // index_position tells the detail screen which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityNavigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e) {}
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery176620_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * pendingRequestCode and pendingItemIndex carry a wallpaper request across the permission
     * dialog; PermissionRationaleListener reads pendingRequestCode, so it can't be private.
     */
    int pendingRequestCode;
    private int pendingItemIndex;

    /**
     * Adapter over the file names in photoArrayResId, read once in the constructor; the item count
     * is that array's length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>  {
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = AppSettings.getInstance(context);
            resources = context.getResources();
			// Field initializers run before this constructor body, so photoArrayResId is already
			// set here.
			photoFiles = resources.getStringArray(photoArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
		}

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(PhotoViewHolder photoHolder, int position) {
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The thumbnail asset path is the fixed gallery folder plus the entry's file name,
                // e.g. entry a.jpg becomes Gallery176620/gallery_852477_759880_176620/a.jpg.
                String photoName = "Gallery176620/gallery_852477_759880_176620/" + photoFiles[position];
                ThumbnailCallback callback = new ThumbnailCallback(photoHolder.thumbnail, photoName);
                // The tag records which photo this view is waiting for while the load may finish
                // later through the callback; a cache hit sets the image at once and clears the
                // tag.
                photoHolder.thumbnail.setTag(photoName);
                BitmapDrawable image = imageCache.loadDrawable(photoName, callback);
                if (image != null) {
                    photoHolder.thumbnail.setImageDrawable(image);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			// Every holder gets the same square cell size and the activity as its click listener.
			return new PhotoViewHolder(view, thumbnailSize, listener);
		}

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView, int cellSize, ItemClickListener clickListener) {
				super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // A context menu is attached only when wallpaper or share is enabled.
                if (wallpaperEnabled || shareEnabled)
					itemView.setOnCreateContextMenuListener(this);
				thumbnail = itemView.findViewById(R.id.thumbnail);
				// Cells are square, cellSize wide and high; a layout without a thumbnail view
				// keeps its own sizing.
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
			}

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, so it reflects any item moves since the
                    // holder was bound.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item carries the photo position as its item id and the action as its group
                // id (1 for wallpaper, 3 for share), which onContextItemSelected decodes.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }

            private ItemClickListener clickListener;

        }

        private Resources resources;
		private final LayoutInflater inflater;
        protected String[] photoFiles;
        protected int photoArrayResId = R.array.Gallery176620_photo_index_files;
        private AppSettings imageCache = null;
		private int thumbnailSize;
        private ItemClickListener listener;
    }

	private Uri exportPhotoToGallery(int photoIndex, boolean forWallpaper) {
        String photoPath = photoPath(photoIndex);
        if (photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // The extension includes the dot, e.g. a.jpg gives .jpg; a name without a dot
                // falls back to .jpg.
                String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                // Generate filename.
                String name = fileName;
				// Wallpaper exports are named wallpaper plus the extension, so repeat exports
				// become wallpaper1.jpg, wallpaper2.jpg through uniqueFileUri; other exports keep
				// the asset's file name, or image.jpg when it has none.
				if (forWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                        name = "wallpaper";
					} else {
                        name = "wallpaper";
                        extension = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
                        name = "image";
                        extension = ".jpg";
					}
				}
                // Create destination file.
                File exportDir;
				// getExternalStoragePublicDirectory exists from FROYO on; older versions build the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tattoo's 2018");
				} else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tattoo's 2018");
				}
				// If the folder can't be made, opening the output file throws, and the copy below
				// returns null.
				if (!exportDir.exists())
                    exportDir.mkdirs();
                String dirName = exportDir.getAbsolutePath();
                String exportFileUri = dirName != null ? uniqueFileUri(dirName, name, extension) : null;
                Uri exportUri = null;
                File outputFile = null;
                if (exportFileUri != null) {
                    exportUri = Uri.parse(exportFileUri);
                    if (exportUri != null)
                        outputFile = new File(exportUri.getPath());
				}
				if (outputFile != null) {
					try {
                        // Copy asset to file.
                        copyAsset(getResources().getAssets().openFd(photoPath), outputFile);
                        // Notify gallery app that image file has been updated
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                        return exportUri;
					} catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and gives no URI.
                        outputFile.delete();
                        return null;
                    }
				}
                return exportUri;
			}
		}
        return null;
    }

	private static String uniqueFileUri(String directory, String name, String extension) {
		final String fileName = name + extension;
		File file = new File(directory, fileName);
		int iteration = 0;
		while (file.exists()) {
			iteration++;
			file = new File(directory, name + iteration + extension);
		}
		return "file://"+ directory + File.separator + name + (iteration > 0 ? iteration : "") + extension;
	}

	/**
	 * Streams the asset's bytes into the file in 8 KB chunks; both streams are closed in finally,
	 * and any read, write or close error is logged and rethrown.
	 */
	private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int count;
			// read returns -1 at end of stream; only count bytes are written because the last read
			// may fill the buffer partly.
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Maps a position to its asset path through the Gallery176620_photo_files array, not the
     * adapter's index array, so the two must line up by position; an empty entry gives "", which
     * callers treat as no photo.
     */
    private String photoPath(int photoIndex)
	{
		final String[] photoFiles = getResources().getStringArray(R.array.Gallery176620_photo_files);
		return !"".equals(photoFiles[photoIndex]) ? "Gallery176620/gallery_852477_759880_176620/" + photoFiles[photoIndex] : "";
	}

    @Override
	public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; NO_POSITION means the
        // holder wasn't bound, so the item goes to the superclass.
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);
        // Switch on group ID.
        int groupId = item.getGroupId();
		switch (groupId) {
		case 1:
			// Set wallpaper.
			if (wallpaperEnabled) {
                // Request code 2 matches the case in onRequestPermissionsResult and is also what
                // PermissionRationaleListener sends when the user agrees.
                pendingRequestCode = 2;
                pendingItemIndex = index;
				// Without storage permission the wallpaper is deferred; either the rationale
				// dialog or a direct request leads to onRequestPermissionsResult, which resumes
				// with the stored index.
				if (ContextCompat.checkSelfPermission(Gallery176620.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain why the permission is needed before asking for it again.
                        String message = getString(R.string.file_save_permission_request);
                        PermissionRationaleListener listener = new PermissionRationaleListener(this);
                        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create().show();
                        return true;
					}
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return true;
				}
                setAsWallpaper(pendingItemIndex);
			}
			return true;
		case 2:
			return true;
		case 3:
			// Share image.
			if (shareEnabled) {
                Intent shareIntent = null;
				if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // The item id again serves as the photo position.
                    int position = item.getItemId();
                    String photoPath = photoPath(position);
					if (photoPath != "") {
                        // Share through the asset provider so that the image is served with a jpeg mime type.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759880.app852477.provider.FileAssetProvider/" + photoPath));
                        // The chooser wraps the send intent so the user picks a target app each
                        // time.
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
                        shareIntent = null;
                    }
				}
				if (shareIntent != null) {
                    startActivity(shareIntent);
					return true;
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Set just before this activity writes the wallpaper directly, so the receiver shows its toast
	 * only for changes started here; cleared by the toast or by a failed write.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
    	
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes from other sources also arrive here but are ignored while the flag
			// is false.
			if (wallpaperPending) {
                Toast.makeText(context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG
						).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * On GINGERBREAD and later, or when a chooser is available, this exports the photo, finds or
	 * inserts its MediaStore row and sends ACTION_ATTACH_DATA through a chooser. If no activity
	 * takes that intent, it opens the system wallpaper picker, or else writes the asset through
	 * WallpaperManager. Otherwise it writes the asset straight to WallpaperManager.
	 */
	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {
				if (wallpaperEnabled) {
                    String photoPath = photoPath(photoIndex);
                    if (photoPath != "") {
						// Get URI for copied file.
                        Uri fileUri = exportPhotoToGallery(photoIndex, wallpaperEnabled);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File photoFile = new File(fileUri.getPath());
                        String absoluteImagePath = photoFile.getAbsolutePath();
                        // Looks up the exported file by its absolute path in MediaStore's DATA
                        // column, so an existing row is reused instead of a duplicate being
                        // inserted.
                        Cursor mediaStoreImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absoluteImagePath }, null);
						Uri contentUri = null;
						if (mediaStoreImageCursor != null && mediaStoreImageCursor.moveToFirst()) {
							// Image already in content store. Create URI for it.
                            int id = mediaStoreImageCursor.getInt(mediaStoreImageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (photoFile.exists()) {
							// Not in the content store yet. Insert new item.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absoluteImagePath);
                            // If insert returns null, contentUri stays null and no chooser is
                            // shown.
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (mediaStoreImageCursor != null)
							mediaStoreImageCursor.close();
						if (contentUri != null) {
							// Launch "set image as..." activity.
                            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(contentUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The receiving app is granted read and write access to the content
                            // URI for this intent.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added after wrapping, so it applies to the chooser
                            // intent itself.
                            setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(setAsIntent);
							} catch (ActivityNotFoundException e) {
								// When no activity handles ATTACH_DATA, the system wallpaper
								// picker is tried first, then a direct write.
								if (WallpaperHelper.hasWallpaperPicker()) {
									WallpaperHelper.openWallpaperPicker(this);
								} else
								{
									try {
                                        if (photoPath != "") {
											try {
												// Raised before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast that follows
												// finds it set.
												wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(photoPath);
                                                WallpaperManager.getInstance(this).setStream(stream);
                                                stream.close();
                                                getActivityTitleForAnalytics();
											} catch (IOException e1) {
													wallpaperPending = false;
													Toast.makeText(Gallery176620.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
										}
									} catch(NullPointerException npe) {
                                        // Ignore failures of the fallback.
									}
								}
							}
						}
					}
				}
			} else {
                // Before GINGERBREAD with no chooser available, the asset is written directly,
                // with no export or MediaStore step.
                String photoPath = photoPath(photoIndex);
                if (photoPath != "") {
					try {
						wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        getActivityTitleForAnalytics();
					} catch (IOException e1) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
				}
			}
		}
	}

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * -1 means unset; onCreate fills it from ThemeHelper only when it is still -1.
     */
    int themeIndex = -1; // Selected theme index.
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, one registration per activity instance.
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);
        if (themeIndex == -1) themeIndex = ThemeHelper.getThemeId(this);
        setToolbarTitle(R.string.Gallery176620_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For example, on a 1080x1920 display min(360, 640) = 360 gives 3 columns exactly. On
            // a 1000x1920 display min(333, 640) = 333, and 1000/333 is 3 in integer math but 3.003
            // as a double, so the count rounds up to 4 and each cell shrinks to 1000/4 = 250.
            // Rounding up keeps whole cells filling the width.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            double dColCount = ((double)display.getWidth()) / thumbnailSize;
            if (columnCount < dColCount)
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
            // layoutType is 1 in this class, so the grid branch is taken, and spacing decoration
            // is added only for the grid.
            switch (layoutType)
			{
			case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
			case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
			default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(photoAdapter);
		}
        // Find the ad view layout and populate it.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Find the ad view layout and populate it.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
    * Return the list of class names of ancestor activity classes.
	*/
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private int lastSelectedIndex = -1;
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;
    protected PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 is the wallpaper storage request: the index saved before asking resumes the
        // action only when permission is granted, and a denial or cancel (empty results) drops it.
        switch (requestCode) {
        case 2: {
                // Storage permission for setting the wallpaper. If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemIndex);
				}
			}
            break;
		default: {
				// Process other permission responses with superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
