/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt): the signed-in
 * identity's id, kept as the current one after a sign-in.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
