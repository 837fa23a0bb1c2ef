package com.talveren.bean;

import java.util.ArrayList;

/**
 * Columns and values that a device page hands back (action translateValue).
 */
public class TranalateValueBean {
    private ArrayList<String> opt;
    private ArrayList<Integer> p;

    public ArrayList<String> getOpt() {
        return opt;
    }

    public ArrayList<Integer> getP() {
        return p;
    }
}
