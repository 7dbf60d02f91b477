/*
 * Shows the bundled asset photos as a grid and lets the user open one, set it as wallpaper or
 * share it from a long-press menu. onCreate sizes square thumbnails from the display and fills the
 * grid through PhotoIndexAdapter, whose view holders report taps to onPhotoClick and build a
 * context menu that onContextItemSelected reads back by group id and item id. The wallpaper path
 * gets write-storage permission first, keeping the chosen index in selectedIndex so
 * onRequestPermissionsResult can resume it. It then copies the asset into public pictures, finds
 * or inserts its media store row and offers it to a "set as" chooser, or sets the stream directly.
 * wallpaperPending is shared with a receiver registered in onCreate and unregistered in onDestroy,
 * which toasts once a direct set is reported.
 */
package com.mivorio.dev755211.app980507;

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

public class Gallery203720 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static so the nested static view holder can read it too; the static block below overwrites
     * it from DeviceFeatures before any instance exists, and it gates both the wallpaper menu
     * entry and applyWallpaper.
     */
    private static boolean allowWallpaper = true;
    private static boolean allowShare = true;
    PhotoIndexAdapter adapter;
    /**
     * Request code that the rationale dialog passes to requestPermissions; it is set to 2 just
     * before the dialog is built, matching case 2 in onRequestPermissionsResult.
     */
    int permissionAction;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the theme color has not been read yet; onCreate fills it from ThemeHelper.
     */
    int themeColor = -1;

    private static MivorioActivity.ParentReachability parentHelper;
    /**
     * Photo index remembered across the asynchronous permission request, so a later grant can
     * apply the wallpaper the user picked.
     */
    private int selectedIndex;

    private int lastPosition = -1;

    static {
        allowWallpaper = !DeviceFeatures.isWallpaperRestricted();
        parentHelper = new MivorioActivity.ParentReachability();
    }

    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on IOException or by
     * WallpaperChangeReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 and any other value give a vertical list with no
     * decoration.
     */
    private int layoutType = 1;


    /**
     * Streams the asset into the file through an 8 KB buffer; an IOException from copying or
     * closing is printed and rethrown, so callers see every failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File out) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            byte[] currentFileData = new byte[8192];
            int bytesRead;
            // read returns -1 at end of stream, and only bytesRead bytes are written, so a
            // 20000-byte asset goes out as 8192, 8192 and 3616 bytes.
            while ((bytesRead = is.read(currentFileData)) != -1) {
                os.write(currentFileData, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw (e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    private static String uniqueFileUrl(String directoryUrl, String prefix, String suffix) {
        int i = 0;
        String baseName = prefix + suffix;
        File f = new File(directoryUrl, baseName);
        while (f.exists()) {
            i++;
            baseName = prefix + i + suffix;
            f = new File(directoryUrl, baseName);
        }
        return "file://" + directoryUrl + File.separator + baseName;
    }

    /**
     * Copies one bundled photo into the public "Bow Wallpaper" pictures folder and returns its
     * file URI. Returns null when the index has no asset path or the copy fails; a partial copy is
     * deleted.
     */
    private Uri copyPhotoToPictures(int selectedIndex, boolean forWallpaper) {
        File destinationDirectory = null;

        String photoAssetPath = getPhotoAssetPath(selectedIndex);
        if (photoAssetPath != "") {
            Uri photoUri = Uri.parse(photoAssetPath);
            if (photoUri != null) {
                String filePrefix = photoUri.getLastPathSegment();
                // The suffix runs from the last dot and keeps the dot, so "sea.png" gives ".png".
                String fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));
                // Wallpaper copies are renamed "wallpaper" but keep the original extension, so
                // repeated sets land as wallpaper.jpg, wallpaper1.jpg and so on, while other
                // copies keep the asset's own file name.
                if (forWallpaper) {
                    if (filePrefix != null && !"".equals(filePrefix)) {
                        fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));
                    } else {
                        fileSuffix = ".jpg";
                    }
                    filePrefix = "wallpaper";
                } else if (filePrefix == null || "".equals(filePrefix)) {
                    filePrefix = "image";
                    fileSuffix = ".jpg";
                }

                // API 8 and later ask the platform for the public pictures directory; older
                // versions build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bow Wallpaper");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bow Wallpaper");
                }

                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output file throws an IOException and the method returns null below.
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }

                String destinationFileUrl = destinationDirectory.getAbsolutePath();
                if (destinationFileUrl != null) {
                    destinationFileUrl = uniqueFileUrl(destinationFileUrl, filePrefix, fileSuffix);
                }
                Uri destinationFileUri = null;
                File destinationFile = null;
                if (destinationFileUrl != null) {
                    destinationFileUri = Uri.parse(destinationFileUrl);
                    if (destinationFileUri != null) {
                        destinationFile = new File(destinationFileUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    AssetFileDescriptor asset = null;
                    try {
                        // openFd throws an IOException for assets stored compressed in the
                        // package, which lands in the catch below like any other copy failure.
                        asset = getResources().getAssets().openFd(photoAssetPath);
                        copyAssetToFile(asset, destinationFile);
                        // Asks the media scanner to index the new file so it shows up in other
                        // gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so a failed copy leaves nothing behind
                        // in the pictures folder.
                        destinationFile.delete();
                        return null;
                    }
                }
                return destinationFileUri;
            }
        }
        return null;
    }

    /**
     * Maps a position in the photo_files array to an asset path under the gallery's asset folder;
     * an empty array entry yields an empty path, and the index must lie within the array.
     */
    private String getPhotoAssetPath(int selectedIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery203720_photo_files);
        String photoAssetPath = "";
        if (!"".equals(photoFiles[selectedIndex])) {
            photoAssetPath = "Gallery203720" + "/" + "gallery_980507_755211_203720" + "/" + photoFiles[selectedIndex];
        }
        return photoAssetPath;
    }

    /**
     * Sets the photo at selectedIndex as wallpaper, returning at once when wallpaper is disabled;
     * failures are reported by toast, not thrown.
     */
    private void applyWallpaper(int selectedIndex) {
        String photoAssetPath;
        if (!allowWallpaper) {
            return;
        }

        // API 9 and later, or devices where WallpaperHelper prefers a chooser, go through a shared
        // copy and a "set as" chooser; older versions fall to the direct setStream branch at the
        // end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            if (!allowWallpaper) {
                return;
            }

            photoAssetPath = getPhotoAssetPath(selectedIndex);
            if (photoAssetPath != "") {
                Uri destinationUri = copyPhotoToPictures(selectedIndex, allowWallpaper);
                if (destinationUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                File destinationFile = new File(destinationUri.getPath());
                String destinationFilePath = destinationFile.getAbsolutePath();
                String[] imageProjection = {MediaStore.Images.Media._ID};
                // Looks up an existing media store row whose DATA column equals the copied file's
                // absolute path, so a repeated copy reuses its row.
                Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageProjection,
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{destinationFilePath},
                        null);
                Uri imageUri = null;
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // With no row found, a new row holding only the DATA path is inserted, giving
                    // a content URI to hand to other apps.
                    if (destinationFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, destinationFilePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (imageCursor != null) {
                    imageCursor.close();
                }

                if (imageUri != null) {
                    Intent editWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    editWallpaperIntent.setDataAndType(imageUri, "image/*");
                    editWallpaperIntent.putExtra("mimeType", "image/*");
                    // These flags let the app chosen in the chooser open the content URI.
                    editWallpaperIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(editWallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start outside this activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.openFallbackHandler(this);
                        } else {
                            try {
                                if (photoAssetPath != "") {
                                    // Raised before setStream so the ACTION_WALLPAPER_CHANGED
                                    // broadcast that follows a successful set finds it and shows
                                    // the success toast.
                                    wallpaperPending = true;
                                    try (InputStream is2 = getResources().getAssets().open(photoAssetPath)) {
                                        WallpaperManager.getInstance(this).setStream(is2);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        } else {
            // Branch for platforms before API 9 without a chooser preference: the asset stream
            // goes straight to WallpaperManager with no copy or permission-dependent file.
            try {
                photoAssetPath = getPhotoAssetPath(selectedIndex);
                if (photoAssetPath != "") {
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                }
            } catch (IOException e2) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery203720_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static helper shared by all instances, passing the key as it stands.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the detail activity for the tapped photo; the class is looked up by name, and if it is
     * absent the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        Class<?> contentClass = null;

        try {
            contentClass = Class.forName("com.mivorio.dev755211.app980507.Gallery203720_Content");
        } catch (ClassNotFoundException e) {
            return;
        }

        Intent launchPictureIntent = new Intent(this, contentClass);
        // CLEAR_TOP brings back an existing detail activity in this task instead of stacking
        // another one.
        launchPictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The detail screen receives the grid position under "index_position", the same index used
        // for both photo arrays.
        launchPictureIntent.putExtra("index_position", position);
        Navigator.startActivity(this, launchPictureIntent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match the menu built in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper
        // and 3 is share, and the item id carries the adapter position.
        int groupId = item.getGroupId();

        int selectedIndex = item.getItemId();
        int WriteExternalStorageRequest = 2;

        // -1 is RecyclerView.NO_POSITION, the value the holder passes when it was not bound, so
        // such items go to the superclass.
        if (selectedIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (groupId) {
            case 1:// Wallpaper context menu
                if (!allowWallpaper) {
                    return true;
                }

                // Request code 2 ties this request to case 2 in onRequestPermissionsResult.
                permissionAction = WriteExternalStorageRequest;
                this.selectedIndex = selectedIndex;
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The rationale dialog appears only when the platform says the user already
                    // declined once; otherwise permission is requested directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Only the positive button goes on to request the permission;
                                // every other result just closes the dialog.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery203720.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionAction);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(this).setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WriteExternalStorageRequest);
                    }
                    // Returns without applying; if the user grants the permission,
                    // onRequestPermissionsResult calls applyWallpaper with the stored index.
                    return true;
                }
                applyWallpaper(selectedIndex);
                return true;
            // Group 2 is never added by the menu builder; it breaks out and returns true.
            case 2:
                break;
            case 3:// Photo share context menu
                Intent shareIntent = null;
                if (allowShare) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getPhotoAssetPath(selectedIndex);
                    if (assetPath != "") {
                        // Shares through the file asset provider by appending the asset path to
                        // its content URI, so no copy is made; the MIME type is always image/jpeg
                        // whatever the extension.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev755211.app980507.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
                }
                // Reached when sharing is disabled or the index has no asset path; the item is
                // still reported as handled.
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole lifetime of the activity and paired with unregisterReceiver in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeHelper.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery203720_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, then the span count is
            // rounded up and the size shrunk to fill the width: 1080x1920 gives 360, 3 columns,
            // 360; 1920x1080 gives 360, 5.33 rounds to 6 columns, 1920/6 = 320.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / itemSize;
            final double displayWidth = display.getWidth();
            if (spanCount < (displayWidth / itemSize)) {
                ++spanCount;
            }
            itemSize = display.getWidth() / spanCount;

            // improve performance if you know that changes in content
            // do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0://LinearLayoutManager.VERTICAL
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:// grid
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);//default to vertical
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoIndexAdapter(this, itemSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout, matching the layoutType switch above.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is requested here and again from onDelayedAdLoad into the same container.
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, adContainer, Banners.AnimationPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.showBanner(this, adContainer, Banners.AnimationPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Runs applyWallpaper with selectedIndex stored before the request; denial or
            // cancellation does nothing further.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedIndex);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Item count is the length of the photo_index_files array, whose entries are the thumbnails
     * shown; the positions it reports are used by the activity to index photo_files, so both
     * arrays are read at the same positions.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter<PhotoIndexAdapter.PhotoViewHolder> {
        Resources resources;
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        int indexFilesResId = R.array.Gallery203720_photo_index_files;
        String[] photoFiles;
        private int itemSize;

        public PhotoIndexAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(indexFilesResId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            if (holder != null && holder.thumbnail != null) {
                String assetSubDir = "gallery_980507_755211_203720";
                String imageFileName = photoFiles[position];
                String imageAssetPath = "Gallery203720" + "/" + assetSubDir + "/" + imageFileName;
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imageAssetPath);
                // The tag holds the asset path while a load is outstanding and is cleared when a
                // drawable comes back at once.
                holder.thumbnail.setTag(imageAssetPath);
                // When getDrawable returns a drawable it is shown immediately; otherwise the view
                // is left to the ImageLoadTask given with the request.
                final BitmapDrawable bitmap = imageLoader.getDrawable(imageAssetPath, task);
                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        /**
         * Holds one thumbnail cell, forwarding taps to the listener and building the long-press
         * menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View v, int itemSize, PhotoClickListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);

                // The context menu listener is attached only when at least one of the two actions
                // is enabled, so no empty menu appears.
                if(allowWallpaper || allowShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Forces the thumbnail to a square of itemSize on each side, the cell size
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be -1 for a holder no longer bound, and that value is
                // passed on unchanged.
                if (clickListener != null) { clickListener.onPhotoClick(getAdapterPosition()); }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                                            final ContextMenu.ContextMenuInfo menuInfo) {

                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (allowWallpaper) {
                    // Group 1 with the position as item id is what onContextItemSelected decodes
                    // into a wallpaper request.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (allowShare) {
                    // Group 3 with the position as item id maps to the share case in
                    // onContextItemSelected.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Toasts only when this activity started a direct set, so wallpaper changes made
            // elsewhere while it is alive show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
