package com.talveren.lib.bean;

/**
 * An appliance's answer to a command; r is 200 when the command was applied.
 */
public class CControlSendCmdResultBean {
    private int r;

    public int getR() {
        return r;
    }
}
