package com.talveren.corelibrary.Bean;

/**
 * A new avatar for the user, as Base64 text.
 */
public class ModifyUserImageBean {
    private long uid;
    private String avatar;
    private String token;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
