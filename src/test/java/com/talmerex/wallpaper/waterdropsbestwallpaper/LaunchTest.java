/*
 * Starts the app through its launch intent and checks that this opens edges, that the gallery
 * holds one item per "hereafter" entry, and that the launch wrote the bundled configuration into
 * the "casserolefrozen" preferences.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does: the package's launch intent opens the gallery. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchIntentOpensGalleryOnBundledConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the activity declared as the launcher entry in the manifest; it is null when
        // none is declared.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends android.app.Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        assertEquals(edges.class, launcher);

        ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Gallery gallery = controller.get().findViewById(R.id.asst);
        // One gallery item for each entry of the "hereafter" string array.
        assertEquals(app.getResources().getStringArray(R.array.hereafter).length, gallery.getAdapter().getCount());

        SharedPreferences prefs = app.getSharedPreferences("casserolefrozen", 0);
        // A missing key reads as the empty default, so absent and empty values fail alike; the key
        // is the assertion message, which names the failing entry.
        for (String key : new String[]{"liberty", "traits", "fiat", "canceled", "planning", "localhost", "sabrang",
                "tres", "anuha", "opinion", "vlan", "departed", "jeremy", "scoring", "bracelet", "advent", "relatively",
                "dayton", "lister", "ashford", "rubbish", "armored", "scandal", "florence", "ravens", "faculty",
                "addressing", "durham", "displaying", "presley", "clarke", "aafreen", "resellers", "daarun",
                "calhoun", "michael", "indices", "bishr", "liar", "bibtex", "purified", "missiles", "cheliyan",
                "rugged", "gaganjyot", "akalmash", "nite", "claremont", "reviewers", "applicant", "outreach",
                "constantly", "sandananda", "advisories", "jagad", "reptiles", "puppies", "cobra", "seventeen",
                "forte", "anger", "wlan", "following", "vajra", "pros", "cumbria", "outline", "maternal", "nylon",
                "irya", "bovine", "armor", "budgets", "indiana", "used", "subscribed", "leader", "scoop"}) {
            assertFalse(key, prefs.getString(key, "").isEmpty());
        }
        // The step jumps by 5 after each unit ending in 6, so the loop visits 11 to 16, 21 to 26
        // and 31 to 36, eighteen keys, each of which must split into the eight fields rebate
        // needs.
        for (int unit = 11; unit <= 36; unit += (unit % 10 == 6) ? 5 : 1) {
            assertEquals("mimi" + unit, 8, prefs.getString("mimi" + unit, "").split(",").length);
        }
        // After launch "acta" holds the "scoring" value, and "mitigate" is set.
        assertEquals(prefs.getString("scoring", null), prefs.getString("acta", null));
        assertFalse(prefs.getString("mitigate", "").isEmpty());
    }
}
