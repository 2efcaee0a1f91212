/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and attaches PhotoAdapter, whose
 * ThumbnailHolder sends taps to openPhotoDetail and builds a long-press menu whose item id is the
 * adapter position. The wallpaper choice goes through a storage-permission check, which may finish
 * later in onRequestPermissionsResult, so the position is kept in pendingPosition until
 * setAsWallpaper runs. setAsWallpaper either exports the asset to the public Pictures folder and
 * offers it to other apps through a chooser, or streams the asset straight into WallpaperManager.
 * The wallpaperPending flag, shared with WallpaperReceiver, decides whether a success toast is
 * shown; the receiver is registered in onCreate and unregistered in onDestroy.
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
import android.content.res.AssetManager;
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

/**
 * Photo Index
 * <p/>
 * Photos shown in a grid.
 */
public class Gallery177182 extends MivorioActivity implements ItemClickListener {

    /** Request code used when asking for the storage write permission. */
    private static final int WRITE_EXTERNAL_STORAGE_ID = 2;

    /**
     * Shared by every instance of this activity; isParentReachable asks it whether the parent
     * screen can be reached with the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Created in onCreate only when the layout contains the recycler view, so it stays null
     * otherwise.
     */
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to WRITE_EXTERNAL_STORAGE_ID before a permission request, and the rationale dialog
     * passes it to requestPermissions, so the answer matches the check in
     * onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Holds the menu item id, which is the adapter position, from the long-press until the
     * permission answer arrives and setAsWallpaper can use it.
     */
    private int pendingPosition; // Needed because of async permission API

    /**
     * Set from ThemeHelper on create; -1 if not yet set.
     */
    int themeId = -1;

    /**
     * Static so the static nested ThumbnailHolder can read it when deciding which menu entries to
     * add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads, so it holds for every instance and never changes
     * afterwards.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private int lastIndex = -1;

    /**
     * True only while a direct WallpaperManager.setStream call is in flight; the chooser route
     * never sets it, so wallpapers set by another app produce no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so the
     * two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and columnCount stay zero until onCreate finds the recycler view and measures
     * the display.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1; // 1 is a grid; 0 is a list


    private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
        Uri fileUri = null;

        String path = this.getPhotoAssetPath(position);
        // An empty path comes from an empty entry in the photo array, and then nothing is written.
        if ((path != "") && (fileUri = Uri.parse(path)) != null) {
            Uri photoFileUri = null;
            String fileName = fileUri.getLastPathSegment();
            // The extension keeps its dot, so "a.png" gives ".png". An asset name without a dot
            // gets ".jpg".
            String fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
            String baseFileName = fileName;

            // Wallpaper exports are named "wallpaper" plus the asset's extension, and
            // makeUniqueFileUri adds a counter when that name is taken, for example wallpaper.png,
            // then wallpaper1.png.
            if (isWallpaper) {
                baseFileName = "wallpaper";
                if ((fileName != null) && (!"".equals(fileName))) {
                    fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                } else {
                    fileExt = ".jpg";
                }
            } else {
                // A last path segment that is null or empty falls back to "image.jpg".
                if ((fileName == null) || ("".equals(fileName))) {
                    baseFileName = "image";
                    fileExt = ".jpg";
                }
            }

            // Both branches lead to the same subfolder under Pictures on external storage.
            File photoDirectory;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tattoo's 2018");
            } else {
                // Environment.getExternalStoragePublicDirectory() is not available before API 8.
                // This is how to manually create the same directory otherwise.
                photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tattoo's 2018");
            }

            // Creates the whole folder chain on the first export; later exports find it already
            // there.
            if (!photoDirectory.exists()) {
                photoDirectory.mkdirs();
            }

            String newFileUri = photoDirectory.getAbsolutePath();
            if (newFileUri != null) {
                newFileUri = makeUniqueFileUri(newFileUri, baseFileName, fileExt);
            }

            if (newFileUri != null) {
                photoFileUri = Uri.parse(newFileUri);
            }

            File newFile = null;
            if (photoFileUri != null) {
                newFile = new File(photoFileUri.getPath());
            }

            if (newFile != null) {
                AssetManager assetManager = this.getResources().getAssets();
                try {
                    // openFd works only on assets stored uncompressed in the package; for any
                    // other asset it throws an IOException, and the catch below removes the new
                    // file and returns null.
                    copyAssetToFile(assetManager.openFd(path), newFile);

                    // The scan runs asynchronously, so the MediaStore lookup in setAsWallpaper may
                    // run before the file is indexed; that method inserts its own row in that
                    // case.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file and gives no URI.
                    newFile.delete();
                    return null;
                }
            }
            return photoFileUri;
        }
        else {
            return null;
        }
    }


    private static String makeUniqueFileUri(String directory, String baseFileName, String fileExt) {
        int count = 0;
        String fileUri = baseFileName + fileExt;
        File f = new File(directory, fileUri);
        while (f.exists()) {
            count++;
            fileUri = baseFileName + count + fileExt;
            f = new File(directory, fileUri);
        }
        return "file://" + directory + File.separator + fileUri;
    }

    /**
     * Streams the asset into outFile through an 8 KiB buffer, closes both streams in finally, and
     * logs any IOException and rethrows it to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outFile) throws IOException {
        final int bufferSize = 8*1024;

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[bufferSize];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            // read returns -1 only at end of stream, and each pass writes just the count bytes
            // read, because the last chunk is usually shorter than the buffer.
            for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to a path inside the assets folder by reading the photo_files
     * array. The position must be a valid index into that array; an empty entry yields "".
     */
    private String getPhotoAssetPath( int position) {
        String path = "";
        String photoFiles[] = this.getResources().getStringArray(R.array.Gallery177182_photo_files);
        if (!"".equals(photoFiles[position])) {
            // Example: an entry "a.jpg" becomes
            // "Gallery177182/gallery_852477_759880_177182/a.jpg", the path form that
            // AssetManager.open and openFd expect.
            path = "Gallery177182/gallery_852477_759880_177182/" + photoFiles[position];
        }
        return path;
    }


