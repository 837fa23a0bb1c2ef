/*
 * Stand-in for the Facebook SDK's CallbackManager. Facebook sign-in is a sign-in service and is
 * not rebuilt: the manager hands the sign-in's result to the callback registered for it.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /** True when the result was the sign-in's and a registered callback took it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
