/*
 * Gathers the signed-in user's details for a nickname change; each setter stores its argument
 * unchanged, so fields left unset keep their defaults: null for text and 0 for the ids.
 */
package com.talveren.corelibrary.Bean;

/**
 * The user's details with a new nickname.
 */
public class ModifyUserInfoBean {
    private String token;
    private long uid;
    private String tel;
    /**
     * Both smsId and emailId are numeric here, while the phone beans keep smsId as a String.
     */
    private long smsId;
    private String nickname;
    private long emailId;
    private String email;
    private String utype;
    private String openid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
