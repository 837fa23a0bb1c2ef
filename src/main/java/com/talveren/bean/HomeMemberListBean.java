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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<HomeMembersBean> getHomeMembers() {
        return homeMembers;
    }

    public void setHomeMembers(List<HomeMembersBean> homeMembers) {
        this.homeMembers = homeMembers;
    }
}
