/*
 * Plain holder of login fields, filled by setters and read by getters; nothing is checked or
 * converted. Unset strings read null, and age, authtype, showAgreement, suc and rnClose read 0 or
 * false until set.
 */
package com.core.sdk.platfrom;

/**
 * The logged-in user as the SDK hands it to the game (filled by TopManager.setToken).
 */
public class TopToken {
    private boolean suc;
    private String openid;
    private String channelid;
    private String userid;
    private String pw;
    private String token;
    private String sign;
    private String username;
    private String id;
    /**
     * resetflag and isauth are text here, while TopUserBean.DataBean carries them as ints, so
     * whoever fills this object converts them.
     */
    private String resetflag;
    private String isauth;
    private String phoneType;
    private String phone;
    private int authtype;
    private boolean rnClose;
    private int age;
    private int showAgreement;

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResetflag() {
        return resetflag;
    }

    public void setResetflag(String resetflag) {
        this.resetflag = resetflag;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAuthtype(int authtype) {
        this.authtype = authtype;
    }

    public boolean isRnClose() {
        return rnClose;
    }

    public void setRnClose(boolean rnClose) {
        this.rnClose = rnClose;
    }

    /**
     * age is an int here as in DataBean, so it can be copied across without conversion.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getShowAgreement() {
        return showAgreement;
    }

    public void setShowAgreement(int showAgreement) {
        this.showAgreement = showAgreement;
    }
}
