package com.talveren.lib.callback;

/**
 * The answer of a cloud request: the values it gave, a refusal, or no network.
 */
public interface LoadingCallBack {

    void onNetworkError();

    void onSuccess(Object... objects);

    void onFail();
}
