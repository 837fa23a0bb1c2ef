package com.talveren.application;

import static org.junit.Assert.assertTrue;

public class GreeApplactionTest {

    /** Waits until GreeApplaction says it is ready, as the start screen does. */
    public static void awaitReady() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!GreeApplaction.isReady() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the application never became ready", GreeApplaction.isReady());
    }
}
