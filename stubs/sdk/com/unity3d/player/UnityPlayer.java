/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which no registry
 * serves; the engine and its scenes are not rebuilt. The player is a plain view that runs while
 * resumed; what a scene's scripts do to reach the app (call a public method of the current
 * activity by name, with string arguments) goes through call().
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class UnityPlayer extends FrameLayout {
    /** The activity that hosts the running player, null when none does. */
    public static Activity currentActivity;
    private static UnityPlayer current;
    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        currentActivity = (Activity) context;
        current = this;
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    /** Ends the player: the scene calls nothing any more. */
    public void quit() {
        running = false;
        if (current == this) {
            current = null;
            currentActivity = null;
        }
    }

    /**
     * A scene script calls the current activity's public method of this name with these string
     * arguments; refused while no player runs.
     */
    public static Object call(String method, String... args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        if (current == null || !current.running) {
            throw new IllegalStateException("no Unity player is running");
        }
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        return currentActivity.getClass().getMethod(method, types).invoke(currentActivity, (Object[]) args);
    }
}
