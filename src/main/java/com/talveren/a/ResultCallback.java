package com.talveren.a;

/**
 * The answer to a request to an appliance: its result, or why there is none.
 */
public interface ResultCallback {

    void onSuccess(Object result);

    void onFailure(String message);
}
