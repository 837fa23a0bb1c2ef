/*
 * One home member: a numeric user id, a nickname (nname), an e-mail and a phone number. Only id
 * and nickname have setters.
 */
package com.talveren.bean;

/**
 * A member of a home.
 */
public class HomeMembersBean {
    private long id;
    private String nname;
    private String email;
    private String tel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }
}
