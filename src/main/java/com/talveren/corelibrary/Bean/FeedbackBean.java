/*
 * Carries one feedback report as write-only state: each setter stores its argument unchanged and
 * without checks, so a null or empty value stays as passed and the last call wins.
 */
package com.talveren.corelibrary.Bean;

/**
 * A user's feedback with the app, phone and account it comes from, and pictures as Base64 text.
 */
public class FeedbackBean {
    private String app;
    private String appVer;
    private String os;
    private String telModel;
    private String telBand;
    private String osVer;
    /**
     * The token and uid name the signed-in account; uid is a primitive long, so it reads 0 until
     * set.
     */
    private String token;
    private long uid;
    private String note;
    private String userName;
    private String tel;
    private String email;
    private String csld;
    /**
     * Each entry is one picture as Base64 text; the setter keeps the caller's array reference, so
     * later changes to that array show here.
     */
    private String[] images;

    public void setApp(String app) {
        this.app = app;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setTelModel(String telModel) {
        this.telModel = telModel;
    }

    public void setTelBand(String telBand) {
        this.telBand = telBand;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCsld(String csld) {
        this.csld = csld;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
