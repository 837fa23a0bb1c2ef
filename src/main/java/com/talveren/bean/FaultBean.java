package com.talveren.bean;

/**
 * One fault of a device category: its name and the byte and bit that flag it in a status frame.
 */
public class FaultBean {
    private String faultName;
    private int seatByte;
    private int seatBit;
    private int faultState;

    public FaultBean(String faultName, int seatByte, int seatBit) {
        this.faultName = faultName;
        this.seatByte = seatByte;
        this.seatBit = seatBit;
    }

    public String getFaultName() {
        return faultName;
    }

    public int getSeatByte() {
        return seatByte;
    }

    public int getSeatBit() {
        return seatBit;
    }

    public void setFaultState(int faultState) {
        this.faultState = faultState;
    }
}
