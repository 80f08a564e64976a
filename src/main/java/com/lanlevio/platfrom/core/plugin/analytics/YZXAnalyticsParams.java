/*
 * Role data bean the game fills and passes to submitExtraData. Six string fields hold the server,
 * role and type, each with a getter and setter. The last three setters take their values and keep
 * nothing, so none of those values can be read back.
 */
package com.lanlevio.platfrom.core.plugin.analytics;

/**
 * 游戏角色数据
 */
public class YZXAnalyticsParams {

    private String servername;
    private String serverid;
    private String roleid;
    private String rolename;
    private String rolelevel;
    /**
     * type is kept as the string it is given; this class checks no values.
     */
    private String type;

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // vip, moneyNum and roleCreateTime are not passed on by this channel.
    public void setVip(String vip) {
    }

    /**
     * Like setVip, this method and setRoleCreateTime have empty bodies, so calling them has no
     * effect.
     */
    public void setMoneyNum(String moneyNum) {
    }

    public void setRoleCreateTime(String roleCreateTime) {
    }
}
