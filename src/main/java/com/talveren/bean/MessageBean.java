package com.talveren.bean;

import com.google.gson.JsonObject;

/**
 * A message of the user's message list: when it came ("yyyy-MM-dd HH:mm:ss") and its data
 * ({"notice": {"alert", "extras": {"msg", "ext"}}}).
 */
public class MessageBean {
    private long id;
    private String ctime;
    private JsonObject data;

    public String getCtime() {
        return ctime;
    }

    public JsonObject getData() {
        return data;
    }
}
