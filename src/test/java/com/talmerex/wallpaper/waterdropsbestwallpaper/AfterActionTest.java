/*
 * Robolectric tests for the dundee screen and the alcoholic screen it can open, run after the
 * gallery launch has filled the "casserolefrozen" preferences. openDundee writes the launch count,
 * today's total impressions and the rating count into those preferences and then builds dundee, so
 * each test chooses which texts and buttons dundee shows. Expected texts are read from the same
 * preferences by key instead of literals. Clicks are checked through the intents the shadow
 * activity records, the "acta" marker the screens write, impression counts from methodist, and
 * isFinishing.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.idle;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.launchGallery;
import static com.talmerex.wallpaper.waterdropsbestwallpaper.TestApp.today;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The after-action screen (dundee) and the more-apps screen (alcoholic), after the gallery started. */
@RunWith(RobolectricTestRunner.class)
public class AfterActionTest {
    /**
     * These are the preferences the gallery launch fills; every expected string below is looked up
     * in them by key.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("casserolefrozen", 0);
    /**
     * Every per-day counter key in these tests is "geek" + this date + a unit id, so writes and
     * reads must use the same value.
     */
    private final String day = today();

    /** Opens dundee for the given launch, with today's total impressions and ratings started. */
    private ActivityController<dundee> openDundee(long launch, long todaysTotal, long ratings) {
        // The gallery launch runs first so that unit ids such as "presley", read on the next
        // lines, are already stored.
        launchGallery();
        // The stored launch count is one less than requested because dundee is expected to add
        // one: the first test asserts the stored value equals the requested launch afterwards, so
        // openDundee(1, ...) writes 0 and dundee leaves 1. commit writes synchronously, so the
        // values are in place before the activity starts.
        prefs.edit().putLong("set_or_save_count", launch - 1).putLong("raakaa", ratings)
                .putLong("geek" + day + prefs.getString("presley", ""), todaysTotal).commit();
        // setup drives create, start and resume, so dundee's start-up choices are made before the
        // controller returns.
        return Robolectric.buildActivity(dundee.class).setup();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Registers an activity in the "calhoun" package that answers ACTION_VIEW for exactly this
     * uri, so a lookup for that address finds it; the more-apps test then expects the started
     * intent to name this component.
     */
    private void installStoreAnswering(String uri) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = prefs.getString("calhoun", "");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
    }

    @Test
    public void dundeeShowsItsTextsAndOffersWhatTheLaunchCountDecides() {
        // launch count, today's total, ratings started; then the line offered and whether rating shows
        Object[][] cases = {
                {1L, 0L, 0L, "rubbish", true}, {2L, 0L, 0L, "lister", false}, {4L, 0L, 0L, "ashford", false},
                {1L, 4L, 0L, "lister", false}, {2L, 0L, 1L, "ashford", false}, {3L, 5L, 2L, "lister", false}};
        // The rows show that counts shift the choice: launch 1 offers rubbish with nothing counted
        // but lister with a total of 4, and launch 2 offers lister with no ratings but ashford
        // with one. Only the first row shows access.
        for (Object[] c : cases) {
            dundee activity = openDundee((Long) c[0], (Long) c[1], (Long) c[2]).get();
            assertEquals(prefs.getString("dayton", null), text(activity, R.id.actively));
            assertEquals(prefs.getString("ages", ""), text(activity, R.id.joined));
            assertEquals(prefs.getString((String) c[3], null), text(activity, R.id.republican));
            assertEquals(c[4], shown(activity, R.id.access));
            assertEquals(prefs.getString("scandal", null), text(activity, R.id.powered));
            assertEquals(prefs.getString("armored", null), text(activity, R.id.convention));
            // Confirms dundee saved the launch number itself, one more than openDundee wrote.
            assertEquals(c[0], prefs.getLong("set_or_save_count", 0));
        }
    }

    @Test
    public void ratingFromTheFifthLaunchOnHidesTheAdButton() {
        // On the fifth launch with nothing counted, access shows while convention is hidden.
        dundee activity = openDundee(5, 0, 0).get();
        assertTrue(shown(activity, R.id.access));
        assertFalse(shown(activity, R.id.convention));
    }

