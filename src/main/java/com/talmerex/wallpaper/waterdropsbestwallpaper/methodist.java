/*
 * Rotates interstitial ads among three configured units, each served by Google Mobile Ads,
 * Facebook Audience Network or Unity Ads, and keeps its state in static fields and the private
 * SharedPreferences file "casserolefrozen". loadBundledConfig fills that file from a bundled raw
 * resource. start then runs init, stores a default config as JSON if none exists, and applies it
 * through loadConfig. When online, start compares a Firebase version number with the local one to
 * decide whether to push or pull the config. pickAndLoad and pickAndShow choose the first unit
 * still under its daily impression and click limits, and loadAd requests an ad from that unit's
 * network. The load and show callbacks update per-day counters, clear the loading and busy flags,
 * and on some load errors mark the unit as used up for the day and retry with the next unit.
 */
package com.talmerex.wallpaper.waterdropsbestwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Holds no instances: every field and method is static, so all callers in the process share one
 * current unit, one pair of loading and busy flags and one set of counters.
 */
public class methodist {
    /**
     * Set by the Google load callback and cleared once the ad is shown or fails to load, so a
     * non-null value means an unshown Google ad is in hand.
     */
    public static InterstitialAd googleInterstitial;
    /**
     * Session gate set by loadConfig. While it is false, pickAndLoad and pickAndShow do nothing and
     * return false.
     */
    public static boolean adsEnabled;
    private static AdRequest adRequest;
    /**
     * Activity passed to the last loadAd call; the network SDKs are given it when a request is
     * made, and isAdReady reports nothing ready while it is null.
     */
    private static Activity adActivity;
    /**
     * Application context of the last loadAd call, used only for error toasts inside loadAd.
     */
    private static Context appContext;
    /**
     * Built anew on each Facebook load and cleared on dismissal, click or error; isAdReady and
     * showAd both need it non-null.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * id1..id3 hold the three unit config strings from the last pickAndLoad call, with null stored
     * as ""; the failure callbacks rerun pickAndLoad with them.
     */
    private static String id3;
    private static String id1;
    private static String id2;
    /**
     * key1..key3 are the preference-count keys of the three units from the last pickAndLoad call,
     * paired with id1..id3 in that order.
     */
    private static String separator, key1, key2, key3;
    private static boolean initializing;
    /**
     * Show-on-load choice passed to start; loadConfig forwards it to each pickAndLoad it makes.
     */
    private static boolean autoShow;
    /**
     * Read from "subscribed" in init and appended to error log messages.
     */
    private static String logSuffix;
    /**
     * Unit being loaded; the load callbacks read its showAfter, showEvery, drawLimit and type when
     * they decide whether to show.
     */
    private static rebate pendingRebate;
    /**
     * Key passed to the last showAd call; click callbacks count "cass" entries under it, and
     * getLastShownId returns it.
     */
    private static String sessionId;
    /**
     * Parsed from "liberty" in init; it is both the version written with a default config and the
     * upper bound of the random draws stored under "saab" keys.
     */
    private static long baseLimit;
    private static int ageLimit;
    /**
     * The three network type names are read from "puppies", "reptiles" and "cobra" in init; each
     * rebate's type is compared with them by equals to choose the SDK.
     */
    private static String facebookType;
    private static String googleType;
    private static String unityType;
    /**
     * Set to "" in init and used as the getString default nearly everywhere, so reads made before
     * init get null defaults.
     */
    private static String emptyString;
    /**
     * Number of loadAd calls since the last init.
     */
    private static int attempts;
    private static long embryoValue;
    /**
     * Set by the Unity and Google load callbacks and reset by each loadAd; isAdReady reports them
     * for those two networks.
     */
    private static boolean unityLoaded, googleLoaded;
    /**
     * unityGameId and unityPlacement are the two halves of a Unity unit id split on "#" in loadAd;
     * showAd uses the placement.
     */
    private static String unityGameId = "";
    private static String unityPlacement = "";
    /**
     * currentType and adUnitId describe the unit most recently passed to loadAd; isAdReady only
     * reports ready when a request matches both.
     */
    private static String currentType;
    private static String adUnitId;
    /**
     * Stored "traits" string, used as the fallback text when parsing "liberty" and "fiat".
     */
    private static String traits;
    /**
     * Set by pickAndShow before it calls showAd; the toasts in showAd and isAdReady use it.
     */
    private static Context toastContext;
    /**
     * Copy of loadAd's load flag; the load callbacks read it and pass it on when they rerun
     * pickAndLoad.
     */
    private static boolean showOnLoad;
    /**
     * Key of the unit passed to the last loadAd; showAd counts impressions under it, and the
     * failure callbacks write 9999 under it.
     */
    private static String idSuffix;
    /**
     * Non-null only after a Unity unit id split into exactly two parts; showAd passes it to
     * UnityAds.show, and isAdReady treats null as not ready.
     */
    private static IUnityAdsShowListener unityShowListener;
    /**
     * Set in start and read by pushConfig and syncRemote, which are only reached from start's
     * Firebase callback.
     */
    private static FirebaseDatabase database;
    /**
     * Remote version read from the "vidyadhara" child in start, or baseLimit when that child is
     * missing.
     */
    private static Long remoteValue;
    private static Activity mainActivity;
    /**
     * Activity that the callbacks use to reach preferences and show ads; loadAd, isAdReady and
     * pickAndShow all overwrite it.
     */
    private static Activity currentActivity;
    /**
     * Local config version: the "purely" value when "mitigate" holds JSON, else baseLimit after a
     * default config is saved.
     */
    private static Long threshold;
    /**
     * Set when loadAd starts a request and cleared by the load callbacks, the Google show
     * callbacks and the Facebook error callback; while true, loadAd ignores new calls.
     */
    private static boolean loading;
    /**
     * True when the config's lira matches the "indiana" preference; it enables error toasts
     * throughout.
     */
    private static boolean showErrors;
    /**
     * Set by showAd just before an ad is shown and cleared by the show, click and dismissal
     * callbacks; while true, showAd returns without counting or showing.
     */
    private static boolean busy;
    /**
     * Unit chosen by the last pickAndLoad or pickAndShow call; pickAndShow resets it to null
     * before choosing.
     */
    private static rebate lastSelectedRebate;
    private static String currentKey;
    /**
     * selectedRebate and chosenKey are pickAndLoad's chosen unit and its key, with " " as the key
     * when nothing is chosen yet.
     */
    private static rebate selectedRebate;
    private static String chosenKey;
    private static SharedPreferences prefs;
    private static Activity lastActivity;

