package com.talveren.corelibrary.Bean;

/**
 * Removes a member (by user id) from a home.
 */
public class HomeRemoveUserBean {
    private int homeId;
    private long user;

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setUser(long user) {
        this.user = user;
    }
}
