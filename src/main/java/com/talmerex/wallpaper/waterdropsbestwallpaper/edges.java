/*
 * Shows a gallery of bundled images with a large preview of the selected one, and lets the user
 * set it as wallpaper, share it as a JPEG, or save it to the public Downloads folder. onCreate
 * reads settings from the "casserolefrozen" preferences, resolves the image and thumbnail resource
 * lists, and wires the gallery and three buttons; every action then works on the gallery's
 * selected position. Each selection starts a ThumbnailLoader that decodes the full image off the
 * UI thread and puts it in the preview, cancelling any earlier loader. Setting or saving updates
 * counters in the same preferences and starts the dundee activity, while getView and onResume call
 * methodist with values from a Gson-parsed vishwanath config.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class edges extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Full-size image resource ids in the order of the "hereafter" array, minus names that did not
     * resolve; a gallery position is used directly as an index here.
     */
    private ArrayList<Integer> imageIds;
    /**
     * Thumbnail resource ids from the "deserved" array; its size is the gallery's item count, so
     * both lists must resolve to the same images in the same order.
     */
    private ArrayList<Integer> previewIds;
    private Gallery gallery;
    private ImageView preview;
    /**
     * The bitmap now shown in the preview; ThumbnailLoader recycles it before storing its
     * replacement, so at most one decoded preview is held.
     */
    private Bitmap currentBitmap;

    /**
     * Only read in onItemSelected; while it keeps its default false, every selection starts a
     * loader.
     */
    boolean skipLoading;

    /**
     * Parsed from the "liberty" preference in onCreate and passed to Bitmap.compress for both
     * sharing and saving, where 0 to 100 is the valid range.
     */
    int jpegQuality;
    String appName, appKey, scoring, advent, resourceType, adventSecond, traits, bracelet, resellers, clarke;
    /**
     * Set to "" in onCreate before any preference read that uses it as a default; until then it is
     * null.
     */
    String empty;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Activity activeActivity;
    AppCompatActivity hostActivity;

    /**
     * interstitialCount counts pickAndShow calls from getView and picks that call's threshold;
     * resumeCount counts onResume calls so the first one, right after onCreate, can be skipped.
     */
    long interstitialCount, resumeCount;

    private ThumbnailLoader thumbnailTask;
    /**
     * Number of getView calls since the last resume or the last pickAndShow call.
     */
    int viewCount;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tenacious button sets the wallpaper, palms shares the image and jumbo saves it; all
        // three read the gallery's selected position at click time.
        if (id == R.id.tenacious) {
            // WallpaperManager flags for home and lock screens need API 24 (N), so only there is
            // the target offered; older devices fall back to Context.setWallpaper, which takes the
            // raw stream as the home wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Show dialog to choose home, lock or both screens
                showWallpaperDialog();

            } else {
                // Set wallpaper directly for devices where the feature is unavailable
                int pos = gallery.getSelectedItemPosition();
                // Try-with-resources closes the raw stream whether or not setWallpaper succeeds.
                try (InputStream raw = getResources().openRawResource(imageIds.get(pos))) {
                    // On IOException only a log line is written; the counters stay and the next
                    // screen does not open.
                    setWallpaper(raw);
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Log.e("statesman", String.valueOf(e.getMessage()));
                    return;
                }

                // Adds one to "regional" and "bahurai" (an absent key counts as 0, so the first
                // success stores 1) and copies "jeremy" into "ages"; applyWallpaper does the same
                // bookkeeping. apply() writes to disk in the background, but the in-memory values
                // change at once.
                editor = prefs.edit();
                editor.putLong("regional", prefs.getLong("regional", 0) + 1);
                editor.putLong("bahurai", prefs.getLong("bahurai", 0) + 1);
                editor.putString("ages", prefs.getString("jeremy", empty));
                editor.apply();
                prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);

                // Start Dundee activity
                Intent intent = new Intent(this, dundee.class);
                startActivity(intent);
            }
        } else if (id == R.id.palms) {
            int pos = gallery.getSelectedItemPosition();
            final int imgId = imageIds.get(pos);
            // The full image is decoded on the UI thread before permissions are asked, so the
            // bitmap is ready when the listener runs.
            final Bitmap bitmap = BitmapFactory.decodeStream(hostActivity.getResources().openRawResource(imgId));

            Dexter.withContext(hostActivity)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // When any permission is denied nothing happens and no message is shown.
                    if (report.areAllPermissionsGranted()) {

                        shareBitmap(bitmap);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continuing the token lets the system permission prompt appear instead of
                    // ending the request at the rationale step.
                    token.continuePermissionRequest();

                }
            }).check();
        } else if (id == R.id.jumbo) {
            int pos = gallery.getSelectedItemPosition();

            // The saved file name is appKey, the "opinion" preference, the image's entry in the
            // "hereafter" array and the "vlan" preference, joined in that order; for example
            // "MyApp", "_", "drop3" and ".jpg" give "MyApp_drop3.jpg".
            final String separator = prefs.getString("opinion", empty);
            final String extension = prefs.getString("vlan", empty);
            final int imgId = imageIds.get(pos);
            final Bitmap bitmap = BitmapFactory.decodeStream(hostActivity.getResources().openRawResource(imgId));
            // Indexing this array by gallery position matches imageIds only while every name in it
            // resolved in loadResourceIds, because unresolved names are skipped there.
            final String[] imageNames = getResources().getStringArray(R.array.hereafter);
            final String fileName = appKey + separator+ imageNames[pos] + extension;

            Dexter.withContext(hostActivity)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE

                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The && means the file is written only after both permissions are granted; on
                    // success "ages" becomes the "departed" preference followed by the file name,
                    // and the dundee activity opens.
                    if (report.areAllPermissionsGranted() && saveToDownloads(bitmap, fileName, "")) {

                        SharedPreferences s = hostActivity.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
                        s.edit().putString("ages", prefs.getString("departed", empty) + fileName).apply();
                        hostActivity.startActivity(new Intent(hostActivity, dundee.class));
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();

                }
            }).check();
        }
    }

    /**
     * Inserts a new MediaStore image row with JPEG type and the title "title", writes the
     * compressed bitmap into it and shares its content Uri through a chooser, so each share adds
     * one more entry to the device's image collection.
     */
    private void shareBitmap(Bitmap bitmap) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Uri uri = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "title");
        uri = edges.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Write errors, including a null uri from insert, are only printed, and the chooser does
        // not open.
        try {
            OutputStream outstream;
            outstream = edges.this.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outstream);
            outstream.close();

        } catch (Exception e) {
            System.err.println(e.toString());
            return;
        }

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Order matters here: empty must be set before the preference reads that use it, resourceType
     * must be read before loadResourceIds resolves names with it, and the resource lists must be
     * filled before the adapter is attached, since getCount reads previewIds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set fields
        interstitialCount = 0;
        hostActivity = this;
        resumeCount = 0;

        // The three methodist calls run before any preference below is read.
        methodist.loadBundledConfig(this);
        methodist.init(this);
        methodist.start(this, false);

        prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // Read settings from preferences
        empty = "";
        traits = prefs.getString("traits", "");
        scoring = prefs.getString("scoring", empty);
        resourceType = prefs.getString("tres", empty);
        // The "liberty" value, or failing that the "traits" value, must be an integer string; if
        // both are absent, parseInt("") throws NumberFormatException and onCreate stops here.
        jpegQuality = Integer.parseInt(prefs.getString("liberty", traits));
        advent = prefs.getString("relatively", empty);
        viewCount = 0;
        resellers = prefs.getString("resellers", empty);
        appName = prefs.getString("anuha", empty);
        // Spaces are removed for use in file names: "My App" becomes "MyApp".
        appKey = appName.replace(" ", "");
        bracelet = prefs.getString("bracelet", empty);
        adventSecond = prefs.getString("advent", empty);
        clarke = prefs.getString("clarke", empty);

        // Store scoring and count this launch
        editor = prefs.edit();
        // Copies scoring into "acta" and adds one to the "latch" counter each time the activity is
        // created.
        editor.putString("acta", scoring);
        editor.putLong("latch", prefs.getLong("latch", 0) + 1);
        editor.apply();

        prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);

        // Set the main view layout of the activity
        setContentView(R.layout.breaker);

        Resources res = getResources();
        String packageName = getApplication().getPackageName();

        previewIds = new ArrayList<Integer>(24);
        imageIds = new ArrayList<Integer>(24);

        // Load AdView
        AdView mAdView = findViewById(R.id.digest);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadResourceIds(res, packageName, R.array.hereafter, R.array.deserved);

        // Set up Gallery to select a picture
        gallery = (Gallery) findViewById(R.id.asst);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, onItemSelected fires only when the gallery settles,
        // so passing items do not each start a decode.
        gallery.setCallbackDuringFling(false);

        // Register click listener for buttons
        findViewById(R.id.tenacious).setOnClickListener(this);
        findViewById(R.id.palms).setOnClickListener(this);
        findViewById(R.id.jumbo).setOnClickListener(this);

        preview = (ImageView) findViewById(R.id.finch);
    }

    // Load resource IDs for wallpapers or thumbnails
    private void loadResourceIds(Resources res, String packageName, int wallpapersId, int thumbnailsId) {
        // getIdentifier returns 0 for a name with no resource of type resourceType in this
        // package; such names are skipped, so each list can be shorter than its array.
        String[] extras = res.getStringArray(wallpapersId);

        for (String extra : extras) {
            int resId = res.getIdentifier(extra, resourceType, packageName);
            if (resId != 0) {
                imageIds.add(resId);
            }
        }

        extras = res.getStringArray(thumbnailsId);

        for (String extra : extras) {
            int resId = res.getIdentifier(extra, resourceType, packageName);
            if (resId != 0) {
                previewIds.add(resId);
            }
        }
    }

    // Inner class to load and set wallpaper preview
    class ThumbnailLoader extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * The options object is shared with the decode so cancelDecode can signal it; on API 24
         * and above requestCancelDecode is ignored, leaving the isCancelled checks to stop the
         * work.
         */
        BitmapFactory.Options options;
        edges owner;

        ThumbnailLoader(edges owner) {
            this.owner = owner;
            options = new BitmapFactory.Options();
            options.inDither = false;
            // Decodes at full 32-bit colour; dithering is applied later on the drawable instead.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) return null;
            try {
                return BitmapFactory.decodeResource(owner.getResources(),
                        owner.imageIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null) return;

            // Only a task that was neither cancelled nor told to stop its decode may replace the
            // preview; a late result is recycled in the else branch to free its pixels.
            if (!isCancelled() && !options.mCancel) {
                // Set bitmap
                if (owner.currentBitmap != null) {
                    owner.currentBitmap.recycle();
                }
                ImageView view = owner.preview;
                view.setImageBitmap(b);
                owner.currentBitmap = b;

                Drawable drawable = view.getDrawable();
                // Filtering smooths the bitmap when the ImageView scales it, and dithering reduces
                // banding.
                drawable.setFilterBitmap(true);
                drawable.setDither(true);

                view.postInvalidate();

                // Clearing the reference marks that no loader is pending, so onItemSelected and
                // onDestroy have nothing to cancel.
                owner.thumbnailTask = null;
            } else {
                // cancelled, clear bitmap
                b.recycle();
            }
        }
    }

    // Called when activity resumes
    @Override
    protected void onResume() {
        super.onResume();

        // Resetting here makes the getView thresholds count only views made since returning to
        // this screen.
        viewCount = 0;

        // The first resume follows onCreate directly, so methodist.pickAndLoad runs only from the
        // second resume on, for example after coming back from the dundee activity.
        if (++resumeCount > 1) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
            sharedPreferences.getString("acta", "");

            // The "mitigate" preference holds JSON that Gson maps onto vishwanath; ciao11, ciao12
            // and ciao13 are passed paired with bracelet, adventSecond and advent.
            String jsonConfig = sharedPreferences.getString("mitigate", "");
            Gson gson = new Gson();
            vishwanath config = gson.fromJson(jsonConfig, vishwanath.class);

            methodist.pickAndLoad(hostActivity, bracelet, config.ciao11, adventSecond, config.ciao12, advent, config.ciao13, false);
        }
    }

    // Adapter for Gallery view
    private class ImageAdapter extends BaseAdapter {

        edges activity;

        private LayoutInflater inflater;

        ImageAdapter(edges activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Positions also index imageIds, so the count is taken from the thumbnail list that
            // the gallery draws.
            return activity.previewIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Before the first pickAndShow call the threshold is 32, after it 25: the 33rd view
            // since a reset triggers the first call, sets interstitialCount to 1 and resets
            // viewCount, and later calls come on every 26th view.
            viewCount++;
            if ((interstitialCount == 0 && activity.viewCount > 32) || (interstitialCount != 0 && activity.viewCount > 25)) {
                SharedPreferences sharedPreferences = edges.this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);

                String jsonConfig = sharedPreferences.getString("mitigate", "");
                Gson gson = new Gson();
                vishwanath config = gson.fromJson(jsonConfig, vishwanath.class);
                methodist.pickAndShow(hostActivity, bracelet, config.ciao11, adventSecond, config.ciao12, advent, config.ciao13);
                interstitialCount++;
                activity.viewCount = 0;
            }

            // Handle preview items
            int thumbRes = activity.previewIds.get(position);
            ImageView imageView;
            // Reusing convertView avoids inflating a new view for each item; the root of the
            // "affected" layout must be an ImageView for either cast to hold.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.affected, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(thumbRes);
            Drawable thumbDrawable = imageView.getDrawable();
            // A thumbnail that yields no drawable is logged and the view is returned empty.
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("morales", String.format("nabhanyu", thumbRes, position));
            }

            return imageView;
        }
    }

    // Show dialog for wallpaper set options
    private void showWallpaperDialog() {
        // Shows a full-width dialog at the bottom with a transparent window background; the
        // buttons are looked up after show, and each choice applies the wallpaper before
        // dismissing the dialog, while cancel or touching outside just dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.nauru);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        Button buttonLock = (Button) dialog.findViewById(R.id.gadget);
        Button buttonBoth = (Button) dialog.findViewById(R.id.gaps);
        ImageView buttonCancel = (ImageView) dialog.findViewById(R.id.config);
        Button buttonHome = (Button) dialog.findViewById(R.id.lakshmigopal);

        buttonBoth.setOnClickListener(view -> {
            applyWallpaper("home_and_lock");
            dialog.dismiss();
        });
        buttonHome.setOnClickListener(view -> {
            applyWallpaper("home");
            dialog.dismiss();
        });
        buttonLock.setOnClickListener(view -> {
            applyWallpaper("lock");
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(view -> dialog.dismiss());
    }

    // Apply wallpaper based on type
    private void applyWallpaper(String type) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        int pos = gallery.getSelectedItemPosition();
        try (InputStream raw = getResources().openRawResource(imageIds.get(pos))) {
            Bitmap bitmap = BitmapFactory.decodeStream(raw);
            // A type string that matches no case sets nothing and changes no counter.
            switch (type) {
                case "home_and_lock":
                    // Home and lock are set by two separate calls; if the second throws, the home
                    // screen has already changed, the counters stay as they were and only the
                    // toast appears.
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
                    // Each case does the same bookkeeping as onClick's older-device path; the put
                    // order differs, but one apply writes them together.
                    editor = prefs.edit();
                    editor.putLong("regional", prefs.getLong("regional", 0) + 1);
                    editor.putLong("bahurai", prefs.getLong("bahurai", 0) + 1);
                    editor.putString("ages", prefs.getString("jeremy", empty));
                    editor.apply();
                    prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, dundee.class));
                    break;
                case "home":
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                    editor = prefs.edit();
                    editor.putLong("bahurai", prefs.getLong("bahurai", 0) + 1);
                    editor.putString("ages", prefs.getString("jeremy", empty));
                    editor.putLong("regional", prefs.getLong("regional", 0) + 1);
                    editor.apply();
                    prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, dundee.class));
                    break;
                case "lock":
                    wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
                    editor = prefs.edit();
                    editor.putLong("regional", prefs.getLong("regional", 0) + 1);
                    editor.putLong("bahurai", prefs.getLong("bahurai", 0) + 1);
                    editor.putString("ages", prefs.getString("jeremy", empty));
                    editor.apply();
                    prefs = this.getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
                    startActivity(new Intent(this, dundee.class));
                    break;
            }
        } catch (IOException e) {
            // Any IOException, from opening, decoding or setting, is shown as a short toast with
            // its message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Returns false when the file could not be written.
    private boolean saveToDownloads(Bitmap bitmap, String fileName, String folderName) {
        // Define the downloads directory path
        String downloadsFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        // If a folder name is provided, create it inside the Downloads directory
        if (folderName != null && !folderName.equals("") && !folderName.trim().equals("")) {
            downloadsFolderPath += "/" + folderName;
        }

        File downloadsFolder = new File(downloadsFolderPath);

        try {
            if (!downloadsFolder.exists()) {
                // The mkdirs result is not checked; if the folder still does not exist, opening
                // the output stream below throws and the method returns false.
                downloadsFolder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File imgFile = new File(downloadsFolder, fileName);
            // An existing file of the same name is deleted first, so saving the same image again
            // replaces it.
            if (imgFile.exists()) imgFile.delete();
            FileOutputStream out = new FileOutputStream(imgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Write errors are printed; the caller then neither records the name nor opens the
            // next screen.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Handle gallery item selection
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Cancels an unfinished earlier loader so that only the latest selection can update the
        // preview.
        if (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbnailTask.cancelDecode();
        }
        if (!skipLoading) {
            // The position becomes params[0] in doInBackground and indexes imageIds.
            thumbnailTask = (ThumbnailLoader) new ThumbnailLoader(edges.this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing
    }

    // Cleanup after activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background decode; clearing the field drops the
        // activity's reference to the task.
        if (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbnailTask.cancel(true);
            thumbnailTask = null;
        }
    }
}
