package com.talmerex.wallpaper.waterdropsbestwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the gallery started as the launcher starts it, and the main looper. */
final class TestApp {

    private TestApp() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The day part of the app's per-day counter keys, as methodist forms it. */
    static String today() {
        return new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    static ActivityController<edges> launchGallery() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<edges> controller = Robolectric.buildActivity(edges.class, launch).setup();
        idle();
        return controller;
    }
}
