package com.talveren.launch;

import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talveren.application.GreeApplaction;
import com.talveren.application.GreeApplactionTest;
import com.talveren.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a unit test (its name matches no Surefire pattern): starts the app the way the launcher
 * does, through the manifest's MAIN/LAUNCHER intent, prints the screen's views and texts and saves
 * a PNG of it. Run through {@link Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Cloud:       " + StandIns.cloud().baseUrl());
        System.out.println("Appliance:   127.0.0.1:" + StandIns.appliance().port() + " (" + StandIns.appliance().mac + ")");
        GreeApplactionTest.awaitReady();
        System.out.println("Ready:       " + GreeApplaction.isReady());

        String wanted = System.getProperty("launch.activity");
        Intent intent = wanted != null
                ? new Intent().setClassName(app.getPackageName(), wanted)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        // The user allows storage access when the start screen asks, then the app opens its
        // first screens by itself: they are followed until one stays.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Screens.start(intent);
        for (Activity next = activity; next != null; next = Screens.next(activity, 3000)) {
            activity = next;
            System.out.println("Started:     " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        }
        dump(activity.findViewById(android.R.id.content), "  ");
        System.out.println("Screenshot:  " + Screenshots.save(activity, "launch-" + activity.getClass().getSimpleName()));
    }

    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