    /**
     * Uses one of three routes. It exports the file and offers an ACTION_ATTACH_DATA chooser. If
     * no app can take the chooser, it opens the system wallpaper picker. If no picker is available
     * either, or on older platforms without a chooser, it streams the asset into WallpaperManager.
     */
    private void setAsWallpaper(int position) {

        if (wallpaperEnabled) {
            // On API 9 and later, or when WallpaperHelper reports a chooser, the
            // export-and-chooser route is used; otherwise the else branch below sets the wallpaper
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserAvailable()) {

                if (wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is known to be true here, so the export always uses the
                        // "wallpaper" file name.
                        Uri outUri = exportPhotoToPictures(position, wallpaperEnabled);
                        if (outUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imgFile = new File(outUri.getPath());
                        Uri imageUri = null;
                        String imgPath = imgFile.getAbsolutePath();

                        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
                        // Match on the file path
                        String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
                        String[] selectionArgs = new String[] { imgPath };
                        // Query for the ID of the media matching the file path
                        Cursor c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        if (c != null && c.moveToFirst()) {
                            // We found the ID; build the content URI from it
                            int idIndex = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            int id = c.getInt(idIndex);
                            // Example: row id 42 gives the external images content URI with "/42"
                            // appended.
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imgFile.exists()) {
                            // File exists but is not in MediaStore
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, imgPath);
                            imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both branches, including when moveToFirst found
                        // no row.
                        if (c != null) {
                            c.close();
                        }

                        if (imageUri != null) {
                            final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks read the content
                            // URI.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent wrapperIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(wrapperIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasWallpaperPicker()) {
                                    WallpaperHelper.openWallpaperPicker(this);
                                }
                                else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // The flag is raised before setStream, so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // finds it true and WallpaperReceiver shows the
                                                // success toast.
                                                wallpaperPending = true;
                                                // Open a stream to the asset
                                                InputStream newImage = this.getResources().getAssets().open(assetPath);

                                                // Feed it to the wallpaper manager
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(newImage);
                                                newImage.close();

                                                getActivityTitleForAnalytics();

                                            } catch (IOException e1) {
                                                // Lowering the flag on failure stops a later,
                                                // unrelated wallpaper change from showing a success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // On older platforms without a chooser, the asset is streamed straight into
                // WallpaperManager, and no file is exported.
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        // Open a stream to the asset
                        InputStream newImage = this.getResources().getAssets().open(assetPath);

                        // Feed it to the wallpaper manager
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(newImage);
                        newImage.close();

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int pos) {

        try {

            Class contentClass = Class.forName("com.mivorio.dev759880.app852477.Gallery177182_Content");
            final Intent browseIntent = new Intent(this, contentClass);
            browseIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            browseIntent.putExtra("index_position", pos);
            ActivityNavigator.startActivity(this, browseIntent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery177182_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label used for analytics, the same for every instance of this screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of the possible parent screens, read from a resource array.
        return this.getResources().getStringArray( R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key.
        return Gallery177182.parentChecker.isReachable( this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case PhotoAdapter.ThumbnailHolder.MENU_GROUP_WALLPAPER_ID:
                if (wallpaperEnabled) {
                    // Stored before any request, because the permission answer may arrive later in
                    // onRequestPermissionsResult, after this method has returned.
                    pendingRequestCode = WRITE_EXTERNAL_STORAGE_ID;
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Need to ask for permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Explain why we need the permission
                            String bodyText = getString(R.string.file_save_permission_request);

                            // Only the positive button sends the request; cancel closes the dialog
                            // and leaves the stored position unused.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery177182.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(bodyText)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create().show();
                        } else {
                            // No explanation needed, so the system prompt is shown straight away;
                            // its answer arrives in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WRITE_EXTERNAL_STORAGE_ID);
                        }
                    } else {
                        // Permission granted
                        setAsWallpaper(pendingPosition);
                    }
                    return true;
                }
                else {
                    return true;
                }
            // ThumbnailHolder never adds group 2, so such an item is consumed with no action.
            case 2:
                return true;
            case PhotoAdapter.ThumbnailHolder.MENU_GROUP_SHARE_ID:
            {
                Intent selectAppIntent = null;
                if (shareEnabled) {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The stream is served through a content URI of the app's asset provider, so
                    // no file copy or storage permission is needed; the type is declared as JPEG
                    // whatever the asset's extension.
                    shareIntent.setType( "image/jpeg");
                    String assetPath = getPhotoAssetPath(position);
                    if (assetPath != "") {
                        shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759880.app852477.provider.FileAssetProvider/" + assetPath));

                        selectAppIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }

                // The item counts as handled even when no chooser was built because the path was
                // empty or sharing is off.
                if (selectAppIntent != null) {
                    startActivity(selectAppIntent);
                    return true;
                }
                else {
                    return true;
                }
            }
            default:
                return super.onContextItemSelected(item);
        }

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Register the wallpaper listener
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery177182_activity_title);
        recyclerView = this.findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();

            // Starts from a third of the shorter display side, rounds the column count up, then
            // divides the width evenly. Example: 1920x1080 gives min(640, 360) = 360, 1920/360 = 5
            // but 5.33 > 5, so 6 columns of 1920/6 = 320 pixels. Example: 1080x1920 gives 360,
            // exactly 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode 1 gives a grid with columnCount columns; 0 and any other value give a
            // single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Fills the ad container in the main layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        return super.onCreateOptionsMenu( menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Runs the same ad load as onCreate when the superclass signals a delayed load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clean up wallpaper listener
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_ID) {
            // If request is cancelled, result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
        // Sets photo_index_main, the layout that onCreate searches for the recycler and ad views.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds the names in photo_index_files to square thumbnails loaded through AppSettings. Menu
     * positions from this adapter are looked up in the photo_files array, so the two arrays must
     * list photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private AppSettings imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        String photoFiles[];
        int photoFilesArrayId = R.array.Gallery177182_photo_index_files;
        Resources resources;  // Resources for the current context
        private int thumbnailSize;

        public PhotoAdapter(Context context, int tnSize, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = AppSettings.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = tnSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the index array, including empty entries.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder viewHolder = ( ThumbnailHolder) holder;

            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {

                // Builds the same asset path as getPhotoAssetPath, but from the index array and
                // with no check for an empty entry.
                String imgPath = "Gallery177182/gallery_852477_759880_177182/" + photoFiles[position];
                // The callback receives the target view and path, for images that loadDrawable
                // cannot return at once.
                ThumbnailCallback tnCallback = new ThumbnailCallback(viewHolder.thumbnail, imgPath);

                // The tag marks which path this view is waiting for; it is cleared below when a
                // cached drawable comes back at once.
                viewHolder.thumbnail.setTag(imgPath);
                BitmapDrawable tnDrawable = imageCache.loadDrawable(imgPath, tnCallback);
                if (tnDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(tnDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context viewContext = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(viewContext);
            View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the fixed thumbnail size computed in onCreate and the same click
            // listener.
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * Sends taps to ItemClickListener.openPhotoDetail and builds the long-press menu for one
         * cell.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /** Group id for contextual menu item representing wallpaper. */
            public static final int MENU_GROUP_WALLPAPER_ID = 1;
            /** Group id for contextual menu item representing share. */
            public static final int MENU_GROUP_SHARE_ID = 3;
            private ItemClickListener clickListener;
            ImageView thumbnail = null;


            public ThumbnailHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // With wallpaper and share both off, no listener is attached and a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    // Only set the create context menu listener if items will be shown.
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the image view to a square of the computed size, so cells match the
                    // grid column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id, so onContextItemSelected can read
                // it back with getItemId.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER_ID, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE_ID, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /** Tells the user when the wallpaper has been set. */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Tell the user the wallpaper was set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



}
