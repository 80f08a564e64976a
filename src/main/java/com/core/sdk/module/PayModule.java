/*
 * Mutable order model filled by setters and read back by getters. Every value, numbers included,
 * is a String: paybill "600" means 600 fen, or 6 yuan, and callers must parse it before doing
 * arithmetic. It can also hold the PayOrderModule returned for the order, so one object carries
 * both.
 */
package com.core.sdk.module;

/** An order from the game (paybill in fen), carried between pay screens as JSON. */
public class PayModule {
    private String warename;
    private String orderId;
    private String count;
    /**
     * Integer.parseInt on this throws NumberFormatException for null, empty or decimal text such
     * as "6.00".
     */
    private String paybill;
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String extstr;
    /**
     * openid has a setter but no getter, so it leaves the object only through serialization.
     */
    private String openid;
    /**
     * timestamp and signature are stored as given; nothing here builds or checks them.
     */
    private String timestamp;
    private String signature;
    /**
     * Null until setPayOrderModule is called; check it before reading its data.
     */
    private PayOrderModule payOrderModule;

    public String getWarename() {
        return warename;
    }

    public void setWarename(String warename) {
        this.warename = warename;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPaybill() {
        return paybill;
    }

    public void setPaybill(String paybill) {
        this.paybill = paybill;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getExtstr() {
        return extstr;
    }

    public void setExtstr(String extstr) {
        this.extstr = extstr;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PayOrderModule getPayOrderModule() {
        return payOrderModule;
    }

    public void setPayOrderModule(PayOrderModule payOrderModule) {
        this.payOrderModule = payOrderModule;
    }
}
