package com.talveren.lib.bean;

import java.util.List;

/**
 * A command to an appliance: the columns to set and their values. As JSON it is
 * {"opt":[...],"p":[...],"t":"cmd"}.
 */
public class CmdJsonCommonBean<T> {
    private List<String> opt;
    private List<T> p;
    private String t = "cmd";

    public void setOpt(List<String> opt) {
        this.opt = opt;
    }

    public void setP(List<T> p) {
        this.p = p;
    }
}
