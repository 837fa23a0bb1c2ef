package com.talveren.plugin;

import org.apache.cordova.CallbackContext;

/**
 * A device page's host activity: keeps the page's callback, on which it later sends the page its
 * lifecycle events ("onResume", "onPause", "onBackPressed", ...).
 */
public interface PluginCallbackHolder {
    void setCallback(CallbackContext callback);
}
