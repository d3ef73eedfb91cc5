/*
 * Runs a prompt screen that counts its launches in "set_or_save_count" and uses that count to
 * choose exactly one action: offer a rating, open a contact link, or open alcoholic. The choice
 * also depends on the impression count from methodist.getImpressionCount, the stored rating count
 * "raakaa" and methodist.adsEnabled. Texts come from the "casserolefrozen" preferences, and
 * methodist.pickAndLoad is called with settings parsed by Gson from the "mitigate" JSON. "acta" is
 * the shared state: onCreate seeds it with the "clarke" value, and the action button or alcoholic
 * overwrite it with a value onResume later checks. A match closes the screen, and no match repeats
 * pickAndLoad. The ad button either calls methodist.pickAndShow or, once rating has started, only
 * finishes.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class dundee extends AppCompatActivity {

    /**
     * Preferences loaded in onCreate; several listeners and methods open the same file again on
     * their own.
     */
    SharedPreferences prefs;
    String savedValue;
    String clarkeValue;
    String displayingValue;
    String addressingValue;
    String resellersValue;
    String durhamValue;
    String presleyValue;
    /**
     * Number of rating taps stored in "raakaa"; any value above zero turns off the four-step cycle
     * and the adsEnabled override.
     */
    long raakaaCount;
    String darshValue;
    /**
     * onResume calls since onCreate; the first call, which follows onCreate straight away, is
     * skipped by onResume.
     */
    long resumeCount;

    /**
     * Persistent launch count, already incremented for this launch before the action is chosen.
     */
    long launchCount;
    /**
     * After the choice in onCreate exactly one of these is true, because each branch sets one and
     * the override clears the other two.
     */
    boolean useLocalLink, rateApp, openAlcoholic;
    /**
     * This activity, kept for use inside the listeners and the review callback.
     */
    Activity activity;

    /**
     * Becomes true when the rating path runs, after which adButton only closes the screen.
     */
    boolean ratingStarted=false;

    @Override
    protected void onDestroy() {
        // Writes the "clarke" value back to "acta", the same value onCreate seeds.
        SharedPreferences.Editor editor = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
        editor.putString("acta", clarkeValue);
        editor.apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, the first resume gives 1 and is skipped; coming back from alcoholic, the
        // store or a contact gives 2 and runs the check.
        resumeCount++;
        if (resumeCount > 1){
            SharedPreferences prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
            String oldActa = prefs.getString("acta", "");
            // "acta" shows where the user went. alcoholic writes the "aafreen" value; the action
            // button writes the "daarun" value. A match finishes this screen; otherwise onCreate's
            // "clarke" value is still there and the pickAndLoad call repeats.
            boolean unique = !oldActa.equals(savedValue) && !oldActa.equals(resellersValue) && !oldActa.equals(darshValue);
            if(unique){
                Gson gson = new Gson();
                String data = prefs.getString("mitigate", "");
                vishwanath settings = gson.fromJson(data, vishwanath.class);
                // Same call and arguments as at the end of onCreate.
                methodist.pickAndLoad(activity, addressingValue, settings.ciao21, durhamValue,
                        settings.ciao22, displayingValue, settings.ciao23, false);
            }

            if (!unique){
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        activity = this;

        prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
        savedValue = prefs.getString("aafreen", "");
        clarkeValue = prefs.getString("clarke", "");

        displayingValue = prefs.getString("displaying", "");
        addressingValue = prefs.getString("addressing", "");

        // Read, incremented and saved before the layout is set, so every onCreate counts as a
        // launch even if the user leaves at once.
        launchCount = prefs.getLong("set_or_save_count", 0);
        resellersValue = prefs.getString("resellers", "");

        durhamValue = prefs.getString("durham", "");
        raakaaCount = prefs.getLong("raakaa", 0);
        presleyValue = prefs.getString("presley", "");

        darshValue = prefs.getString("daarun", "");

        launchCount++;

        SharedPreferences.Editor editor = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
        editor.putLong("set_or_save_count", launchCount);
        editor.apply();
        SharedPreferences.Editor editor2 = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
        // Seeding "acta" with "clarke" means onResume sees no match until a button or alcoholic
        // writes one of the three compared values.
        editor2.putString("acta", clarkeValue);
        editor2.apply();

        setContentView(R.layout.outcome);

        Button adButton = findViewById(R.id.convention);
        RatingBar ratingBar = findViewById(R.id.access);

        // Hidden by default; only the rating path shows it.
        ratingBar.setVisibility(View.GONE);

        TextView titleText = findViewById(R.id.actively);
        titleText.setText(prefs.getString("dayton", ""));
        TextView savedText = findViewById(R.id.joined);
        savedText.setText(prefs.getString("ages", ""));


        useLocalLink = false;
        openAlcoholic = false;
        rateApp = false;
        // Looked up with the "presley" value; an impression count of 4 or more skips the four-step
        // cycle.
        long impressions = methodist.getImpressionCount(this,presleyValue);
        // Under 4 impressions and no rating yet: counts 1 and 3 rate, 2 opens the link and 4 opens
        // alcoholic. Otherwise odd counts open the link and even ones open alcoholic. For example,
        // count 6 gives the link in the first case and alcoholic in the second.
        if(impressions < 4 && raakaaCount == 0){
            if(launchCount % 4 == 1){
                rateApp = true;
            }
            if(launchCount % 4 == 2){
                useLocalLink = true;
            }
            if(launchCount %4 == 3){
                rateApp = true;
            }
            if(launchCount %4 == 0){
                openAlcoholic = true;
            }
        }else{
            if(launchCount % 2 == 1){
                useLocalLink = true;
            }else{
                openAlcoholic = true;
            }
        }

        // Overrides the choice above: until a rating is started, a false adsEnabled forces the
        // rating path and hides adButton.
        if(!methodist.adsEnabled && raakaaCount == 0){
            rateApp = true;
            openAlcoholic = false;
            useLocalLink = false;
            adButton.setVisibility(View.GONE);
        }

        if(rateApp){
            ratingBar.setVisibility(View.VISIBLE);
            // From the fifth launch on, adButton stays hidden while rating is offered.
            if (launchCount > 4){
                adButton.setVisibility(View.GONE);
            }
        }

        // Only one flag is true, so only one of the three message keys is shown.
        TextView messageText = findViewById(R.id.republican);
        if(useLocalLink){
            messageText.setText(prefs.getString("lister", ""));
        }
        if(openAlcoholic){
            messageText.setText(prefs.getString("ashford", ""));
        }
        if(rateApp){
            messageText.setText(prefs.getString("rubbish", ""));
        }

        Gson gson = new Gson();
        String data = prefs.getString("mitigate", "");
        vishwanath settings = gson.fromJson(data, vishwanath.class);
        // Runs on every launch whatever action was chosen, with the "addressing", "durham" and
        // "displaying" values paired with the ciao21 to ciao23 fields of the parsed settings.
        methodist.pickAndLoad(activity, addressingValue, settings.ciao21, durhamValue,
                settings.ciao22, displayingValue, settings.ciao23, false);

        Button closeButton = findViewById(R.id.quarters);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Until the rating path runs, adButton shows the "armored" text.
        adButton.setText(prefs.getString("armored", ""));

        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set once the rating flow starts; adButton then only acts as a back button.
                if(ratingStarted){
                    activity.finish();
                }else{
                    SharedPreferences prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);

                    Gson gson = new Gson();
                    String data = prefs.getString("mitigate", "");
                    vishwanath settings = gson.fromJson(data, vishwanath.class);
                    // The settings are parsed again at tap time from "mitigate", not taken from
                    // the copy used in onCreate.
                    boolean shown = methodist.pickAndShow(activity, addressingValue, settings.ciao21, durhamValue, settings.ciao22,
                            displayingValue, settings.ciao23);
                    // Finishes only when pickAndShow returns false.
                    if(!shown) {
                       activity.finish();
                    }
                }
            }
        });

        // Label comes from "scandal"; the tap handler acts on whichever flag onCreate set.
        Button actionButton = findViewById(R.id.powered);
        actionButton.setText(prefs.getString("scandal", ""));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(useLocalLink) {
                    // Writing "daarun" to "acta" makes onResume finish this screen when the user
                    // returns from the contact link.
                    SharedPreferences.Editor editor3 = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
                    editor3.putString("acta", darshValue);
                    editor3.apply();

                    // The "florence" value is the contact id; openContact picks the URI prefix
                    // from its form.
                    String contactId = prefs.getString("florence", "");
                    openContact(contactId);
                }
                if (openAlcoholic){
                    // No "acta" write here, because alcoholic writes its own "aafreen" value in
                    // onCreate.
                    activity.startActivity(new Intent( activity, alcoholic.class));
                }

                if (rateApp){
                    SharedPreferences.Editor editor3 = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
                    editor3.putString("acta", darshValue);
                    editor3.apply();

                    SharedPreferences.Editor editor4 = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
                    // Any nonzero count disables the four-step cycle and the adsEnabled override on
                    // later launches.
                    editor4.putLong("raakaa", raakaaCount+1);
                    editor4.apply();

                    // The review flow and the store fallback both use this app's own package name.
                    String packageNameRate = getPackageName();
                    // Below API 21 there is no in-app review; openStorePage opens the package page
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestReview(packageNameRate);

                    }else{
                        openStorePage(activity, packageNameRate);
                    }

                    // After rating the button set is replaced by a single BACK button, so a second
                    // tap on actionButton cannot occur.
                    adButton.setVisibility(View.VISIBLE);
                    adButton.setText("BACK");
                    adButton.setBackgroundResource(R.drawable.broccoli);
                    ratingBar.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    ratingStarted = true;
                }

            }
        });
    }

    /**
     * Same lookup as alcoholic.openStorePage; here url is this app's package name.
     */
    public void openStorePage(Context context, String url) {
        // Unlike alcoholic, the three link settings are read fresh on every call, not kept in
        // fields.
        SharedPreferences prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
        String targetPackage = prefs.getString("calhoun", "");
        String fallbackPrefix = prefs.getString("indices", "");
        String primaryPrefix = prefs.getString("michael", "");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryPrefix+url));

        PackageManager pm = context.getPackageManager();
        boolean isSuccess = false;
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent,0);
        for (ResolveInfo info : infoList) {
            // The first activity owned by targetPackage is launched directly; if none matches, the
            // fallback opens fallbackPrefix plus the package name.
            if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                ComponentName androidComponent = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(androidComponent);

                // Call action with correct package
                context.startActivity(intent);

                isSuccess = true;
                break;
            }
        }
        if (!isSuccess) {
            // Fallback if no other app is installed
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix+url));
            context.startActivity(intent2);
        }
    }

    private void openContact(String contactId){
        SharedPreferences prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);
        String uri = "";
        // An id made only of digits gets the "ravens" prefix, any other id gets "faculty"; for
        // example "12345" becomes the "ravens" value followed by 12345.
        if(TextUtils.isDigitsOnly(contactId)){
            uri = prefs.getString("ravens", "") + contactId;
        }else{
            uri = prefs.getString("faculty", "") + contactId;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    private void requestReview(final String packageName){

        // The review request runs asynchronously; the rest happens in its completion listener
        // after the button tap has already changed the screen.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> getReviewFlow = manager.requestReviewFlow();
        getReviewFlow.addOnCompleteListener(tsk-> {
            if (tsk.isSuccessful()) {
                ReviewInfo reviewInfo = tsk.getResult();
                Task<Void> review = manager.launchReviewFlow(activity, reviewInfo);
                // The completion listener does nothing, so the screen stays the same whatever the
                // review flow reports.
                review.addOnCompleteListener(__ ->{

                });
            } else {
                // A failed task carries its exception, whose message is shown before the store
                // page opens.
                Toast.makeText(activity, Objects.requireNonNull(tsk.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStorePage(activity, packageName);
            }

        });
    }
}
