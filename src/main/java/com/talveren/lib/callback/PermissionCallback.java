package com.talveren.lib.callback;

/**
 * The app's general callback. Each caller overrides the pair that the call it makes answers with:
 * a permission request answers onGranted/onDenied; most cloud, device and picker calls answer
 * onSuccess/onFailure; the home data call answers onRequestSuccess/onRequestFailed; the feedback
 * call answers onResult/onTimeout.
 */
public abstract class PermissionCallback {

    public void onGranted(String permission) {
    }

    public void onDenied() {
    }

    public void onSuccess(String result) {
    }

    public void onFailure() {
    }

    public void onRequestSuccess() {
    }

    public void onRequestFailed(String code) {
    }

    public void onResult(String result) {
    }

    public void onTimeout() {
    }
}
