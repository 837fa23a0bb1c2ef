package com.talveren.corelibrary.Bean;

import java.io.Serializable;

/**
 * An identity from a third-party sign-in: its id there, the service ("QQ", "WX", "FB") and the name.
 */
public class ThirdLoginBean implements Serializable {
    private String openid;
    private String utype;
    private String nname;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getNname() {
        return nname;
    }

    public void setNname(String nname) {
        this.nname = nname;
    }
}
