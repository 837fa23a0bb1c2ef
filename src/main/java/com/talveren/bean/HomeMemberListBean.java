/*
 * Holds the answer to a home-detail request: its code r, the home's id and name, and the owner
 * both as a display name (owner) and as a numeric user id (ownerId). It also holds the owner's
 * contacts and the member list; r and the members can be replaced after parsing.
 */
package com.talveren.bean;

import java.util.List;

/**
 * A home's detail: its owner (name, id, e-mail, phone) and members, the owner first.
 */
public class HomeMemberListBean {
    private int r;
    private int id;
    private String name;
    private String owner;
    private long ownerId;
    private String email;
    private String tel;
    private List<HomeMembersBean> homeMembers;

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public List<HomeMembersBean> getHomeMembers() {
        return homeMembers;
    }

    public void setHomeMembers(List<HomeMembersBean> homeMembers) {
        this.homeMembers = homeMembers;
    }
}
