package com.talveren.bean;

import com.google.gson.JsonObject;

/**
 * The extras of a message: its text and what it is about (ext: "mac", "mid", "data": {"t"}).
 */
public class MsgExtrasBean {
    private String msg;
    private JsonObject ext;

    public String getMsg() {
        return msg;
    }

    public JsonObject getExt() {
        return ext;
    }
}
