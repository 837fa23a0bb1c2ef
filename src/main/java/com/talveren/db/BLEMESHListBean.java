package com.talveren.db;

/**
 * A Bluetooth mesh sub-device added through a main device (mac): its hash, signature, number
 * (devName) and address, as the main device reported them.
 */
public class BLEMESHListBean {
    private Long id;
    private String mac;
    private int blehash;
    private String bleSig;
    private int devName;
    private String devAdr;

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getBlehash() {
        return blehash;
    }

    public void setBlehash(int blehash) {
        this.blehash = blehash;
    }

    public String getBleSig() {
        return bleSig;
    }

    public void setBleSig(String bleSig) {
        this.bleSig = bleSig;
    }

    public int getDevName() {
        return devName;
    }

    public void setDevName(int devName) {
        this.devName = devName;
    }

    public String getDevAdr() {
        return devAdr;
    }

    public void setDevAdr(String devAdr) {
        this.devAdr = devAdr;
    }
}
