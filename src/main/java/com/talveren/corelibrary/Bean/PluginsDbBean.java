/*
 * Holds one stored plugin row whose fields cannot change after construction: the constructor takes
 * all four values and only getters follow, so a changed row needs a new object.
 */
package com.talveren.corelibrary.Bean;

/**
 * An installed plugin as the database keeps it.
 */
public class PluginsDbBean {
    private String mid;
    private String version;
    /**
     * Both status JSON strings are kept as raw text; nothing here parses them.
     */
    private String headStatusJson;
    private String controlStatusJson;

    public PluginsDbBean(String mid, String version, String headStatusJson, String controlStatusJson) {
        this.mid = mid;
        this.version = version;
        this.headStatusJson = headStatusJson;
        this.controlStatusJson = controlStatusJson;
    }

    public String getMid() {
        return mid;
    }

    public String getVersion() {
        return version;
    }

    public String getHeadStatusJson() {
        return headStatusJson;
    }

    public String getControlStatusJson() {
        return controlStatusJson;
    }
}
