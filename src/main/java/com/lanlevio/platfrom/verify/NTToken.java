/*
 * Holds a login credential handed to the game: the SDK user id, which is also returned as the
 * openid, a channel package id, and an extension string. Each game or channel id lookup parses
 * that string as JSON again, while the version id comes from SDKEntity rather than being stored.
 */
package com.lanlevio.platfrom.verify;

import com.core.sdk.manager.SDKEntity;

import org.json.JSONObject;

/**
 * 登录凭证. The game and channel ids travel inside the extension JSON.
 */
public class NTToken {

    /**
     * Defaults to an empty string rather than null, so both user id getters return a non-null
     * value until a setter changes it.
     */
    private String sdkUserID = "";
    private String channelPackageId;
    private String extension;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    /**
     * The openid is the user id the channel stored.
     */
    public String getOpenid() {
        return sdkUserID;
    }

    public String getChannelPackageId() {
        return channelPackageId;
    }

    public void setChannelPackageId(String channelPackageId) {
        this.channelPackageId = channelPackageId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGameId() {
        return fromExtension("yzx_game_id");
    }

    public String getChannelid() {
        return fromExtension("yzx_channel_id");
    }

    public String getVersionId() {
        return SDKEntity.SDKVERID;
    }

    private String fromExtension(String key) {
        try {
            // A missing key gives null through optString's null fallback, and any parse exception
            // is caught and also gives null, so callers of the id getters must handle null.
            return new JSONObject(extension).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }
}
