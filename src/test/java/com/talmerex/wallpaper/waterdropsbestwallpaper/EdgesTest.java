/*
 * Robolectric tests of the gallery activity edges, run with native graphics so the bundled
 * wallpapers decode to real pixels and can be told apart by their centre colour. Each test
 * launches the gallery with AsyncTask work run inline, then drives the Gallery view, the set sheet
 * dialog, the share and save buttons and the adapter's getView. It checks the WallpaperManager
 * shadow, content resolver inserts, files in Downloads, the intents started and the per-day
 * counters that methodist keeps in the "casserolefrozen" preferences.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.idle;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.launchGallery;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.today;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The gallery's jobs, from the activity that the launch intent opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgesTest {
    /**
     * Expected centre colours of gallery positions 0, 1 and 2, in that order.
     */
    private static final int BLUE = 0xFF1565C0, TEAL = 0xFF00897B, PURPLE = 0xFF6A1B9A;
    /**
     * Both storage permissions, in the order that the two denial results fed to Dexter are paired
     * with.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    private SharedPreferences prefs;
    private ActivityController<edges> controller;
    private edges activity;
    private Gallery gallery;

    @Before
    public void launch() {
        // Set before the launch so AsyncTask work, including any started at launch, runs on the
        // calling thread; only main-looper work then needs idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("casserolefrozen", 0);
        controller = launchGallery();
        activity = controller.get();
        gallery = activity.findViewById(R.id.asst);
    }

    /**
     * idle lets the selection's posted work update the preview before it is read.
     */
    private void select(int position) {
        gallery.setSelection(position);
        idle();
    }

    /**
     * Samples a single pixel at the centre, using integer division, so a 100x60 bitmap is read at
     * (50, 30).
     */
    private static int colourOf(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int previewColour() {
        return colourOf(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.finch)).getDrawable()).getBitmap());
    }

    /**
     * Returns null both when nothing was started and when the started intent has no explicit
     * component, such as a chooser.
     */
    private Class<?> nextStarted() throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void choosingAnotherWallpaperShowsItFullSizeInThePreview() {
        // Position 0 is selected at launch, so the preview starts blue.
        assertEquals(BLUE, previewColour());
        select(2);
        assertEquals(PURPLE, previewColour());
        select(1);
        assertEquals(TEAL, previewColour());
    }

    @Test
    public void setSheetSetsLockHomeOrBothCountsAndOpensDundee() throws Exception {
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        // button, gallery position, then the lock and home colours expected after it
        int[][] cases = {{R.id.gadget, 2, PURPLE, 0}, {R.id.lakshmigopal, 1, PURPLE, TEAL}, {R.id.gaps, 0, BLUE, BLUE}};
        // The rows share one wallpaper manager, so each sees what earlier rows left: row one sets
        // only lock to purple and home stays unset, read as 0; row two sets home to teal while
        // lock keeps purple; row three sets both to blue.
        for (int[] c : cases) {
            select(c[1]);
            activity.findViewById(R.id.tenacious).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(c[0]).performClick();
            assertFalse(sheet.isShowing());
            assertEquals(dundee.class, nextStarted());
            assertEquals(c[2], colourOf(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK)));
            Bitmap home = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(c[3], home == null ? 0 : colourOf(home));
        }
        // Each of the three sets adds one to "regional" and to "bahurai", and a set records
        // "jeremy" as "ages".
        assertEquals(3, prefs.getLong("regional", 0));
        assertEquals(3, prefs.getLong("bahurai", 0));
        assertEquals(prefs.getString("jeremy", null), prefs.getString("ages", null));
    }

    @Test
    public void cancelClosesTheSheetAndChangesNothing() throws Exception {
        activity.findViewById(R.id.tenacious).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.config).performClick();
        assertFalse(sheet.isShowing());
        // The cancel button leaves the home wallpaper unset, starts nothing and counts nothing.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(nextStarted());
        assertEquals(0, prefs.getLong("regional", 0));
    }

    @Test
    public void shareWritesJpegThroughMediaStoreAndOpensChooser() throws Exception {
        // With both permissions granted, Dexter lets the share go ahead without starting its
        // request activity.
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(R.id.palms).performClick();
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Reads only the first two bytes, which a JPEG file always begins with: the start-of-image
        // marker FF D8.
        byte[] jpeg = new byte[2];
        try (InputStream written = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(2, written.read(jpeg));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, jpeg);
        assertEquals("image/jpeg", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void refusedStoragePermissionSharesAndSavesNothing() throws Exception {
        // Without granted permissions, share and save each make Dexter start its own activity to
        // ask.
        for (int button : new int[]{R.id.palms, R.id.jumbo}) {
            activity.findViewById(button).performClick();
            idle();
            Intent request = shadowOf(activity).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
            Activity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
            // Both permissions are reported denied, the order matching STORAGE.
            dexter.onRequestPermissionsResult(0, STORAGE,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            idle();
            // Drains the remaining started intents: only permission requests may appear, never a
            // chooser or dundee.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
            }
        }
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "WaterDrops_drop1.jpg").exists());
    }

    @Test
    public void saveWritesJpegIntoDownloadsUnderItsNameAndOpensDundee() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        select(2);
        // The file name joins "anuha" with spaces removed, "opinion", the literal drop3 for
        // position 2, and "vlan".
        String name = prefs.getString("anuha", "").replace(" ", "") + prefs.getString("opinion", "") + "drop3" + prefs.getString("vlan", "");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // A folder in the file's place makes the save fail: nothing is recorded and dundee does
        // not open.
        new File(saved, "kept").mkdirs();
        activity.findViewById(R.id.jumbo).performClick();
        idle();
        // A failed save leaves "ages" unset and starts nothing.
        assertNull(prefs.getString("ages", null));
        assertNull(nextStarted());

        // The folder's contents must go before the folder itself can be deleted, which clears the
        // file's place.
        new File(saved, "kept").delete();
        saved.delete();
        activity.findViewById(R.id.jumbo).performClick();
        idle();

        byte[] jpeg = Files.readAllBytes(saved.toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        // A successful save records "departed" + the file name as "ages" and opens dundee.
        assertEquals(prefs.getString("departed", "") + name, prefs.getString("ages", null));
        assertEquals(dundee.class, nextStarted());
    }

    @Test
    public void browsingShowsAnInterstitialPast32ViewsThenPast25() {
        String day = today();
        String unit = prefs.getString("bracelet", null), total = prefs.getString("presley", null);
        // Resets the counter so views drawn during launch do not count toward the first show.
        activity.viewCount = 0;
        for (int i = 0; i < 32; i++) gallery.getAdapter().getView(0, null, gallery);
        assertEquals(0, methodist.getImpressionCount(activity, unit));
        // The 33rd view records one impression on both the "bracelet" unit and the "presley" total
        // and sets "acta" to "resellers".
        gallery.getAdapter().getView(0, null, gallery);
        assertEquals(1, prefs.getLong("geek" + day + unit, 0));
        assertEquals(1, prefs.getLong("geek" + day + total, 0));
        assertEquals(prefs.getString("resellers", null), prefs.getString("acta", null));

        // After a show the count starts over: 25 more views show nothing and the 26th shows the
        // second ad.
        for (int i = 0; i < 25; i++) gallery.getAdapter().getView(0, null, gallery);
        idle();
        assertEquals(1, methodist.getImpressionCount(activity, unit));
        gallery.getAdapter().getView(0, null, gallery);
        idle();
        assertEquals(2, methodist.getImpressionCount(activity, unit));
    }

    @Test
    public void returningPicksTheFirstUnitLeftAndLoadsItThirdFromRelatively() {
        String day = today();
        // Uses up "bracelet" and "advent" for today so that the pick on resume falls to
        // "relatively".
        prefs.edit().putLong("geek" + day + prefs.getString("bracelet", null), 9999)
                .putLong("geek" + day + prefs.getString("advent", null), 9999).commit();
        controller.pause().resume();
        idle();

        // Setting the counter to 32 makes the next getView the 33rd, which shows the loaded unit.
        activity.viewCount = 32;
        gallery.getAdapter().getView(0, null, gallery);
        assertEquals(1, methodist.getImpressionCount(activity, prefs.getString("relatively", null)));
    }
}
