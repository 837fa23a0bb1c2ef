package com.talveren.lib.callback;

/**
 * The answer of a request that gives back one text value.
 */
public interface RequestCallback {

    void onSuccess(String value);

    void onFailure();
}
