/*
 * Stand-in for the Facebook SDK's Profile (a sign-in service, not rebuilt): the signed-in
 * identity's name, kept as the current one after a sign-in.
 */
package com.facebook;

public class Profile {
    private static Profile current;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }
}
