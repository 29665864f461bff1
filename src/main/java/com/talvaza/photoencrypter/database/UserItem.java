package com.talvaza.photoencrypter.database;

/**
 * Carries one user's mobile and passcode into UserDatabase.addUser, which stores both as text
 * columns.
 */
public class UserItem {
    private String mobile;
    private String passcode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }
}
