package com.talveren.tools;

import com.talveren.device.ResultCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs status requests (StatusFetchTask) off the main thread and hands each answer to the callback
 * set last.
 */
public class StatusFetcher {
    private static final StatusFetcher INSTANCE = new StatusFetcher();

    public volatile ResultCallback callback;
    public final Executor executor = Executors.newCachedThreadPool();

    public static StatusFetcher getInstance() {
        return INSTANCE;
    }
}
