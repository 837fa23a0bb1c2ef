package com.talveren.manager;

/**
 * Speech input and output for the device pages.
 */
public interface PushManager {
}