    // Shows the loaded ad of the given network and counts today's impression ("geek" keys).
    private static void showAd(final Activity activity, String type, final String id) {
        // Every method in this class reads and writes the same private preferences file, so key
        // names are shared across all of them.
        final SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        // sessionId is recorded before the type check, so even an unknown type changes what
        // getLastShownId returns and where later clicks are counted.
        sessionId = id;
        try {
            // The "resellers" string is copied to "acta" just before a show. The Google and
            // Facebook branches do this only when an ad object exists, and every branch does it
            // before the busy check.
            String reseller = prefs.getString("resellers", emptyString);
            if (type.equals(googleType) == true) {
                if (googleInterstitial != null) {
                    SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();
                    sharedPreferencesEditor.putString("acta", reseller);
                    sharedPreferencesEditor.apply();
                    // A show still in progress returns here before anything is counted; the
                    // callbacks clear busy when that show ends.
                    if (busy) return;
                    busy = true;
                    SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                    long count;
                    // java.sql.Date.toString gives the local date as yyyy-mm-dd, so removing the
                    // dashes leaves eight digits; each day therefore starts new counter keys, and
                    // the old ones stay in the file.
                    Date d = new Date(System.currentTimeMillis());
                    String dayCode = d.toString();
                    if (dayCode == null)
                        dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    // The impression is counted twice: under idSuffix, the key given to the loadAd
                    // that fetched this ad and the key pickAndLoad checks against impressionLimit,
                    // and under the key stored in "presley".
                    String code = "geek" + dayCode.replace("-", "") + idSuffix;
                    count = prefs.getLong(code, 0);
                    count += 1;
                    sharedPrefsEditor.putLong(code, count);
                    code = "geek" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                    count = prefs.getLong(code, 0);
                    count += 1;
                    sharedPrefsEditor.putLong(code, count);
                    sharedPrefsEditor.apply();
                    // Google's interstitial is shown on the activity passed here, which
                    // pickAndShow and the load callbacks supply.
                    googleInterstitial.show(activity);
                }
            } else if (type.equals(facebookType) == true) {
                if (facebookInterstitial != null) {
                    SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();
                    sharedPreferencesEditor.putString("acta", reseller);
                    sharedPreferencesEditor.apply();
                    if (busy) return;
                    busy = true;
                    SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                    long count;
                    Date d = new Date(System.currentTimeMillis());
                    String dayCode = d.toString();
                    if (dayCode == null)
                        dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    String code = "geek" + dayCode.replace("-", "") + idSuffix;
                    count = prefs.getLong(code, 0);
                    count += 1;
                    sharedPrefsEditor.putLong(code, count);
                    code = "geek" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                    count = prefs.getLong(code, 0);
                    count += 1;
                    sharedPrefsEditor.putLong(code, count);
                    sharedPrefsEditor.apply();
                    // The Facebook ad takes no activity here; it shows on the one it was built
                    // with in loadAd.
                    facebookInterstitial.show();
                }
            } else if (type.equals(unityType) == true) {
                // The Unity branch checks no ad object. It relies on unityPlacement and
                // unityShowListener from the last Unity loadAd, and on the callers having checked
                // unityLoaded first.
                SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();
                sharedPreferencesEditor.putString("acta", reseller);
                sharedPreferencesEditor.apply();
                if (busy) return;
                busy = true;
                SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                long count;
                Date d = new Date(System.currentTimeMillis());
                String dayCode = d.toString();
                if (dayCode == null)
                    dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                String code = "geek" + dayCode.replace("-", "") + idSuffix;
                count = prefs.getLong(code, 0);
                count += 1;
                sharedPrefsEditor.putLong(code, count);
                code = "geek" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                count = prefs.getLong(code, 0);
                count += 1;
                sharedPrefsEditor.putLong(code, count);
                sharedPrefsEditor.apply();
                UnityAds.show(activity, unityPlacement, new UnityAdsShowOptions(), unityShowListener);
            } else {
                // A type matching no network counts nothing and shows the "used" message only when
                // error toasts are on.
                if (showErrors) {
                    Toast.makeText(toastContext, prefs.getString("used", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }

        } catch (Exception e) {
            // Exceptions from the SDK show calls end up here, so showAd never throws to its
            // callers.
            Log.e("plugin", e.getMessage());
            if (showErrors) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Entry point. init runs first because it sets emptyString, the network type names and the
     * limits that everything else compares against. Then the local config is applied, followed by
     * an optional remote override.
     */
    public static void start(final Activity mainContext, boolean showAd) {
        init(mainContext);
        // "mitigate" holds the config as JSON and "purely" holds its version number.
        final SharedPreferences prefs = mainContext.getSharedPreferences("casserolefrozen", mainContext.MODE_PRIVATE);
        Gson gson = new Gson();
        String val = prefs.getString("mitigate", emptyString);
        threshold = 0L;
        autoShow = showAd;
        mainActivity = mainContext;
        // The stored version is trusted only when the JSON is present, so a "purely" value without
        // "mitigate" counts as no config.
        if (!val.equals(emptyString)) {
            threshold = prefs.getLong("purely", 0);
        }
        // init has already run this check, and apply updates the in-memory preferences at once, so
        // this branch runs again only if the stored version is 0.
        if (threshold == 0) {
            saveConfig(mainActivity);
            threshold = baseLimit;
        }
        // The local config is applied before any network check, so a session starts its first load
        // even when offline.
        loadConfig(mainActivity);
        if (isOnline(mainContext) == true) {
            try {
                remoteValue = null;
                // Firebase is set up only on this online path, and database is read only by
                // pushConfig and syncRemote, which run from the callback below.
                FirebaseApp.initializeApp(mainContext);
                database = FirebaseDatabase.getInstance();
                String id = prefs.getString("leader", emptyString);
                // The node path is the "leader" string followed by the "scoop" string; pushConfig
                // and syncRemote build the same path.
                DatabaseReference myRef = database.getReference(id + prefs.getString("scoop", emptyString));
                // Only the version child is read first, so the whole node is fetched only when it
                // turns out to be newer.
                DatabaseReference myRef2 = myRef.child("vidyadhara");
                myRef2.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        remoteValue = dataSnapshot.getValue(Long.class);
                        // A missing remote version makes this device publish its bundled config
                        // under baseLimit. Setting remoteValue to baseLimit then usually equals
                        // the local threshold, so no pull follows.
                        if (remoteValue == null) {
                            pushConfig(mainActivity);
                            remoteValue = baseLimit;
                        }
                        // Only a strictly newer remote version triggers a pull. Example: local 5
                        // and remote 7 pull; remote 5 or 3 does nothing, and an older remote is
                        // not overwritten.
                        if (remoteValue > threshold) {
                            syncRemote(mainActivity);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Database errors are shown only when error toasts are on; the local
                        // config stays in effect.
                        if (showErrors) {
                            Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
            } catch (Exception e) {
                // A failure while setting up Firebase leaves the local config in effect; it is
                // shown only when error toasts are on.
                if (showErrors) {
                    Toast.makeText(mainContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reports whether the ad in hand belongs to the requested type and unit id and has finished
     * loading. Only the unit most recently passed to loadAd can be ready, because loadAd clears
     * every network's ad object and flag before each request.
     */
    private static boolean isAdReady(Activity activity, String type, String id) {
        // currentActivity is replaced even when the answer is false, so pending callbacks use this
        // activity from now on.
        currentActivity = activity;
        // currentType is checked before adUnitId because pickAndLoad clears both together when no
        // unit qualifies.
        if (currentType == null) return false;
        if (currentType.equals(type) == false) return false;
        if (adUnitId.equals(id) == false) return false;
        if (adActivity == null) return false;
        if (activity == null) return false;
        try {
            // attempts counts loadAd calls since init, so 0 means nothing has been requested yet.
            if (attempts == 0) return false;
            // Google readiness is the flag set by onAdLoaded; googleInterstitial is nulled when
            // shown, so a shown ad reports not ready.
            if (type.equals(googleType) == true) {
                if (googleInterstitial == null) return false;
                return googleLoaded;
            } else if (type.equals(facebookType) == true) {
                if (facebookInterstitial == null) return false;
                // Facebook readiness is asked of the SDK itself, since its load callback sets no
                // flag.
                return facebookInterstitial.isAdLoaded();
            } else if (type.equals(unityType) == true) {
                if (unityShowListener == null) return false;
                // unityLoaded is set on load and reset only by the next loadAd, so it stays true
                // after a Unity show.
                return unityLoaded;
            } else return false;
        } catch (Exception e) {
            Log.e("plugin", e.getMessage() + logSuffix);
            if (showErrors) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Starts loading one unit's ad and makes it the current unit. Only one load runs at a time,
     * and the callbacks read the static fields set here rather than captured values, so a later
     * loadAd changes what an earlier pending callback sees.
     */
    private static void loadAd(final rebate rebate, final Activity activity, final String id, final boolean load) {

        // While a load is pending, new calls return here and their unit is dropped without notice;
        // callers such as pickAndLoad still report success.
        if (loading) return;
        loading = true;

        prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);

        // idSuffix is the count key for this unit, used by showAd for impressions and by the
        // failure callbacks for the 9999 mark.
        idSuffix = id;
        // attempts rises before the request is made, so isAdReady's zero check passes from the
        // first call on, even if this load later fails.
        attempts += 1;
        pendingRebate = rebate;
        embryoValue = pendingRebate.embryo;
        currentActivity = activity;
        adUnitId = pendingRebate.unitId;

        appContext = activity.getApplicationContext();
        adActivity = activity;
        currentType = pendingRebate.type;

        showOnLoad = load;

        try {
            // Every network's ad object and flag is cleared so that only the unit requested now
            // can later count as ready.
            initializing = false;
            unityLoaded = false;
            googleInterstitial = null;
            googleLoaded = false;
            unityShowListener = null;
            facebookInterstitial = null;
            if (currentType.equals(googleType) == true) {
                // The test-device list is set before each Google request, using the literal id
                // string shown.
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("your device id should go here"))
                        .build());
                // A fresh request object is built for each load.
                adRequest = new AdRequest.Builder().build();
                // This callback is attached to the ad only once it has loaded, so it governs the
                // show that follows.
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal ends the cycle; clearing loading lets a pickAndShow
                                // call start a new load.
                                loading = false;
                                busy = false;
                            }

                            // Clicks are counted per day under sessionId, the key of the last
                            // shown unit, and under the "presley" key; pickAndLoad and pickAndShow
                            // compare the first count with clickLimit.
                            public void onAdClicked() {
                                SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                                SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                                long count;
                                Date d = new Date(System.currentTimeMillis());
                                String dayCode = d.toString();
                                if (dayCode == null)
                                    dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                String code = "cass" + dayCode.replace("-", "") + sessionId;
                                count = prefs.getLong(code, 0);
                                count += 1;
                                sharedPrefsEditor.putLong(code, count);
                                code = "cass" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                                count = prefs.getLong(code, 0);
                                count += 1;
                                sharedPrefsEditor.putLong(code, count);
                                sharedPrefsEditor.apply();
                                // A click also clears busy, so the next show request can go ahead.
                                busy = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // A failed show clears both gates, so the next pickAndShow can
                                // start a new load.
                                loading = false;
                                busy = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // A shown interstitial cannot be shown again, so it is dropped and
                                // the next pickAndShow call loads a new one.
                                googleInterstitial = null;
                            }
                        };
                InterstitialAdLoadCallback interstitialAdLoadCallback =
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The ad is stored and marked loaded before the show decision, so
                                // a show triggered here finds googleInterstitial set.
                                googleInterstitial = interstitialAd;
                                loading = false;
                                googleLoaded = true;
                                googleInterstitial.setFullScreenContentCallback(fullScreenContentCallback);
                                // For loads started with show-on-load, this is where the show
                                // happens: shouldHold counts one request and decides whether to
                                // show.
                                if (showOnLoad == true) {
                                    SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                                    Boolean shouldHold = shouldHold(currentActivity, idSuffix, pendingRebate.showAfter, pendingRebate.showEvery, pendingRebate.drawLimit);
                                    if (shouldHold == false) {
                                        showAd(currentActivity, pendingRebate.type, idSuffix);
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // loading is cleared on every failure. Only the two error codes
                                // below mark the unit and retry; other errors end the cycle
                                // without a retry.
                                loading = false;
                                Log.i("ascii", loadAdError.getMessage());
                                googleInterstitial = null;
                                // Google codes 3 (no fill) and 1 (invalid request) set today's
                                // impression count to 9999. This makes the unit fail pickAndLoad's
                                // limit check for the rest of the day for any limit up to 9999, so
                                // the rerun picks the next unit. loading was cleared above, so
                                // loadAd accepts the rerun.
                                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                                    SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                                    SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                                    Date d = new Date(System.currentTimeMillis());
                                    String dayCode = d.toString();
                                    if (dayCode == null)
                                        dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                    String code = "geek" + dayCode.replace("-", "") + idSuffix;
                                    // The count is overwritten with 9999 rather than added to,
                                    // whatever it was.
                                    sharedPrefsEditor.putLong(code, 9999);
                                    sharedPrefsEditor.apply();
                                    // The arguments are the key and config pairs stored by the
                                    // last pickAndLoad call, passed in its parameter order.
                                    pickAndLoad(currentActivity, key1, id1, key2, id2, key3, id3, showOnLoad);
                                }
                            }
                        };

                InterstitialAd.load(adActivity, adUnitId, adRequest, interstitialAdLoadCallback);
            } else if (currentType.equals(facebookType) == true) {
                // A new Facebook ad object is built on each load, bound to adActivity and the unit
                // id.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(adActivity, adUnitId);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // busy is cleared as soon as the ad is displayed rather than on dismissal.
                        busy = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        busy = false;
                        // Dismissal drops the ad object, so isAdReady reports not ready and the
                        // next pickAndShow loads again.
                        facebookInterstitial = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        busy = false;
                        // Every error drops the ad and clears loading. Only the listed error codes
                        // mark the unit and rerun pickAndLoad, which loadAd accepts because
                        // loading is already false.
                        facebookInterstitial = null;
                        loading = false;
                        System.out.println(error.getErrorMessage());
                        if (showErrors) {
                            Toast.makeText(currentActivity, error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                        // These error codes get the same treatment as Google's no-fill case:
                        // today's impression count for the unit becomes 9999 and the next unit is
                        // tried.
                        if (error.getErrorCode() == 1001 || error.getErrorCode() == 1002 || error.getErrorCode() == 1011 ||
                                error.getErrorCode() == 1012 || error.getErrorCode() == 1203) {
                            SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                            SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                            Date d = new Date(System.currentTimeMillis());
                            String dayCode = d.toString();
                            if (dayCode == null)
                                dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            String code = "geek" + dayCode.replace("-", "") + idSuffix;
                            sharedPrefsEditor.putLong(code, 9999);
                            sharedPrefsEditor.apply();
                            pickAndLoad(currentActivity, key1, id1, key2, id2, key3, id3, showOnLoad);
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // No readiness flag is set here, because isAdReady asks the SDK directly
                        // for Facebook ads.
                        loading = false;
                        if (showOnLoad == true) {
                            SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                            Boolean shouldHold = shouldHold(currentActivity, idSuffix, pendingRebate.showAfter, pendingRebate.showEvery, pendingRebate.drawLimit);
                            if (shouldHold == false) {
                                showAd(currentActivity, pendingRebate.type, idSuffix);
                            }
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Facebook clicks are counted under the same "cass" keys as Google clicks,
                        // and the ad object is then dropped.
                        SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                        SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                        long count;
                        Date d = new Date(System.currentTimeMillis());
                        String dayCode = d.toString();
                        if (dayCode == null)
                            dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                        String code = "cass" + dayCode.replace("-", "") + sessionId;
                        count = prefs.getLong(code, 0);
                        count += 1;
                        sharedPrefsEditor.putLong(code, count);
                        code = "cass" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                        count = prefs.getLong(code, 0);
                        count += 1;
                        sharedPrefsEditor.putLong(code, count);
                        sharedPrefsEditor.apply();
                        facebookInterstitial = null;
                        busy = false;
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // The impression callback only clears busy; impressions are counted in
                        // showAd, not here.
                        busy = false;

                    }
                };
                // The listener is attached through the load configuration, so every callback above
                // belongs to this one request.
                facebookInterstitial.loadAd(
                        facebookInterstitial
                                .buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());

            } else if (currentType.equals(unityType) == true) {
                // The Unity unit id holds "gameId#placementId".
                String[] tokens = adUnitId.split("#");
                unityGameId = "";
                unityPlacement = "";
                // String.split drops trailing empty parts, so "abc#" gives one token. Any id
                // without exactly two parts is skipped, no request is made and unityShowListener
                // stays null.
                if (tokens.length == 2) {
                    unityGameId = tokens[0];
                    unityPlacement = tokens[1];

                    // The show listener is built before the SDK starts and kept in a static field,
                    // so showAd can pass it to UnityAds.show later.
                    unityShowListener = new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                            busy = false;
                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {
                            busy = false;
                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {
                            // Unity clicks clear busy and are counted under the same "cass" keys
                            // as the other networks.
                            busy = false;
                            SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                            SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                            long count;
                            Date d = new Date(System.currentTimeMillis());
                            String dayCode = d.toString();
                            if (dayCode == null)
                                dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            String code = "cass" + dayCode.replace("-", "") + sessionId;
                            count = prefs.getLong(code, 0);
                            count += 1;
                            sharedPrefsEditor.putLong(code, count);
                            code = "cass" + dayCode.replace("-", "") + prefs.getString("presley", emptyString);
                            count = prefs.getLong(code, 0);
                            count += 1;
                            sharedPrefsEditor.putLong(code, count);
                            sharedPrefsEditor.apply();
                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                            busy = false;
                        }
                    };

                    IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
                        @Override
                        public void onUnityAdsAdLoaded(String placementId) {
                            // The flag is set before the show decision, so isAdReady sees this ad
                            // as ready while shouldHold holds it.
                            unityLoaded = true;
                            loading = false;
                            if (showOnLoad == true) {
                                SharedPreferences prefs = currentActivity.getSharedPreferences("casserolefrozen", currentActivity.MODE_PRIVATE);
                                Boolean shouldHold = shouldHold(currentActivity, idSuffix, pendingRebate.showAfter, pendingRebate.showEvery, pendingRebate.drawLimit);
                                if (shouldHold == false) {
                                    showAd(currentActivity, pendingRebate.type, idSuffix);
                                }
                            }
                        }

                        @Override
                        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                            // A Unity load failure only clears loading; unlike the other networks,
                            // it writes no mark and makes no retry.
                            loading = false;
                            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                        }
                    };
                    // The placement is requested only after the SDK reports that it has started,
                    // and it is read from the static field at that moment.
                    IUnityAdsInitializationListener unityAdsInitializationListener = new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            UnityAds.load(unityPlacement, unityAdsLoadListener);

                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            // If the SDK fails to start, loading is cleared and nothing is
                            // requested.
                            loading = false;
                        }
                    };
                    // The third argument is the SDK's test-mode flag, passed as false.
                    UnityAds.initialize(adActivity, unityGameId, false, unityAdsInitializationListener);
                }


            } else {
                // A type matching no network requests nothing and shows the "used" message only
                // when error toasts are on.
                if (showErrors) {
                    Toast.makeText(appContext, appContext.getSharedPreferences("casserolefrozen", appContext.MODE_PRIVATE).getString("used", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }


        } catch (Exception e) {
            // Any exception from setting up a request is logged and, when error toasts are on,
            // shown; it does not reach the caller.
            System.out.println(e.getMessage());
            Log.e("plugin", e.getMessage() + logSuffix);
            if (showErrors) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    // Counts a request for the id; returns false when the ad may be shown this time.
    private static Boolean shouldHold(Activity activity, String id, Long showAfter, Long showEvery, Long drawLimit) {
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
        // "paragraph" + id counts every decision for the key and has no date in it, so it keeps
        // growing across days.
        Long requestCount = prefs.getLong("paragraph" + id, 0);
        requestCount += 1;
        sharedPrefsEditor.putLong("paragraph" + id, requestCount);
        sharedPrefsEditor.apply();
        prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        // init stores a random draw from 1 to baseLimit under "saab" + key on every start. draw <
        // drawLimit therefore enables a unit for a share of sessions: with baseLimit 10 and
        // drawLimit 4, draws 1 to 3 pass, about 30%.
        Long draw = prefs.getLong("saab" + id, 0);
        Long diff;
        // Example: with showAfter 2 and showEvery 3, the ad may show on calls 3,
        // 6, 9 and so on.
        diff = requestCount - showAfter - 1;
        // The ad shows only after showAfter calls, then on every showEvery-th
        // call, and only while "saab" + id is below drawLimit. A zero showEvery throws
        // ArithmeticException, and a null threshold throws on unboxing.
        if (requestCount > showAfter && diff % showEvery == 0 && draw < drawLimit) {
            return false;
        } else return true;

    }

    /**
     * Parses the stored config, sets the session gate and error toasts, and starts a load through
     * pickAndLoad. "mitigate" must be present: an empty string parses to null; reading vis.georg
     * then throws.
     */
    private static void loadConfig(Activity activity) {

        SharedPreferences preferences = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        Gson gson = new Gson();
        String json;


        json = preferences.getString("mitigate", emptyString);
        // Gson maps the stored JSON onto vishwanath; this method reads only georg, lira and ciao11
        // to ciao13 from it.
        vishwanath vis = gson.fromJson(json, vishwanath.class);

        Random rand = new Random();
        // The draw is 1 to 100; adsEnabled is true when it is at most georg, so georg works as a
        // percentage of sessions. Example: georg 30 enables about 30% of sessions; 0 enables none
        // and 100 enables all.
        int randomNumber = rand.nextInt(100) + 1;
        if (randomNumber > vis.georg) {
            adsEnabled = false;
        } else
            adsEnabled = true;

        String right;

        right = preferences.getString("indiana", emptyString);
        // A lira missing from the JSON throws NullPointerException here.
        if (vis.lira.equals(right)) {
            showErrors = true;
        } else showErrors = false;

        String bracelet = preferences.getString("bracelet", emptyString);
        String relatively = preferences.getString("relatively", emptyString);
        String advent = preferences.getString("advent", emptyString);
        // Unit keys come from preferences and unit configs from vis, in the order bracelet,
        // advent, relatively. autoShow from start decides whether the ad shows once loaded.
        pickAndLoad(activity, bracelet, vis.ciao11, advent, vis.ciao12, relatively, vis.ciao13, autoShow);

    }

    /**
     * Returns the key of the last showAd call, or null if no ad has been shown since the process
     * started.
     */
    public static String getLastShownId() {
        return sessionId;
    }

    // Today's click count ("cass" keys) for the id.
    private static long getClickCount(Activity activity, String id) {
        // The day key is built the same way as in showAd, so this reads the count that the click
        // callbacks wrote today.
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        String code;
        long count;
        Date d = new Date(System.currentTimeMillis());
        String dayCode = d.toString();
        if (dayCode == null)
            dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        // Clicks are kept under "cass" followed by the eight date digits and the unit key; the
        // count is 0 when the key is absent.
        code = "cass" + dayCode.replace("-", "") + id;
        count = prefs.getLong(code, 0);
        return count;
    }

    // Decodes the bundled raw config and stores its quoted key/value pairs in preferences.
    public static void loadBundledConfig(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        BufferedReader reader = null;
        try {
            // The raw resource holds hex text, two digits per encoded character.
            InputStream in = activity.getResources().openRawResource(R.raw.glitter);
            reader = new BufferedReader(new InputStreamReader(in));
            // The buffer is sized from available() and filled by a single read; xorDecode needs
            // the resulting text to have an even length.
            int size = in.available();
            char[] buffer = new char[size];
            reader.read(buffer);
            reader.close();
            String encoded = new String(buffer);
            // The decoding key is the hex output of xorEncode applied to these two fixed strings,
            // so its characters are hex digits; changing either string changes every decoded
            // character.
            String key = "com.talmerex.wallpaper.waterdropsbestwallpapergoogle";
            String xored = xorEncode(key, "repapllawtsebspordretaw.repapllaw.spordretaw.moc");
            String decoded = xorDecode(encoded, xored);
            SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
            // Each decoded line is split on double quotes. A line such as "alpha": "beta" gives
            // the parts "", alpha, ": " and beta, so parts 1 and 3 become the key and value.
            String[] lines = decoded.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] parts = lines[i].split("\"");
                // Lines with fewer than two quoted strings are skipped. A value that itself
                // contains a quote is cut at that quote.
                if (parts.length > 3) {
                    sharedPrefsEditor.putString(parts[1], parts[3]);
                }
            }
            // All pairs are written in one apply. Only IOException is caught, so a non-hex
            // character makes xorDecode throw to the caller.
            sharedPrefsEditor.apply();
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
    }

    /**
     * Publishes the bundled config to the remote node, with baseLimit as its version. It uses
     * database, so start must set that first. A missing or non-numeric "canceled", "planning",
     * "localhost" or "sabrang" throws NumberFormatException.
     */
    private static void pushConfig(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        // The config is filled from the "mimi" keys and the other bundled keys using the same
        // key-to-field mapping as saveConfig, and gabon is set to 0. allegro wraps the config as
        // thief and the version as vidyadhara.
        vishwanath vis = new vishwanath();
        allegro node = new allegro();
        vis.ciao12 = prefs.getString("mimi12", "");
        vis.ciao23 = prefs.getString("mimi23", "");
        vis.ciao31 = prefs.getString("mimi31", "");
        vis.ciao35 = prefs.getString("mimi35", "");
        vis.ciao34 = prefs.getString("mimi34", "");
        vis.ciao36 = prefs.getString("mimi36", "");
        vis.gabon = 0L;
        vis.ciao21 = prefs.getString("mimi21", "");
        vis.ciao11 = prefs.getString("mimi11", "");
        vis.vyasa = Long.parseLong(prefs.getString("canceled", emptyString));
        vis.ciao25 = prefs.getString("mimi25", "");
        vis.ciao16 = prefs.getString("mimi16", "");
        vis.cdrom = prefs.getString("bovine", emptyString);
        vis.ciao33 = prefs.getString("mimi33", "");
        vis.ciao24 = prefs.getString("mimi24", "");
        vis.crisis = Long.parseLong(prefs.getString("planning", emptyString));
        vis.sensors = prefs.getString("florence", emptyString);
        vis.typo = Long.parseLong(prefs.getString("localhost", emptyString));
        vis.ciao13 = prefs.getString("mimi13", "");
        vis.ciao22 = prefs.getString("mimi22", "");
        vis.georg = Long.parseLong(prefs.getString("sabrang", emptyString));
        vis.ciao26 = prefs.getString("mimi26", "");
        vis.ciao15 = prefs.getString("mimi15", "");
        vis.ciao32 = prefs.getString("mimi32", "");
        vis.ciao14 = prefs.getString("mimi14", "");
        vis.right = prefs.getString("armor", emptyString);
        vis.lira = prefs.getString("budgets", emptyString);
        // The version published is baseLimit, the same value saveConfig writes locally, so after a
        // push the local and remote versions match and start does not pull.
        node.vidyadhara = baseLimit;
        node.thief = vis;
        String id = prefs.getString("leader", emptyString);
        DatabaseReference myRef = database.getReference(id + prefs.getString("scoop", emptyString));
        // setValue replaces the whole node, including the "vidyadhara" version child that start
        // reads.
        myRef.setValue(node);

    }

    // Today's impression count ("geek" keys) for the id.
    public static long getImpressionCount(Activity activity, String id) {
        // The day key matches showAd's, so this reads today's impressions for the key, including
        // the 9999 mark written after some load failures.
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        String code;
        long count;
        Date d = new Date(System.currentTimeMillis());
        String dayCode = d.toString();
        if (dayCode == null)
            dayCode = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        // Impressions are kept under "geek" followed by the eight date digits and the unit key;
        // pickAndLoad and pickAndShow compare this count with impressionLimit.
        code = "geek" + dayCode.replace("-", "") + id;
        count = prefs.getLong(code, 0);
        return count;
    }

    /**
     * Starts the Google and Facebook SDKs, sets the session defaults and the network type names,
     * stores a fresh random draw for each unit key, and makes sure a local config and version
     * exist. start calls it first, and it may be called again to begin a new session.
     */
    public static void init(final Activity activity) {

        // The completion listener is empty, so loads do not wait for Google's startup to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AudienceNetworkAds.initialize(activity);


        emptyString = "";
        separator = "-";

        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        traits = prefs.getString("traits", emptyString);
        // "liberty" is parsed twice, as int for the draw bound and as long for baseLimit. If it is
        // missing and "traits" is not numeric, NumberFormatException ends init; a value of zero or
        // less makes nextInt throw IllegalArgumentException.
        int modulus = Integer.parseInt(prefs.getString("liberty", traits));
        baseLimit = Long.parseLong(prefs.getString("liberty", traits));

        // Each of these eighteen preferences names a unit key. Among them are "bracelet", "advent"
        // and "relatively", the three keys loadConfig passes to pickAndLoad.
        String hardcastle = prefs.getString("durham", emptyString);
        String beckham = prefs.getString("seventeen", emptyString);
        String victoria = prefs.getString("forte", emptyString);
        String victor = prefs.getString("anger", emptyString);
        String wilhelm = prefs.getString("wlan", emptyString);
        String atherton = prefs.getString("following", emptyString);
        String advent = prefs.getString("advent", emptyString);
        String mahdis = prefs.getString("vajra", emptyString);
        String radisson = prefs.getString("pros", emptyString);
        String amshaw = prefs.getString("cumbria", emptyString);
        String aditya = prefs.getString("outline", emptyString);
        String margerine = prefs.getString("addressing", emptyString);
        String athens = prefs.getString("maternal", emptyString);
        String wisdom = prefs.getString("nylon", emptyString);
        String zealot = prefs.getString("irya", emptyString);
        String maguires = prefs.getString("displaying", emptyString);
        String bokewan = prefs.getString("bracelet", emptyString);
        String silvester = prefs.getString("relatively", emptyString);

        // These are session defaults; loadConfig later replaces adsEnabled and showErrors.
        adsEnabled = true;
        loading = false;
        showErrors = false;
        busy = false;
        SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
        // These three counters are set to 0 on every init.
        sharedPrefsEditor.putLong("victories", 0);
        sharedPrefsEditor.putLong("claims", 0);
        sharedPrefsEditor.putLong("bahurai", 0);
        Random random = new Random();
        long randomInteger;
        int randomNumber;

        // nextInt(modulus) + 1 spans 1 to modulus inclusive. Example: modulus 100 gives 1 to 100,
        // and shouldHold compares the result with the unit's drawLimit.
        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        // If two preferences name the same key, the later draw replaces the earlier one before the
        // single apply below.
        sharedPrefsEditor.putLong("saab" + wilhelm, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + athens, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + silvester, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + margerine, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + aditya, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + beckham, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + advent, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + hardcastle, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + bokewan, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + maguires, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + radisson, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + amshaw, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + atherton, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + mahdis, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + zealot, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + wisdom, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + victoria, randomInteger);

        randomNumber = random.nextInt(modulus) + 1;
        randomInteger = randomNumber;
        sharedPrefsEditor.putLong("saab" + victor, randomInteger);
        sharedPrefsEditor.apply();

        // The load attempt counter restarts with each init call.
        attempts = 0;
        logSuffix = prefs.getString("subscribed", emptyString);
        traits = prefs.getString("traits", emptyString);
        // If two type names are equal, loadAd's order decides which network serves it: Google
        // first, then Facebook, then Unity.
        facebookType = prefs.getString("puppies", emptyString);
        unityType = prefs.getString("cobra", emptyString);
        googleType = prefs.getString("reptiles", emptyString);
        // "fiat" is parsed the same way as "liberty", so a missing, non-numeric value throws here
        // even though ageLimit is not read in the code shown.
        ageLimit = Integer.parseInt(prefs.getString("fiat", traits));
        threshold = 0L;
        String val = prefs.getString("mitigate", emptyString);
        if (!val.equals(emptyString)) {
            threshold = prefs.getLong("purely", 0);
        }
        // Same rule as in start: with no stored config, the defaults are stored and baseLimit
        // becomes the version.
        if (threshold == 0) {
            saveConfig(activity);
            threshold = baseLimit;
        }

    }

    /**
     * Builds the default config from the bundled keys and stores it as JSON in "mitigate", with
     * baseLimit as its version in "purely". If "canceled", "sabrang", "planning" or "localhost" is
     * missing or not numeric, parseLong throws before anything is written.
     */
    private static void saveConfig(Activity mainActivity) {

        SharedPreferences prefs = null;

        vishwanath vis = new vishwanath();

        prefs = mainActivity.getSharedPreferences("casserolefrozen", mainActivity.MODE_PRIVATE);
        vis.ciao15 = prefs.getString("mimi15", "");
        vis.vyasa = Long.parseLong(prefs.getString("canceled", emptyString));
        vis.ciao26 = prefs.getString("mimi26", "");
        vis.ciao16 = prefs.getString("mimi16", "");
        vis.georg = Long.parseLong(prefs.getString("sabrang", emptyString));
        vis.ciao35 = prefs.getString("mimi35", "");
        vis.ciao14 = prefs.getString("mimi14", "");
        vis.ciao33 = prefs.getString("mimi33", "");
        vis.gabon = 0L;
        vis.crisis = Long.parseLong(prefs.getString("planning", emptyString));
        vis.right = prefs.getString("armor", emptyString);
        vis.ciao13 = prefs.getString("mimi13", "");
        vis.ciao32 = prefs.getString("mimi32", "");
        vis.ciao36 = prefs.getString("mimi36", "");
        vis.ciao23 = prefs.getString("mimi23", "");
        vis.typo = Long.parseLong(prefs.getString("localhost", emptyString));
        vis.lira = prefs.getString("budgets", emptyString);
        vis.ciao34 = prefs.getString("mimi34", "");
        vis.ciao31 = prefs.getString("mimi31", "");
        vis.ciao22 = prefs.getString("mimi22", "");
        vis.cdrom = prefs.getString("bovine", emptyString);
        vis.ciao21 = prefs.getString("mimi21", "");
        vis.ciao11 = prefs.getString("mimi11", "");
        vis.sensors = prefs.getString("florence", emptyString);
        vis.ciao12 = prefs.getString("mimi12", "");
        vis.ciao25 = prefs.getString("mimi25", "");
        vis.ciao24 = prefs.getString("mimi24", "");

        Gson gson = new Gson();
        // Gson writes the same vishwanath shape that loadConfig reads back and that syncRemote
        // stores after a pull.
        String storedJSON = gson.toJson(vis);
        SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
        sharedPrefsEditor.putLong("purely", baseLimit);
        sharedPrefsEditor.putString("mitigate", storedJSON);
        sharedPrefsEditor.apply();

    }

    // Picks the first of the three units still under today's limits and starts loading it.
    public static boolean pickAndLoad(Activity activity, String id1, String code1, String id2, String code2, String id3, String code3, boolean showOnLoad) {
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        // Parameters named id1..id3 are count keys and go to key1..key3; the code parameters are
        // unit configs and go to the static id1..id3, which the failure callbacks replay.
        methodist.id3 = code3;
        methodist.id1 = code1;
        key1 = id1;
        key2 = id2;
        methodist.id2 = code2;
        key3 = id3;
        rebate rebate1, rebate2, rebate3;
        long count = prefs.getLong("raakaa", 0);
        // A null config becomes "", and a unit whose unitId is empty is skipped below.
        if (code1 == null) {
            methodist.id1 = "";
        }
        // The config string is handed to rebate's constructor, and the limits and unitId read
        // below come from the object it builds.
        rebate1 = new rebate(methodist.id1);

        if (code2 == null) {
            methodist.id2 = "";
        }
        rebate2 = new rebate(methodist.id2);

        if (code3 == null) {
            methodist.id3 = "";
        }
        rebate3 = new rebate(methodist.id3);
        // When ads are disabled for this session, nothing is chosen and false is returned.
        if (adsEnabled == true) {

            // The limit test is strict. Example: impressionLimit 5 allows counts 0 to 4, so five
            // impressions a day, and a 9999 mark fails any limit up to 9999.
            long count1 = getImpressionCount(activity, id1);
            long count2 = getClickCount(activity, id1);

            selectedRebate = null;
            chosenKey = " ";
            // Units are tried in order. A unit qualifies when its unitId is non-empty and today's
            // impressions and clicks for its key are below impressionLimit and clickLimit.
            if (rebate1.unitId.equals("") == false && count1 < rebate1.impressionLimit && count2 < rebate1.clickLimit) {
                selectedRebate = rebate1;
                chosenKey = id1;
            } else {

                count1 = getImpressionCount(activity, id2);
                count2 = getClickCount(activity, id2);

                if (rebate2.unitId.equals("") == false && count1 < rebate2.impressionLimit && count2 < rebate2.clickLimit) {
                    selectedRebate = rebate2;
                    chosenKey = id2;

                } else {


                    count1 = getImpressionCount(activity, id3);
                    count2 = getClickCount(activity, id3);

                    if ((rebate3.unitId.equals("") == false) && (count1 < rebate3.impressionLimit && count2 < rebate3.clickLimit)) {
                        selectedRebate = rebate3;
                        chosenKey = id3;
                    }
                }
            }
            if (selectedRebate != null) {
                // The choice is also stored as lastSelectedRebate, the field pickAndShow uses.
                lastSelectedRebate = selectedRebate;
                // true means a unit was chosen, not that a request started: loadAd silently drops
                // the call while another load is pending.
                loadAd(selectedRebate, activity, chosenKey, showOnLoad);
                return true;
            } else {
                currentType = null;
                adUnitId = null;
            }
        }
        // false is also returned when adsEnabled is false; the current unit state is then left
        // unchanged.
        return false;
    }

    /**
     * Pulls the whole remote node, stores its config and version locally, and reloads. Reloading
     * starts a new load through pickAndLoad.
     */
    private static void syncRemote(final Activity mainActivity) {
        SharedPreferences prefs = mainActivity.getSharedPreferences("casserolefrozen", mainActivity.MODE_PRIVATE);
        String id = prefs.getString("leader", emptyString);
        // This is the same node path that start reads the version from and that pushConfig writes.
        DatabaseReference myRef = database.getReference(id + prefs.getString("scoop", emptyString));
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the node onto allegro. A missing node gives null, and then nothing
                // is stored or reloaded.
                allegro node = dataSnapshot.getValue(allegro.class);
                if (node != null) {
                    SharedPreferences prefs = mainActivity.getSharedPreferences("casserolefrozen", mainActivity.MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
                    Gson gson = new Gson();
                    // The config is re-encoded with Gson so that loadConfig reads the same format
                    // that saveConfig writes.
                    String storedJSON = gson.toJson(node.thief);
                    sharedPrefsEditor.putString("mitigate", storedJSON);
                    // The local version becomes the remote one, so the next start finds them equal
                    // and does not pull again.
                    sharedPrefsEditor.putLong("purely", node.vidyadhara);
                    sharedPrefsEditor.apply();
                    // Reloading draws adsEnabled again and calls pickAndLoad, which loadAd ignores
                    // if the first load is still pending.
                    loadConfig(mainActivity);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike start's error handler, this toast is shown whether or not error toasts
                // are on.
                Toast.makeText(mainActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns true only when the system reports an active, connected network; whether the remote
     * database is reachable is not checked.
     */
    private static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) return true;
        return false;
    }

    // Decodes a hex string whose bytes were XORed with the repeated key.
    private static String xorDecode(String input, String keySeed) {
        StringBuilder stringBuilder = new StringBuilder();
        String key = keySeed;
        String localString;
        int value;
        char ch;
        int position;

        // The key is doubled until it has one character per decoded character. Example: a
        // 3-character key and 10 hex digits, which decode to 5 characters, grows to 6 characters.
        while (key.length() < input.length() / 2) {
            key = key + key;
        }

        for (int i = 0; i < input.length(); i++) {
            // Each pass reads two hex digits, so an input of odd length throws
            // StringIndexOutOfBoundsException on its last pass.
            localString = input.substring(i, i + 2);
            value = Integer.parseInt(localString, 16);
            // The extra increment makes the loop step two digits at a time. Once i is odd, i / 2
            // is the pair's index: digits 0 to 1 use key character 0, and digits 2 to 3 use key
            // character 1.
            i++;
            position = i / 2;
            ch = key.charAt(position);
            value = value ^ ((int) ch);
            char c = (char) value;
            stringBuilder.append(Character.toString(c));
        }
        return stringBuilder.toString();
    }

    // XORs the input with the repeated key and returns the result as hex.
    private static String xorEncode(String input, String keySeed) {
        StringBuilder stringBuilder = new StringBuilder();
        String key = keySeed;
        // The key is doubled until it is at least as long as the input, so each input character
        // has its own key character.
        while (key.length() < input.length()) {
            key = key + key;
        }
        for (int i = 0; i < input.length(); i++) {
            // Each character's code is XORed with the key character at the same position.
            int value = Integer.valueOf(input.charAt(i));
            value = value ^ ((int) Integer.valueOf(key.charAt(i)));
            String localString = Integer.toHexString(value);
            // Results below 16 get a leading zero to keep two digits. Decoding with xorDecode
            // works only if every result is below 256, since it reads fixed two-digit pairs.
            if (localString.length() < 2) {
                localString = "0" + localString;
            }
            if (i == 0) {
                stringBuilder.append(localString);
            } else
                stringBuilder.append(localString);
        }

        return stringBuilder.toString();
    }

    /**
     * Public show request. It picks the first unit under today's limits the same way pickAndLoad
     * does. If that unit's ad is not ready, it starts a load with show-on-load and returns true;
     * if ready, it shows the ad if shouldHold allows. It returns false when adsEnabled is false, no
     * unit qualifies, or the request is held. It does not update key1..3 or id1..3, so load
     * failures fall back to the units from the last pickAndLoad call.
     */
    public static boolean pickAndShow(Activity activity, String id1, String code1, String id2, String code2, String id3, String code3) {
        SharedPreferences prefs = activity.getSharedPreferences("casserolefrozen", activity.MODE_PRIVATE);
        // currentActivity is replaced first, so callbacks still pending from an earlier load show
        // on this activity.
        currentActivity = activity;
        rebate rebate1, rebate2, rebate3;
        long count = prefs.getLong("raakaa", 0);
        if (code1 == null) {
            code1 = "";
        }
        rebate1 = new rebate(code1);

        if (code2 == null) {
            code2 = "";
        }
        rebate2 = new rebate(code2);

        if (code3 == null) {
            code3 = "";
        }
        rebate3 = new rebate(code3);
        if (adsEnabled == true) {

            // The three units are tested in the same order, and with the same strict limits, as in
            // pickAndLoad.
            String id = id1;
            long count1 = getImpressionCount(activity, id);
            long count2 = getClickCount(activity, id);

            lastSelectedRebate = null;
            currentKey = " ";

            if (rebate1.unitId.equals("") == false && count1 < rebate1.impressionLimit && count2 < rebate1.clickLimit) {
                lastSelectedRebate = rebate1;
                currentKey = id;
            } else {
                id = id2;
                count1 = getImpressionCount(activity, id);
                count2 = getClickCount(activity, id);

                if (rebate2.unitId.equals("") == false && count1 < rebate2.impressionLimit && count2 < rebate2.clickLimit) {
                    lastSelectedRebate = rebate2;
                    currentKey = id;

                } else {
                    id = id3;
                    count1 = getImpressionCount(activity, id);
                    count2 = getClickCount(activity, id);

                    if (rebate3.unitId.equals("") == false && count1 < rebate3.impressionLimit && count2 < rebate3.clickLimit) {
                        lastSelectedRebate = rebate3;
                        currentKey = id;
                    }
                }
            }
            if (lastSelectedRebate != null) {

                // Readiness also requires the chosen unit to be the one loaded last, so choosing a
                // different unit always starts a new load.
                boolean isAdReady = isAdReady(activity, lastSelectedRebate.type, lastSelectedRebate.unitId);
                if (isAdReady == false) {
                    // The ad then shows from the load callback after shouldHold allows it. true is
                    // returned even when loadAd drops the call because a load is pending.
                    loadAd(lastSelectedRebate, activity, currentKey, true);
                    return true;
                } else {
                    // Every call that reaches this point counts as a request, whether it is shown
                    // or held. Example: with showAfter 0 and showEvery 2, calls 1, 3 and 5 show
                    // and calls 2 and 4 are held.
                    Boolean shouldHold = shouldHold(activity, currentKey, lastSelectedRebate.showAfter, lastSelectedRebate.showEvery, lastSelectedRebate.drawLimit);

                    if (shouldHold == false) {

                        try {
                            lastActivity = activity;
                            // toastContext is set before showAd because the error toasts in showAd
                            // use it.
                            toastContext = activity.getApplicationContext();
                            // showAd may return without showing while busy is set; true is still
                            // returned.
                            showAd(activity, lastSelectedRebate.type, currentKey);
                            return true;
                        } catch (Exception e) {
                            Log.e("plugin", e.getMessage() + logSuffix);
                            if (showErrors) {
                                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }


                }
            }
        }
        return false;
    }
}
