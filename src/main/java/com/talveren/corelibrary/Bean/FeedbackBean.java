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
    private String token;
    private long uid;
    private String note;
    private String userName;
    private String tel;
    private String email;
    private String csld;
    private String[] images;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getTelModel() {
        return telModel;
    }

    public void setTelModel(String telModel) {
        this.telModel = telModel;
    }

    public String getTelBand() {
        return telBand;
    }

    public void setTelBand(String telBand) {
        this.telBand = telBand;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCsld() {
        return csld;
    }

    public void setCsld(String csld) {
        this.csld = csld;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
