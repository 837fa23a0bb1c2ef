package com.talveren.launch;

import static org.junit.Assert.assertNotNull;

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
import org.robolectric.Robolectric;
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
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The app started; its launcher " + name + " is not in the build yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Started:     " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        dump(activity.findViewById(android.R.id.content), "  ");
        System.out.println("Screenshot:  " + Screenshots.save(activity, "launch-" + cls.getSimpleName()));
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
