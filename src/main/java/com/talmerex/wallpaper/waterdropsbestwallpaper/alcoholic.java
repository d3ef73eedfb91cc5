/*
 * Lists eight promoted entries read from the "casserolefrozen" preferences, each with its own
 * title text, the shared "advisories" label and an image that opens a store page when tapped. The
 * three link settings are loaded in onCreate, and openStorePage needs them before any tap.
 * openStorePage builds a VIEW intent from primaryPrefix plus the given value and sends it straight
 * to an activity of targetPackage if one resolves it; otherwise it opens fallbackPrefix plus the
 * value. On create and on destroy the screen writes its "aafreen" value into "acta", which
 * dundee.onResume compares against when this screen closes.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class alcoholic extends AppCompatActivity {
    /**
     * Opened once in onCreate; the click listeners read their link keys through it at tap time, so
     * a value changed after onCreate still applies.
     */
    SharedPreferences prefs;
    /**
     * Value of "aafreen", copied into "acta" in onCreate and again in onDestroy.
     */
    String savedValue;
    /**
     * Default for every preference lookup in onCreate and the click listeners.
     */
    String empty;
    /**
     * Filled in onCreate from "calhoun", "indices" and "michael"; openStorePage puts a prefix in
     * front of its url argument and matches handlers against targetPackage.
     */
    String targetPackage, fallbackPrefix, primaryPrefix;
    /**
     * Finishes the activity; the View parameter fits the signature Android uses for onClick
     * handlers named in a layout.
     */
    public void exits(View v){
        finish();
    }
    public void openStorePage(Context context, String url){

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryPrefix+url));

        PackageManager pm = context.getPackageManager();
        boolean isSuccess = false;
        // Lists every activity that can take the VIEW intent; the loop below picks the first one
        // owned by targetPackage.
        List<ResolveInfo> infoList = pm.queryIntentActivities(intent,0);
        for(ResolveInfo info:infoList) {
            if (info.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                // An explicit component sends the intent to that one activity, so no app chooser
                // appears.
                ComponentName androidComponent = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                // NEW_TASK lets the start work from any Context, not only an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(androidComponent);

                // Call action with correct package
                context.startActivity(intent);

                // The first match wins and the loop stops; isSuccess stays false only when no
                // listed handler belongs to targetPackage.
                isSuccess = true;
                break;
            }
        }

        if (!isSuccess) {
            // Fallback if no other app is installed
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix+url));
            // The fallback intent has no component, so the system resolves it as usual.
            context.startActivity(intent2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dharmendra);
        Button pause = (Button) findViewById(R.id.plugins);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All keys on this screen live in the "casserolefrozen" file, which dundee uses too.
        prefs = getSharedPreferences("casserolefrozen", Context.MODE_PRIVATE);

        empty = "";

        savedValue = prefs.getString("aafreen", "");

        targetPackage = prefs.getString("calhoun", empty);
        fallbackPrefix = prefs.getString("indices", empty);
        primaryPrefix = prefs.getString("michael", empty);

        // Putting savedValue in "acta" lets dundee.onResume, which reads "aafreen" as well, find a
        // match when the user comes back and close itself.
        SharedPreferences.Editor editor = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
        editor.putString("acta", savedValue);
        editor.apply();

        TextView ultimate = (TextView) findViewById(R.id.pause);
        ultimate.setText(prefs.getString("bishr", empty));
        TextView viva = (TextView) findViewById(R.id.varies);
        viva.setText(prefs.getString("jagad", empty));
        TextView deliberate = (TextView) findViewById(R.id.nachiketa);
        deliberate.setText(prefs.getString("advisories", empty));
        // Each entry reads its link key only when tapped; the image for "akalmash" opens
        // openStorePage with that value.
        ImageView uh = (ImageView) findViewById(R.id.towing);
        uh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("akalmash", empty));
            }
        });

        TextView no = (TextView) findViewById(R.id.clinton);
        no.setText(prefs.getString("liar", empty));
        TextView well = (TextView) findViewById(R.id.undp);
        well.setText(prefs.getString("advisories", empty));
        ImageView ha = (ImageView) findViewById(R.id.carlsbad);
        ha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("nite", empty));
            }
        });


        TextView alistair = (TextView) findViewById(R.id.assistants);
        alistair.setText(prefs.getString("bibtex", empty));
        TextView futbol = (TextView) findViewById(R.id.sticker);
        futbol.setText(prefs.getString("advisories", empty));
        ImageView will = (ImageView) findViewById(R.id.governance);
        will.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("claremont", empty));
            }
        });

        TextView ebay = (TextView) findViewById(R.id.prog);
        ebay.setText(prefs.getString("purified", empty));
        TextView promise = (TextView) findViewById(R.id.sacrifice);
        promise.setText(prefs.getString("advisories", empty));
        ImageView uno = (ImageView) findViewById(R.id.numbered);
        uno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("reviewers", empty));

            }
        });


        TextView mbp = (TextView) findViewById(R.id.muralimanohar);
        mbp.setText(prefs.getString("missiles", empty));
        TextView clear = (TextView) findViewById(R.id.precious);
        clear.setText(prefs.getString("advisories", empty));
        ImageView missile = (ImageView) findViewById(R.id.moroccan);
        missile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("applicant", empty));

            }
        });


        TextView hope = (TextView) findViewById(R.id.convex);
        hope.setText(prefs.getString("cheliyan", empty));
        TextView use = (TextView) findViewById(R.id.neurons);
        use.setText(prefs.getString("advisories", empty));
        ImageView dustbin = (ImageView) findViewById(R.id.shells);
        dustbin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("outreach", empty));


            }
        });


        TextView dinosaur = (TextView) findViewById(R.id.beacon);
        dinosaur.setText(prefs.getString("rugged", empty));
        TextView there = (TextView) findViewById(R.id.limitation);
        there.setText(prefs.getString("advisories", empty));
        ImageView weight = (ImageView) findViewById(R.id.almighty);
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("constantly", empty));


            }
        });


        TextView fast = (TextView) findViewById(R.id.wherever);
        fast.setText(prefs.getString("gaganjyot", empty));
        TextView internet = (TextView) findViewById(R.id.ibrahim);
        internet.setText(prefs.getString("advisories", empty));
        ImageView cloudy = (ImageView) findViewById(R.id.yudhisthir);
        cloudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(alcoholic.this, prefs.getString("sandananda", empty));


            }
        });


        // Sets the root layout to a black background once every entry is filled in.
        RelativeLayout yes = (RelativeLayout) findViewById(R.id.nothing);
        yes.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onDestroy() {
        // Writes savedValue to "acta" again, so "acta" holds this screen's value even if it was
        // changed while the screen was open.
        SharedPreferences.Editor editor = getSharedPreferences("casserolefrozen", MODE_PRIVATE).edit();
        editor.putString("acta", savedValue);
        editor.apply();

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }
}
