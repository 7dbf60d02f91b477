/*
 * Covers setting a photo as wallpaper from the grid's context menu and from the pager's menu and
 * context menu. With storage permission the app saves a copy under Pictures, inserts it through
 * the MediaStore provider and offers it to a "Set as" chooser. Without the permission it asks
 * first, sometimes after a rationale dialog. With no app for the chooser it falls back to the
 * platform picker or to WallpaperManager directly. MediaStoreHost records the inserted paths, so
 * each offer can be traced to its file.
 */
package com.mivorio.dev755211.app980507;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev755211.app980507.TestSupport.asset;
import static com.mivorio.dev755211.app980507.TestSupport.context;
import static com.mivorio.dev755211.app980507.TestSupport.contextItem;
import static com.mivorio.dev755211.app980507.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private MediaStoreHost mediaStore;

    @Before
    public void setUp() {
        // Registers MediaStoreHost under the "media" authority, so the app's MediaStore inserts
        // reach it; the field keeps it for reading the saved paths.
        mediaStore = Robolectric.setupContentProvider(MediaStoreHost.class, "media");
    }

    private static File savedCopy(String name) {
        // Copies land in a "Bow Wallpaper" folder inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Bow Wallpaper/" + name);
    }

    private static void setFromGrid(Gallery203720 grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Group 1 of the context menu holds the set-as-wallpaper item.
        grid.onContextItemSelected(contextItem(recycler.getChildAt(position), 1));
    }

    private void assertChooserOffers(Activity activity, String photo, int row) throws Exception {
        Intent attach = TestSupport.chosen(activity, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // row is the 1-based insert order from MediaStoreHost, so the first copy made in a test is
        // row 1.
        assertEquals(Uri.parse("content://media/external/images/media/" + row), attach.getData());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The mask checks only that both grants are present; other flags may also be set.
        assertEquals(grants, attach.getFlags() & grants);
        // row - 1 turns the id back into an index into the recorded paths; the file there must
        // hold the asset's exact bytes.
        File copy = new File(mediaStore.paths.get(row - 1));
        assertArrayEquals(asset(photo), TestSupport.read(new FileInputStream(copy)));
    }

    @Test
    public void eachEntryPointCopiesItsPhotoAndOffersItToSetAs() throws Exception {
        shadowOf(context()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        Gallery203720 grid = TestSupport.launchGrid();
        setFromGrid(grid, 2);
        assertChooserOffers(grid, "blue.jpg", 1);
        assertEquals(savedCopy("wallpaper.jpg").getPath(), mediaStore.paths.get(0));

        Gallery203720_Content pager = TestSupport.openPager(1).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertChooserOffers(pager, "green.jpg", 2);
        // The second copy is named wallpaper1.jpg and the third wallpaper2.jpg, so earlier copies
        // are kept rather than replaced.
        assertEquals(savedCopy("wallpaper1.jpg").getPath(), mediaStore.paths.get(1));

        // A long press on the pager's photo must reach the same save-and-offer path as the menu
        // item.
        pager.onContextItemSelected(contextItem(pager.findViewById(R.id.photo), 1));
        assertChooserOffers(pager, "green.jpg", 3);
        assertEquals(savedCopy("wallpaper2.jpg").getPath(), mediaStore.paths.get(2));
    }

    @Test
    public void withoutStoragePermissionItIsRequestedAndAGrantSetsTheWallpaper() throws Exception {
        Gallery203720 grid = TestSupport.launchGrid();
        setFromGrid(grid, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // onRequestPermissionsResult must be called with request code 2 for the grant to resume
        // the action.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Drops the permission dialog from the started-activity queue, so the later null check
        // sees only what the results start.
        shadowOf(grid).getNextStartedActivity(); // the platform's permission dialog

        // An empty result array, as a cancelled request gives, and a denial must both end without
        // a copy or a chooser.
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(savedCopy("wallpaper.jpg").exists());

        // The permission is granted in the shadow before the result arrives, as the platform
        // grants it before reporting.
        shadowOf(context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the pending action resumes with the photo first chosen, red at position
        // 0.
        assertChooserOffers(grid, "red.jpg", 1);
    }

    @Test
    public void aRationaleDialogAsksFirstAndItsPositiveButtonRequests() {
        // Makes shouldShowRequestPermissionRationale return true, so the app shows its explanation
        // before asking.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery203720_Content pager = TestSupport.openPager(0).get();

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context().getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Nothing is requested while the dialog is up; only the positive button sends the request.
        assertNull(shadowOf(pager).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work posted by the button click before the request is checked.
        idle();
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePlatformPickerOrTheWallpaperManagerSetsIt() throws Exception {
        shadowOf(context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered activity resolves, which sends the app down its fallbacks.
        shadowOf(context()).checkActivities(true);
        Gallery203720 grid = TestSupport.launchGrid();

        setFromGrid(grid, 3);
        // No picker is registered yet, so the bitmap goes through WallpaperManager to the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(context())).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The toast waits for the platform's change broadcast rather than following the set call.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The platform reports the change; the toast shows once.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // Two broadcasts give only one toast in total.
        assertEquals(1, shadowOf(context()).getShownToasts().size());

        ComponentName picker = new ComponentName("com.android.wallpaperpicker", "Picker");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Once an activity handles ACTION_SET_WALLPAPER in the default category, the same action
        // opens that picker instead.
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(picker, filter);
        setFromGrid(grid, 3);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void whereThePlatformForbidsItNoMenuOffersIt() {
        // Makes isSetWallpaperAllowed report false, so setting a wallpaper is not allowed.
        shadowOf(WallpaperManager.getInstance(context())).setIsSetWallpaperAllowed(false);
        Gallery203720_Content pager = TestSupport.openPager(0).get();

        Menu menu = new MenuBuilder(pager);
        pager.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        // The captions item is still there, so the menu was built and only the wallpaper entry was
        // left out.
        assertNotNull(menu.findItem(R.id.captions));
        assertNull(contextItem(pager.findViewById(R.id.photo), 1));
        // The share entry in group 3 remains while the wallpaper entry in group 1 is absent.
        assertNotNull(contextItem(pager.findViewById(R.id.photo), 3));
    }
}
