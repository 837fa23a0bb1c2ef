package com.talveren.corelibrary.Bean;

/**
 * Renames a home.
 */
public class HomeModifyBean {
    private int homeId;
    private String newName;

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
}
