package com.core.sdk.module;

/** A guest account kept on the device: name and password. */
public class TopGuestUser {
    private String name;
    private String pw;

    public void setName(String name) {
        this.name = name;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
