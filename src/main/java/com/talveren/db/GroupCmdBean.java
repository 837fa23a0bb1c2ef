package com.talveren.db;

import java.util.List;

/**
 * A scene: a named group of device commands of one home (homeId -1 before sign-in). sceneId is
 * its key in the cloud's home data. tag and cmdList are screen state, not stored.
 */
public class GroupCmdBean {
    private int id;
    private String sceneId;
    private String groupname;
    private int cmdcount;
    private int homeId;
    private boolean tag;
    /** The scene's commands once loaded; null until then. */
    public List<CmdDbBean> cmdList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getCmdcount() {
        return cmdcount;
    }

    public void setCmdcount(int cmdcount) {
        this.cmdcount = cmdcount;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
