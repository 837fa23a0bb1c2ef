package com.talveren.corelibrary.Bean;

/**
 * An e-mail code sent back for checking: the id the code was sent under and the code.
 */
public class EmailVerifyBean {
    private long emailId;
    private String emailVc;

    public void setEmailId(long emailId) {
        this.emailId = emailId;
    }

    public void setEmailVc(String emailVc) {
        this.emailVc = emailVc;
    }
}
