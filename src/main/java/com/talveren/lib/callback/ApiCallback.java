package com.talveren.lib.callback;

import rx.functions.Action1;

/**
 * A cloud call's callback that also wants the result code of a refused request: the cloud
 * answered with an "r" other than 200. A plain PermissionCallback gets onFailure() then.
 */
public abstract class ApiCallback extends PermissionCallback {

    /** The cloud refused the request with this code (Constants.R_*). */
    public void onError(int code) {
        onFailure();
    }

    /** Hands a refusal on: onError for an ApiCallback, onFailure for any other callback. */
    public static void error(PermissionCallback callback, int code) {
        if (callback instanceof ApiCallback) {
            ((ApiCallback) callback).onError(code);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    /** A callback that runs step on a successful answer first, then hands every outcome on to callback. */
    public static ApiCallback then(final PermissionCallback callback, final Action1<String> step) {
        return new ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                step.call(answer);
                callback.onSuccess(answer);
            }

            @Override
            public void onError(int code) {
                error(callback, code);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        };
    }
}
