/*
 * Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt): the signed-in
 * identity's id.
 */
package com.facebook;

public class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
