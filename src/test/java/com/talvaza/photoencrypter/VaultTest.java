/*
 * Tests the photo vault from end to end. Each folder is a dot-prefixed directory under
 * .PhotoEncrypter on external storage. Locking moves a picked photo there under a .dll name and
 * adds a database row keyed by session and folder; unlocking reverses this. The @Before step
 * registers a user and writes two real images into DCIM. The static helpers open a folder through
 * the dashboard, answer the image picker and read the session's rows. Image widths tell the photos
 * apart: beach decodes 32 pixels wide and city 48.
 */
package com.talvaza.photoencrypter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvaza.photoencrypter.activity.DisplayFile;
import com.talvaza.photoencrypter.activity.VaultActivity;
import com.talvaza.photoencrypter.activity.VaultDashBoard;
import com.talvaza.photoencrypter.other.ShareFileProvider;
import com.talvaza.photoencrypter.vault.VaultDBItem;
import com.talvaza.photoencrypter.vault.VaultDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

// Vault folders, lock, list, search, view and share, unlock
public class VaultTest extends AppTest {

    /**
     * vault is the root directory; beach and city are the photos to be locked.
     */
    File vault, beach, city;
    /**
     * The original bytes are kept, since the files themselves are moved away by locking.
     */
    byte[] beachBytes, cityBytes;

    @Before
    public void registerAndTakePhotos() throws Exception {
        // Rows are looked up by the Session_Id preference, so a user is registered before anything
        // is locked.
        register("9876543210", "2468");
        vault = new File(Environment.getExternalStorageDirectory(), ".PhotoEncrypter");
        beach = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        city = new File(beach.getParentFile(), "city.png");
        beach.getParentFile().mkdirs();
        // beach.jpg holds a PNG's bytes, so it still decodes. Its .jpg extension only feeds the
        // name and extension columns.
        beachBytes = Files.readAllBytes(new File("stubs/slider/editor.png").toPath());
        cityBytes = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
        Files.write(beach.toPath(), beachBytes);
        Files.write(city.toPath(), cityBytes);
    }

