package com.talveren.bean;

/**
 * Status column names of an air conditioner.
 */
public class GreeAcFieldBean {
    /** The cloud host the appliance reports to. */
    public static final String host = "host";
}
