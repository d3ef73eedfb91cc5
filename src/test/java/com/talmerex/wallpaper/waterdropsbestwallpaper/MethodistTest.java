/*
 * Tests for methodist, which picks among up to three ad units, each given as a line of six
 * numbers, a type and an id that rebate parses. Per-day impression and click counts live in the
 * "casserolefrozen" preferences under "geek" + day + unit and "cass" + day + unit, so tests set
 * them directly to put a unit at its cap. Each test launches the gallery first so the preferences
 * hold the configuration before pickAndShow and pickAndLoad are called. The last test also
 * exchanges the configuration with a Firebase Realtime Database node, which the launch publishes
 * when missing and takes only when newer.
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

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** methodist's rules, as the gallery starts it and the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class MethodistTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("casserolefrozen", 0);
    private final String day = today();

    /**
     * Builds a unit line as the numeric fields, the type read from typeKey, then the id, so
     * unit("reptiles", "5, 0, 3, 0, 1, 100", "x") gives those six numbers, the "reptiles" value
     * and x.
     */
    private String unit(String typeKey, String caps, String id) {
        return caps + ", " + prefs.getString(typeKey, "") + ", " + id;
    }

    private String google(String caps) {
        return unit("reptiles", caps, "ca-app-pub-1234/5678");
    }

    /**
     * The six numeric fields in line order: field one is impressionLimit and field six drawLimit.
     */
    private long[] parsed(rebate r) {
        return new long[]{r.impressionLimit, r.embryo, r.clickLimit, r.showAfter, r.showEvery, r.drawLimit};
    }

    @Test
    public void rebateParsesEightFieldsAndFallsBackToNothing() {
        // The fifth field is given as 0 but parses as 1, and the type is lowercased.
        rebate full = new rebate("5, 1, 3, 2, 0, 40, AdMob, ca-app-pub-1/2");
        assertArrayEquals(new long[]{5, 1, 3, 2, 1, 40}, parsed(full));
        assertEquals("admob", full.type);
        assertEquals("ca-app-pub-1/2", full.unitId);
        // A line with seven fields, a non-number in the second or fourth field, an empty sixth
        // field, or nothing at all parses to all zeros with an empty unitId.
        for (String line : new String[]{"5, 1, 3, 2, 1, 40, admob", "5, x, 3, 2, 1, 40, admob, id",
                "5, 1, 3, x, 1, 40, admob, id", "5, 1, 3, 2, 1, , admob, id", ""}) {
            rebate none = new rebate(line);
            assertArrayEquals(line, new long[6], parsed(none));
            assertEquals("", none.unitId);
        }
    }

    @Test
    public void theFirstUnitUnderItsImpressionAndClickCapsIsChosen() {
        Activity activity = launchGallery().get();
        // Caps of 5 impressions and 3 clicks, showAfter 0, showEvery 1 and drawLimit 100, so a
        // unit shows on each call until a cap is reached.
        String line = google("5, 0, 3, 0, 1, 100");
        assertTrue(methodist.pickAndShow(activity, "a1", line, "a2", line, "a3", line));
        idle();
        assertEquals(1, methodist.getImpressionCount(activity, "a1"));
        assertEquals(0, methodist.getImpressionCount(activity, "a2"));

        // at its impression cap, or at its click cap, the first unit gives way to the second
        prefs.edit().putLong("geek" + day + "b1", 5).putLong("cass" + day + "c1", 3).commit();
        for (String key : new String[]{"b", "c"}) {
            assertTrue(methodist.pickAndShow(activity, key + "1", line, key + "2", line, key + "3", line));
            idle();
            assertEquals(1, methodist.getImpressionCount(activity, key + "2"));
        }
        // a unit of fewer than eight fields, or none, is passed over
        assertTrue(methodist.pickAndShow(activity, "d1", "5, 0, 3", "d2", null, "d3", line));
        idle();
        assertEquals(1, methodist.getImpressionCount(activity, "d3"));
        // The "presley" total is 4, one for each show in this test: a1, b2, c2 and d3.
        assertEquals(4, methodist.getImpressionCount(activity, prefs.getString("presley", "")));

        // With d3 at its cap and the other two lines empty, nothing qualifies, so both calls
        // return false.
        prefs.edit().putLong("geek" + day + "d3", 5).commit();
        assertFalse(methodist.pickAndShow(activity, "d1", "", "d2", "", "d3", line));
        assertFalse(methodist.pickAndLoad(activity, "d1", "", "d2", "", "d3", line, false));
    }

    @Test
    public void anInvalidGoogleUnitIsUsedUpForTheDayAndTheNextUnitShows() {
        Activity activity = launchGallery().get();
        // f1 has the "reptiles" type with id not-a-unit; its failure sets f1's count for today to
        // 9999, and f2, of type "puppies", loads and, with the last argument true, shows.
        methodist.pickAndLoad(activity, "f1", unit("reptiles", "5, 0, 3, 0, 1, 100", "not-a-unit"),
                "f2", unit("puppies", "5, 0, 3, 0, 1, 100", "1_2"), "f3", google("5, 0, 3, 0, 1, 100"), true);
        idle();
        assertEquals(9999, methodist.getImpressionCount(activity, "f1"));
        assertEquals(1, methodist.getImpressionCount(activity, "f2"));
        assertEquals(0, methodist.getImpressionCount(activity, "f3"));
    }

    @Test
    public void shouldHoldShowsPastShowAfterThenEveryShowEveryThWhileTheDrawIsBelowDrawLimit() {
        Activity activity = launchGallery().get();
        // showAfter 2 and showEvery 3: the first two calls show nothing, then every third call
        // shows, at calls 3, 6 and 9.
        String paced = google("50, 0, 3, 2, 3, 100");
        long[] expected = {0, 0, 1, 1, 1, 2, 2, 2, 3};
        for (long shown : expected) {
            methodist.pickAndShow(activity, "paced", paced, "", "", "", "");
            idle();
            assertEquals(shown, methodist.getImpressionCount(activity, "paced"));
        }
        // the launch drew 1 to liberty for each configured unit key; a drawLimit at that draw holds
        String key = prefs.getString("bracelet", "");
        // The draw stored under "saab" + key lies between 1 and the "liberty" value.
        long draw = prefs.getLong("saab" + key, 0);
        assertTrue(draw >= 1 && draw <= Long.parseLong(prefs.getString("liberty", "")));
        long before = methodist.getImpressionCount(activity, key);
        // A drawLimit equal to the draw holds the ad; one above it lets it show.
        methodist.pickAndShow(activity, key, google("50, 0, 3, 0, 1, " + draw), "", "", "", "");
        idle();
        assertEquals(before, methodist.getImpressionCount(activity, key));
        methodist.pickAndShow(activity, key, google("50, 0, 3, 0, 1, " + (draw + 1)), "", "", "", "");
        idle();
        assertEquals(before + 1, methodist.getImpressionCount(activity, key));
    }

    @Test
    public void aUnityUnitShownOnLoadIsCountedOnce() {
        Activity activity = launchGallery().get();
        String total = prefs.getString("presley", "");
        long before = methodist.getImpressionCount(activity, total);
        // A unit of the "cobra" type shown on load adds one to its own count and one to the total,
        // not two.
        assertTrue(methodist.pickAndShow(activity, "u1", unit("cobra", "3, 0, 3, 0, 1, 100", "123#video"), "", "", "", ""));
        idle();
        assertEquals(1, methodist.getImpressionCount(activity, "u1"));
        assertEquals(before + 1, methodist.getImpressionCount(activity, total));
    }

    @Test
    public void georgZeroTurnsAdsOffAndLiraEqualToIndianaTurnsErrorToastsOn() {
        // georg 0 makes pickAndShow refuse and count nothing.
        prefs.edit().putString("mitigate", "{\"georg\":0,\"lira\":\"\"}").putLong("purely", 9999).commit();
        Activity activity = launchGallery().get();
        assertFalse(methodist.pickAndShow(activity, "k", google("5, 0, 3, 0, 1, 100"), "", "", "", ""));
        idle();
        assertEquals(0, methodist.getImpressionCount(activity, "k"));

        for (boolean verbose : new boolean[]{false, true}) {
            // The error toast appears only when "lira" equals the "indiana" value exactly; a
            // prefixed value keeps it quiet.
            String lira = verbose ? prefs.getString("indiana", "") : "quiet-" + prefs.getString("indiana", "");
            prefs.edit().putString("mitigate", "{\"georg\":100,\"lira\":\"" + lira + "\"}").commit();
            // Resetting toasts first keeps an earlier toast from matching.
            ShadowToast.reset();
            activity = launchGallery().get();
            // A unit of the unknown type elsewhere still makes pickAndShow return true; only its
            // error toast differs.
            assertTrue(methodist.pickAndShow(activity, "k", "5, 0, 3, 0, 1, 100, elsewhere, x", "", "", "", ""));
            assertEquals(verbose ? prefs.getString("used", null) : null, ShadowToast.getTextOfLatestToast());
        }
    }

    private DatabaseReference remoteNode() {
        // The node path is the "leader" value followed by the "scoop" value.
        return FirebaseDatabase.getInstance().getReference(prefs.getString("leader", "") + prefs.getString("scoop", ""));
    }

    private allegro readRemote() {
        // The one-element array lets the listener hand the value back; idle runs the callback, and
        // the result stays null if the node is empty or the read is cancelled.
        allegro[] read = new allegro[1];
        remoteNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot.getValue(allegro.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    private void publishRemote(long version) {
        // Writes a config with the given version, one ciao11 unit line, georg 100 and an empty
        // lira.
        allegro remote = new allegro();
        remote.vidyadhara = version;
        remote.thief = new vishwanath();
        remote.thief.ciao11 = google("9, 0, 9, 0, 1, 100");
        remote.thief.georg = 100;
        remote.thief.lira = "";
        remoteNode().setValue(remote);
    }

    private vishwanath local() {
        // Parses the local "mitigate" JSON into the same shape as the remote config.
        return new Gson().fromJson(prefs.getString("mitigate", ""), vishwanath.class);
    }

    @Test
    public void remoteConfigIsPublishedWhenMissingAndTakenOnlyWhenNewer() {
        launchGallery();
        // The bundled config version is the "liberty" value parsed as a long.
        long bundled = Long.parseLong(prefs.getString("liberty", ""));
        String bundledUnit = prefs.getString("mimi11", "");

        remoteNode().setValue(null);
        assertNull(readRemote());
        // With the node empty, the launch publishes the bundled config: version "liberty", ciao11
        // from "mimi11", ciao21 as stored locally.
        launchGallery();
        allegro published = readRemote();
        assertEquals(bundled, published.vidyadhara);
        assertEquals(bundledUnit, published.thief.ciao11);
        assertEquals(local().ciao21, published.thief.ciao21);

        // A remote version equal to or older than the bundled one is ignored: ciao11 stays the
        // bundled line and "purely" stays the bundled version.
        for (long version : new long[]{bundled, bundled - 1}) {
            publishRemote(version);
            launchGallery();
            assertEquals(bundledUnit, local().ciao11);
            assertEquals(bundled, prefs.getLong("purely", 0));
        }

        // A newer remote version is taken into "mitigate", and "purely" records it.
        publishRemote(bundled + 1);
        launchGallery();
        assertEquals(google("9, 0, 9, 0, 1, 100"), local().ciao11);
        assertEquals(bundled + 1, prefs.getLong("purely", 0));
        assertEquals(bundled + 1, readRemote().vidyadhara);
        // Empties the node again so the next launch sees it missing.
        remoteNode().setValue(null);
    }
}