    /**
     * Creates the folder, clicks each row whose text equals the name, and builds the VaultActivity
     * that the click started. If no row matched, nothing was started for nextStarted to return.
     */
    static VaultActivity openFolder(String name) {
        VaultDashBoard dashboard = Robolectric.buildActivity(VaultDashBoard.class).setup().get();
        type(dashboard, R.id.folder_name, name);
        dashboard.findViewById(R.id.create_folder).performClick();
        ListView folders = (ListView) dashboard.findViewById(R.id.folder_list);
        for (int i = 0; i < folders.getCount(); i++) {
            if (name.equals(folders.getItemAtPosition(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        return Robolectric.buildActivity(VaultActivity.class, nextStarted(dashboard, VaultActivity.class)).setup().get();
    }

    // Picks the photo in the image picker
    static void lock(VaultActivity activity, Uri photo) {
        // The lock button must start an ACTION_PICK for a result. receiveResult then delivers the
        // chosen Uri as RESULT_OK, as a real picker would.
        activity.findViewById(R.id.lock_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    static ViewGroup list(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.vault_recycler);
    }

    /**
     * findViewById returns the first match in tree order, so inside a list this reads the first
     * item's image.
     */
    static int imageWidth(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getIntrinsicWidth();
    }

    static List<VaultDBItem> rows(String folder) {
        // If no Session_Id is stored, the empty string is used as the user key.
        return new VaultDatabase(app()).getAllDetails(prefs().getString("Session_Id", ""), folder);
    }

    @Test
    public void dashboardListsFoldersMakesOneAndOpensIt() {
        // Folder directories carry a leading dot, which the dashboard leaves out when it lists
        // names.
        new File(vault, ".Family").mkdirs();
        VaultDashBoard dashboard = Robolectric.buildActivity(VaultDashBoard.class).setup().get();
        ListView folders = (ListView) dashboard.findViewById(R.id.folder_list);
        // The vault holds only .Family at this point, so it is the single row.
        assertEquals(1, folders.getCount());
        assertEquals("Family", folders.getItemAtPosition(0));
        type(dashboard, R.id.folder_name, "Trips");
        dashboard.findViewById(R.id.create_folder).performClick();
        // Creating Trips makes the .Trips directory on disk and adds a second row to the list.
        assertTrue(new File(vault, ".Trips").isDirectory());
        assertEquals(2, folders.getCount());

        // The row order is not relied on, so the row holding Trips is found first.
        int trips = "Trips".equals(folders.getItemAtPosition(0)) ? 0 : 1;
        folders.performItemClick(null, trips, trips);
        // The chosen folder is stored in the Folder_Name preference.
        assertEquals("Trips", prefs().getString("Folder_Name", ""));
        VaultActivity trip = Robolectric.buildActivity(VaultActivity.class, nextStarted(dashboard, VaultActivity.class)).setup().get();
        // getActionBar works here because the AppCompatActivity stub returns the framework action
        // bar as its support one.
        assertEquals("Trips", trip.getActionBar().getTitle());
    }

    @Test
    public void lockMovesPhotosFromFileAndContentUrisIntoTheVault() throws IOException {
        VaultActivity trips = openFolder("Trips");
        lock(trips, Uri.fromFile(beach));
        // The source is gone, so locking moves the photo rather than copying it.
        assertFalse(beach.exists());
        // The extension is replaced, so beach.jpg is stored as .Trips/beach.dll.
        assertArrayEquals(beachBytes, Files.readAllBytes(new File(vault, ".Trips/beach.dll").toPath()));
        VaultDBItem row = rows("Trips").get(0);
        assertEquals("beach.jpg", row.getVault_image_name());
        assertEquals("jpg", row.getVault_image_extension());
        assertEquals("Trips", row.getVault_folder_name());
        // The row keeps the photo's original path, which unlock restores to, and a copy of its
        // bytes.
        assertEquals(beach.getPath(), row.getVault_image_path());
        assertArrayEquals(beachBytes, row.getVault_image());

        // the picker's content: Uri names the file in MediaStore's DATA column
        ShadowContentResolver.registerProviderInternal("media", new ShareFileProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // MatrixCursor.addRow throws unless the row has one value per column. This answer
                // therefore only works if the app asks for a single column, the DATA path.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{city.getPath()});
                return cursor;
            }
        });
        lock(trips, Uri.parse("content://media/external/images/media/7"));
        assertFalse(city.exists());
        assertArrayEquals(cityBytes, Files.readAllBytes(new File(vault, ".Trips/city.dll").toPath()));
        // city was locked second and shows as the first child, which has the 48-pixel image.
        assertEquals(2, list(trips).getChildCount());
        assertEquals(48, imageWidth(trips, R.id.vault_image));
    }

    @Test
    public void listKeepsUsersAndFoldersApartAndSearchFiltersByName() throws InterruptedException {
        VaultDatabase database = new VaultDatabase(app());
        // These rows are both named beach-something but belong to another user and to the Work
        // folder. A BEA search that shows just one item therefore proves both filters.
        database.addVaultFile(new VaultDBItem("someone else", cityBytes, "beach2.png", "png", "Trips", "/x"));
        database.addVaultFile(new VaultDBItem(prefs().getString("Session_Id", ""), cityBytes, "beach3.png", "png", "Work", "/x"));
        VaultActivity trips = openFolder("Trips");
        lock(trips, Uri.fromFile(beach));
        lock(trips, Uri.fromFile(city));
        // Two items, not four: the rows added directly above stay hidden.
        assertEquals(2, list(trips).getChildCount());

        // Matching ignores case: BEA finds beach.jpg. The list may update later, so the loop idles
        // up to 100 rounds.
        type(trips, R.id.vault_search, "BEA");
        for (int i = 0; i < 100 && list(trips).getChildCount() != 1; i++) {
            idle();
        }
        // The remaining item is 32 pixels wide, so it is beach.
        assertEquals(32, imageWidth(trips, R.id.vault_image));
        // Clearing the search brings back both items.
        type(trips, R.id.vault_search, "");
        for (int i = 0; i < 100 && list(trips).getChildCount() != 2; i++) {
            idle();
        }
        assertEquals(2, list(trips).getChildCount());
    }

    @Test
    public void thumbnailOpensThePhotoWhichShares() throws IOException {
        VaultActivity trips = openFolder("Trips");
        lock(trips, Uri.fromFile(beach));
        // This clicks the only item's thumbnail, which is beach.
        trips.findViewById(R.id.vault_image).performClick();
        DisplayFile display = Robolectric.buildActivity(DisplayFile.class, nextStarted(trips, DisplayFile.class)).setup().get();
        // The full view shows beach's 32-pixel image.
        assertEquals(32, imageWidth(display, R.id.imgView));

        shadowOf(display).clickMenuItem(R.id.share_image);
        // As on the main screen, the ACTION_SEND intent is nested in a chooser.
        Intent share = shadowOf(display).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // the app it goes to reads the private copy through its read grant
        assertEquals("content", image.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // image.jpg in the app's private files directory is the copy written for sharing.
        byte[] copy = Files.readAllBytes(display.getFileStreamPath("image.jpg").toPath());
        assertTrue(copy.length > 0);
        // Reading through the content Uri must give exactly the bytes of that private copy.
        assertArrayEquals(copy, display.getContentResolver().openInputStream(image).readAllBytes());

        display.findViewById(R.id.app_close).performClick();
        assertTrue(display.isFinishing());
    }

    @Test
    public void unlockPutsThePhotoBackUnlessItsVaultFileIsGone() throws IOException {
        VaultActivity trips = openFolder("Trips");
        lock(trips, Uri.fromFile(beach));
        lock(trips, Uri.fromFile(city));
        // Child 1 is beach, since city, locked later, sits at 0. Unlocking writes beach's bytes
        // back to its DCIM path and deletes its row.
        list(trips).getChildAt(1).findViewById(R.id.vault_image_unlock).performClick();
        assertArrayEquals(beachBytes, Files.readAllBytes(beach.toPath()));
        assertEquals(1, rows("Trips").size());

        // Unlock starts VaultActivity again, so the refreshed list comes from that new activity.
        VaultActivity reopened = Robolectric.buildActivity(VaultActivity.class, nextStarted(trips, VaultActivity.class)).setup().get();
        assertEquals(1, list(reopened).getChildCount());
        // Only city is left, at 48 pixels.
        assertEquals(48, imageWidth(reopened, R.id.vault_image));
        new File(vault, ".Trips/city.dll").delete();
        // With city.dll deleted, unlock restores nothing and keeps the row.
        list(reopened).getChildAt(0).findViewById(R.id.vault_image_unlock).performClick();
        assertEquals(1, rows("Trips").size());
        assertFalse(city.exists());
    }
}
