package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * An account remembered on the device: its uid, account name and the password last used.
 */
public class LoginAccount {
    private String uid;
    private String account;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