    @Test
    public void withAdsOffUnratedDundeeOffersRatingOnly() {
        // georg 0 is the setting MethodistTest shows turning ads off; with it, launch 2, which
        // otherwise offers lister, offers rubbish and hides convention.
        prefs.edit().putString("mitigate", "{\"georg\":0,\"lira\":\"\"}").putLong("purely", 9999).commit();
        dundee activity = openDundee(2, 0, 0).get();
        assertEquals(prefs.getString("rubbish", null), text(activity, R.id.republican));
        assertFalse(shown(activity, R.id.convention));
    }

    @Test
    public void linkOpensRavensForDigitIdsAndFacultyOtherwise() {
        dundee activity = openDundee(2, 0, 0).get();
        // On launch 2 powered opens a web link; on launch 1 the same button starts rating and on
        // launch 4 it opens alcoholic, as the later tests show.
        activity.findViewById(R.id.powered).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // With the bundled "florence" value the address is "ravens" + florence, and the screen
        // stores "daarun" in "acta" before leaving.
        assertEquals(prefs.getString("ravens", "") + prefs.getString("florence", ""), link.getDataString());
        assertEquals(prefs.getString("daarun", null), prefs.getString("acta", null));

        // A value with letters and dots switches the prefix from "ravens" to "faculty".
        prefs.edit().putString("florence", "waterdrops.page").commit();
        activity.findViewById(R.id.powered).performClick();
        assertEquals(prefs.getString("faculty", "") + "waterdrops.page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingCountsAsksForReviewFallsBackToStorePageAndLeavesOnlyBack() {
        dundee activity = openDundee(1, 0, 0).get();
        // The toast count is taken here so only a toast from this click is counted.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.powered).performClick();
        // idle runs the posted review work, whose fallback opens the store page.
        idle();

        // The rating count rises from 0 to 1 on the click.
        assertEquals(1, prefs.getLong("raakaa", 0));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page address is "indices" + this app's package name, and it is the only
        // activity started.
        assertEquals(prefs.getString("indices", "") + app.getPackageName(), store.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Button back = activity.findViewById(R.id.convention);
        assertTrue(shown(activity, R.id.convention));
        // After rating, convention is the single button left, relabelled BACK, and it only
        // finishes the screen.
        assertEquals("BACK", back.getText().toString());
        assertFalse(shown(activity, R.id.powered));
        assertFalse(shown(activity, R.id.access));
        assertFalse(shown(activity, R.id.republican));
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void conventionShowsAnAdAndClosesWhenNoneComes() {
        dundee activity = openDundee(2, 0, 0).get();
        activity.findViewById(R.id.convention).performClick();
        idle();
        // Still open because an ad was shown; the impression goes to the "addressing" unit and
        // "acta" becomes "resellers".
        assertFalse(activity.isFinishing());
        assertEquals(1, methodist.getImpressionCount(activity, prefs.getString("addressing", null)));
        assertEquals(prefs.getString("resellers", null), prefs.getString("acta", null));

        // Pushing all three units' counts for today to 9999 puts each at or over its cap, so the
        // next click has nothing to show and dundee closes at once.
        for (String unit : new String[]{"addressing", "durham", "displaying"}) {
            prefs.edit().putLong("geek" + day + prefs.getString(unit, ""), 9999).commit();
        }
        activity.findViewById(R.id.convention).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quartersCloses() {
        dundee activity = openDundee(2, 0, 0).get();
        activity.findViewById(R.id.quarters).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningFinishesAfterLinkMoreAppsOrAdAndLoadsAgainOtherwise() {
        // Each of the three markers, written to "acta" before returning, makes dundee finish on
        // resume.
        for (String marker : new String[]{"daarun", "aafreen", "resellers"}) {
            ActivityController<dundee> controller = openDundee(2, 0, 0);
            prefs.edit().putString("acta", prefs.getString(marker, null)).commit();
            controller.pause().resume();
            assertTrue(marker, controller.get().isFinishing());
        }
        // Here "acta" holds what the launch and dundee left, none of the three markers, so
        // resuming keeps dundee open; with "addressing" used up for today the reload picks
        // "durham", which the click then shows.
        ActivityController<dundee> controller = openDundee(2, 0, 0);
        prefs.edit().putLong("geek" + day + prefs.getString("addressing", ""), 9999).commit();
        controller.pause().resume();
        idle();
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.convention).performClick();
        assertEquals(1, methodist.getImpressionCount(controller.get(), prefs.getString("durham", null)));
    }

    @Test
    public void moreAppsRowsShowTitlesAndOpenTheirPackages() {
        // Launch 4 makes powered open alcoholic, which is then built from the exact intent dundee
        // started.
        dundee after = openDundee(4, 0, 0).get();
        after.findViewById(R.id.powered).performClick();
        Intent opened = shadowOf(after).getNextStartedActivity();
        assertEquals(alcoholic.class.getName(), opened.getComponent().getClassName());
        alcoholic activity = Robolectric.buildActivity(alcoholic.class, opened).setup().get();

        assertEquals(prefs.getString("jagad", null), text(activity, R.id.varies));
        // Each row is title view, subtitle view, button; titles and packages below are
        // index-aligned with these rows.
        int[][] rows = {{R.id.pause, R.id.nachiketa, R.id.towing}, {R.id.clinton, R.id.undp, R.id.carlsbad},
                {R.id.assistants, R.id.sticker, R.id.governance}, {R.id.prog, R.id.sacrifice, R.id.numbered},
                {R.id.muralimanohar, R.id.precious, R.id.moroccan}, {R.id.convex, R.id.neurons, R.id.shells},
                {R.id.beacon, R.id.limitation, R.id.almighty}, {R.id.wherever, R.id.ibrahim, R.id.yudhisthir}};
        String[] titles = {"bishr", "liar", "bibtex", "purified", "missiles", "cheliyan", "rugged", "gaganjyot"};
        String[] packages = {"akalmash", "nite", "claremont", "reviewers", "applicant", "outreach", "constantly", "sandananda"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(prefs.getString(titles[i], null), text(activity, rows[i][0]));
            assertEquals(prefs.getString("advisories", null), text(activity, rows[i][1]));
            activity.findViewById(rows[i][2]).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // With no store registered yet the intent is implicit: a web address of "indices" +
            // the row's package.
            assertNull(web.getComponent());
            assertEquals(prefs.getString("indices", "") + prefs.getString(packages[i], ""), web.getDataString());
        }

        // The address for the second row's package; once a store answers it, that row's button
        // starts the store component explicitly and adds FLAG_ACTIVITY_NEW_TASK.
        String target = prefs.getString("michael", "") + prefs.getString("nite", "");
        installStoreAnswering(target);
        activity.findViewById(R.id.carlsbad).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(target, store.getDataString());
        assertEquals(new ComponentName(prefs.getString("calhoun", ""), "StoreActivity"), store.getComponent());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void moreAppsClosesByEitherButtonAndDundeeClosesBehindIt() {
        for (int button : new int[]{R.id.plugins, R.id.back}) {
            ActivityController<dundee> after = openDundee(4, 0, 0);
            after.get().findViewById(R.id.powered).performClick();
            ActivityController<alcoholic> more = Robolectric.buildActivity(alcoholic.class, shadowOf(after.get()).getNextStartedActivity());
            // dundee is paused before alcoholic starts, the order seen when one screen covers
            // another; alcoholic writes "aafreen" into "acta" on start.
            after.pause();
            more.setup();
            assertEquals(prefs.getString("aafreen", null), prefs.getString("acta", null));
            more.get().findViewById(button).performClick();
            assertTrue(more.get().isFinishing());
            // Resuming dundee while "acta" still holds "aafreen" makes it finish; destroying
            // alcoholic afterwards leaves the marker unchanged.
            after.resume();
            more.pause().stop().destroy();
            assertTrue(after.get().isFinishing());
            assertEquals(prefs.getString("aafreen", null), prefs.getString("acta", null));
        }
    }
}
