/*
 * Shows a swipeable gallery of photos bundled as assets, with actions to toggle captions, share
 * the current photo and set it as the wallpaper. The photo list comes from three parallel
 * string-array resources (files, titles, captions), all indexed by pager position. The adapter
 * builds one viewer fragment per position and keeps weak references to them, so the caption toggle
 * can reach the fragments that are still alive. Setting a wallpaper first goes through the
 * storage-permission check. It then either streams the asset into WallpaperManager or copies it to
 * public Pictures storage, registers it in MediaStore and opens an "attach data" chooser. Caption
 * visibility survives activity recreation through the saved-instance bundle.
 */
package com.mivorio.dev755211.app980507;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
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
import android.view.MenuInflater;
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

public class Gallery203720_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    int themeColor = Color.WHITE;
    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable asks
     * it about the "material" key.
     */
    private static MivorioActivity.ParentReachability parentHelper = new MivorioActivity.ParentReachability();

    /**
     * Set to 2 on every call to requestStoragePermission, so the rationale dialog always requests
     * with code 2.
     */
    private int permissionAction;
    /**
     * Never reassigned here, so onCreate always honours the "index_position" extra.
     */
    private boolean useStartPosition = true;
    /**
     * Computed once per instance; when false, the wallpaper menu entries are removed and
     * setWallpaper does nothing.
     */
    private boolean allowWallpaper = !DeviceFeatures.isWallpaperRestricted();
    private boolean allowShare = true;
    /**
     * When false, onCreateOptionsMenu removes the captions item.
     */
    private boolean allowCaptions = true;
    private final static String CAPTION_STATE = "CaptionState";
    /**
     * Final, so the same receiver registered in onCreate is the one passed to unregisterReceiver
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between a direct WallpaperManager write and the wallpaper-changed broadcast that
     * reports it.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this takes the already-set value of
     * allowCaptions; onCreate and onRestoreInstanceState may overwrite it.
     */
    private boolean captionsShown = allowCaptions;
    private ImageLoader imageLoader = null;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery203720_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = this.getResources();

        this.setToolbarTitle(R.string.Gallery203720_activity_title);

        // Restore the caption state if it was saved.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        // Must run before setAdapter below, because getItem passes imageLoader to every fragment
        // it creates.
        this.imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        this.adapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16dp is converted to pixels for the current density and truncated by the cast, e.g.
        // density 2.0 gives 32px between pages.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16, resources.getDisplayMetrics()));
        this.pager.setAdapter(adapter);
        // From here on, every scroll and page change refreshes captions through the callbacks
        // below.
        this.pager.setOnPageChangeListener(this);

        // Configure any state such as scroll position
        if (useStartPosition) {
            // -1 means no start position was passed, and the pager then stays on its first page.
            int startPosition = -1;
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }

            if (startPosition != -1) {
                // false jumps straight to the page without a scroll animation.
                this.pager.setCurrentItem(startPosition, false);
            }
        }

        // Show the ad on the screen if appropriate
        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), Banners.AnimationPlacement.CONTENT);
    }

    /**
     * Receives every wallpaper change, including ones made by other apps, but toasts only while a
     * direct write is pending. Clearing the flag gives one toast per request.
     */
    private class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery203720_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery203720_Content.this.wallpaperPending = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as onCreate, so a missing key means captions are shown.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes captions on page position and page position + 1, both of which can be on screen
     * while the pager sits between them. updateFragment ignores position + 1 past the last page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int index) {
        pager.touchTarget = null;
        // No animation, so the newly selected page simply matches the current caption setting.
        updateFragment(index, captionsShown, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // If the permission is already granted, this sets the wallpaper straight away;
                // otherwise the result arrives in onRequestPermissionsResult.
                requestStoragePermission();
                return true;
            case R.id.share:
                // Shares whichever page is current when the item is chosen.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            case R.id.captions:
                // The current page is updated with animation. The loop below updates every other
                // live fragment without animation. Fragments created later read captionsShown in
                // getItem.
                captionsShown = !captionsShown;
                int currIndex = pager.getCurrentItem();
                updateFragment(currIndex, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Only update fragments that are still alive
                    Fragment fragment = null;
                    // A missing map entry or a cleared reference means the fragment was destroyed,
                    // so it is skipped.
                    WeakReference<Fragment> reference = adapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currIndex && photoFragment != null) {
                        photoFragment.showCaptions(captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed with no action.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (allowWallpaper) {
                        requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (allowShare) {
                        Intent intent = createShareIntent(currentItem);
                        // createShareIntent returns null when sharing is off or there is no asset
                        // path.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View parent, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, parent, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (allowWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (allowShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Three outcomes. With the permission already granted, the wallpaper is set at once. If a
     * rationale should be shown, a dialog explains it and OK triggers the request. Otherwise the
     * request is made directly. Both request paths use code 2.
     */
    private void requestStoragePermission() {
        // For the dialog path, permissionAction is the request code, so it must stay 2 to match the
        // case in onRequestPermissionsResult.
        permissionAction = 2;
        // Saving the wallpaper needs the storage permission
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The platform returns true here when the user has denied the permission before
            // without choosing to never be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String message = this.getString(R.string.file_save_permission_request);

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery203720_Content.this,
                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Gallery203720_Content.this.permissionAction);
                                    break;

                                // Cancel makes no request, so the wallpaper is not set.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                            .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Uses the page current at the time of the call.
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!allowCaptions) {
                menu.removeItem(R.id.captions);
            }

            if (!allowWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Added in code rather than from the menu resource; R.id.share is the id handled in
        // onOptionsItemSelected, and the item always shows in the toolbar.
        if (allowShare) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (bundle != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            bundle.putBoolean(CAPTION_STATE, captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Out-of-range positions are ignored, e.g. with 5 photos, onPageScrolled at position 4 also
     * asks for 5, and 5 < 5 fails. instantiateItem returns the fragment already held for the
     * position or builds one through getItem, and refreshes fragmentRefs either way.
     */
    private void updateFragment(int position, boolean showCaptions, boolean animate) {
        if ((position >= 0) && (position < adapter.getCount())) {
            PhotoViewerFragment fragment = ((PhotoViewerFragment)adapter.instantiateItem(pager, position));
            if (fragment != null)
                fragment.showCaptions(showCaptions, animate);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * fragmentRefs maps a position to its fragment. The references are weak, so the map never
     * keeps a destroyed fragment in memory.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the files array alone. The titles and captions arrays are
            // read at the same index in getItem, so they need at least as many entries.
            return Gallery203720_Content.this.getResources().getStringArray(R.array.Gallery203720_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = null;

            Resources res = Gallery203720_Content.this.getResources();

            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery203720_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery203720_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery203720_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The asset prefix must match the one in assetPathFor, or sharing and
                    // wallpaper would point at files other than the ones displayed. Captions start
                    // in the state current when the fragment is created.
                    frag = PhotoViewerFragment.newInstance(
                                    "Gallery203720/gallery_980507_755211_203720/" + photoFiles[position],
                                    photoTitles[position],
                                    photoCaptions[position],
                                    Gallery203720_Content.this.captionsShown,
                                    imageLoader);
                }
            }
            return frag;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The entry is cleared but stays in the map, so later lookups get null from get() and
            // skip the position.
            WeakReference<Fragment> r = fragmentRefs.get(position);
            if (r != null) {
                r.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // Every item the adapter produces comes from PhotoViewerFragment.newInstance,
                // which this cast relies on.
                final PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> r = fragmentRefs.get(position);
                if (r != null) {
                    // Any older reference for the position is cleared before being replaced by the
                    // current fragment.
                    r.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the code used by both request paths in requestStoragePermission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial or an empty result does nothing further.
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        // Turns the two unpinned styles into their pinned versions; any other style id passes
        // through unchanged.
        int id = super.getDetailOverridesResId();

        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }

        return id;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Same banner call as in onCreate, repeated when the ad loads late.
        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), Banners.AnimationPlacement.CONTENT);
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String assetFile = assetPathFor(position);
        Uri wallpaperUri = null;

        if (assetFile != "") {
            Uri assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                String photoName = assetUri.getLastPathSegment();
                // The extension includes the dot: "sunset.jpg" gives ".jpg".
                String fileExtension = photoName.substring(photoName.lastIndexOf("."));

                if (isWallpaper) {
                    if ((photoName == null) || ("".equals(photoName))) {
                        photoName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else if ((photoName == null) || ("".equals(photoName))) {
                    photoName = "image";
                    fileExtension = ".jpg";
                }

                File folder;
                // From API 8 the platform's public Pictures directory is used; older versions
                // build the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bow Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bow Wallpaper");
                }

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String uriString = folder.getAbsolutePath();

                if (uriString != null) {
                    uriString = uniqueFileUrl(uriString, photoName, fileExtension);
                }

                File file = null;

                if (uriString != null) {
                    wallpaperUri = Uri.parse(uriString);
                    if (wallpaperUri != null) {
                        file = new File(wallpaperUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        AssetManager am = this.getResources().getAssets();
                        // openFd throws an IOException for assets stored compressed in the
                        // package, which takes the catch branch below.
                        AssetFileDescriptor afd = am.openFd(assetFile);
                        copyAssetToFile(afd, file);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No URI for a copy that failed; a partial one is deleted.
                        file.delete();
                        return null;
                    }
                }
            }
        }

        return wallpaperUri;
    }

    private static String uniqueFileUrl(String folderPath, String fileName, String extension) {
        int fileNameExtension = 0;

        String tempFileName = fileName + extension;
        File newFile = new File(folderPath, tempFileName);

        while (newFile.exists()) {
            fileNameExtension++;

            tempFileName = fileName + fileNameExtension + extension;

            newFile = new File(folderPath, tempFileName);
        }

        return "file://" + folderPath + File.separator + tempFileName;
    }

    /**
     * Copies the whole asset in 8 KB chunks, closes both streams in finally, and rethrows any
     * IOException to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int numRead;
            byte[] buf = new byte[1024 * 8];
            while ((numRead = in.read(buf)) != -1) {
                out.write(buf, 0, numRead);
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
     * Returns a chooser wrapping ACTION_SEND, or null when sharing is off or the position has no
     * asset. Every photo is declared as image/jpeg.
     */
    private Intent createShareIntent(int position) {
        if (allowShare) {
            Intent intent = null;

            if (allowShare) {
                intent = new Intent(Intent.ACTION_SEND);

                intent.setType("image/jpeg");

                String assetFile = assetPathFor(position);
                if (assetFile != "") {
                    // The Uri appends the asset path to a provider authority, and the receiving
                    // app reads the image through that provider.
                    Uri uri = Uri.parse("content://com.mivorio.dev755211.app980507.provider.FileAssetProvider/" + assetFile);

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }

            return intent;
        }

        return null;
    }

    /**
     * Returns "" for a position outside the files array or a blank entry. Otherwise it returns the
     * prefixed asset path, e.g. entry "a.jpg" gives the gallery folder path followed by "/a.jpg".
     */
    private String assetPathFor(int position) {
        Resources res = Gallery203720_Content.this.getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery203720_photo_files);
        String assetFile = "";

        if ((position >= 0) && (position < photoFiles.length)) {
            if (!"".equals(photoFiles[position])) {
                assetFile = "Gallery203720/gallery_980507_755211_203720/" + photoFiles[position];
            }
        }

        return assetFile;
    }

    private void setWallpaper(int position) {
        if (allowWallpaper) {

            // Before API 9, unless WallpaperHelper prefers a chooser, the asset is streamed
            // straight into WallpaperManager. Otherwise the chooser path below is taken.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
                String assetFile = assetPathFor(position);

                if (assetFile != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that the write
                        // triggers finds the flag already set.
                        wallpaperPending = true;
                        try (InputStream inputStream = this.getResources().getAssets().open(assetFile)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(inputStream);
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later, unrelated wallpaper change does not show
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (allowWallpaper) {
                    String assetFile = assetPathFor(position);
                    if (assetFile != "") {
                        // The copy is named wallpaper, wallpaper1 and so on, so earlier copies are
                        // not overwritten.
                        Uri wallpaperUri = copyPhotoToPictures(position, true);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imageFile = new File(wallpaperUri.getPath());

                        String filePath = imageFile.getAbsolutePath();

                        ContentResolver cr = this.getContentResolver();
                        String[] projection = new String[]{ImageColumns._ID};
                        // Looks up the copied file by its absolute path. An existing MediaStore
                        // row is reused by id; otherwise a new row is inserted with just the path.
                        String selection = ImageColumns.DATA + "=? ";
                        String[] selectionArgs = new String[]{filePath};
                        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                        Uri uri = null;

                        // Retrieve the images details from the cursor if exists
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
                            // Gives a content Uri of the form EXTERNAL_CONTENT_URI/<id>.
                            uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }else if (imageFile.exists()) {
                            // Insert data into mediaStore
                            ContentValues values = new ContentValues();
                            values.put(ImageColumns.DATA, filePath);
                            uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets whichever app the user picks read the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallbackHandler()) {
                                    WallpaperHelper.openFallbackHandler(this);
                                } else {
                                    try {
                                        if (assetFile != "") {
                                            try {
                                                wallpaperPending = true;
                                                try (InputStream inputStream = this.getResources().getAssets().open(assetFile)) {
                                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                                    manager.setStream(inputStream);
                                                }
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException _e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException f) {
                                        // Nothing else can set the wallpaper
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
