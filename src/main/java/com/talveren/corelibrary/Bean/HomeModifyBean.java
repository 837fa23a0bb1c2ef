/*
 * Holds the id of the home to rename and its new name, each stored as passed.
 */
package com.talveren.corelibrary.Bean;

/**
 * Renames a home.
 */
public class HomeModifyBean {
    private int homeId;
    private String newName;

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
}
