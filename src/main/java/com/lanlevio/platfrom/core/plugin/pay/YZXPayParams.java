/*
 * Payment bean read through getters. Only the order id, sign and trade code have setters, so they
 * are the only values filled in after parsing. YZXSDK.onPayOrder sets orderID to the current
 * millisecond time followed by four random digits from 1000 to 9999.
 */
package com.lanlevio.platfrom.core.plugin.pay;

/**
 * 支付参数 (Gson bean; field names match the game's JSON keys). price is in fen.
 */
public class YZXPayParams {

    private String productName;
    private String props;
    /**
     * price is an int number of fen, so 6 yuan arrives as 600. buyNum and roleLevel are plain ints
     * as well and stay 0 when Gson finds no key for them.
     */
    private int price;
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String orderID;
    private String extension1;
    private String sign;
    private String time;
    private String tradecode;

    public String getProductName() {
        return productName;
    }

    public String getProps() {
        return props;
    }

    public int getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * 聚合层下单后的订单号
     */
    public String onPayOrderID() {
        // This is null until setOrderID has run, for example before YZXSDK.onPayOrder.
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension1() {
        return extension1;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return time;
    }

    public String getTradecode() {
        return tradecode;
    }

    public void setTradecode(String tradecode) {
        this.tradecode = tradecode;
    }
}
