package com.talveren.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * {@code mvn -q test-compile exec:java [-Dlaunch.activity=fully.qualified.Activity]}: starts the app
 * in Robolectric outside the test run. Ends with System.exit because Robolectric's non-daemon main
 * thread would otherwise keep exec:java waiting.
 */
public final class Launch {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.getRunCount() - result.getFailureCount() + " passed, "
                + result.getFailureCount() + " failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
