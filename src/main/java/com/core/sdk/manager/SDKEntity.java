/*
 * Holds string constants only: intent, bundle and preference keys, the SDK version name and id,
 * the path prefix and the server base addresses.
 */
package com.core.sdk.manager;

/**
 * Keys shared by intents, bundles and preferences, and the server addresses.
 */
public class SDKEntity {
    public static final String KEY_DATA = "data";
    public static final String KEY_EXT = "ext";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TOKEN = "token_key";
    public static final String KEY_NAME_PW = "name_pw";
    public static final String KEY_LOGIN_INFO = "login_info";
    public static final String KEY_LOGIN_USER_PHONE = "login_user_phone";

    /**
     * Version name and its id form; keep the two in step when either changes.
     */
    public static final String SDKVER = "1.0.0";
    public static final String SDKVERID = "100";

    //接口路径前缀，为空或以"/"开头，结尾不带"/"
    public static final String VERSION = "";
    //正式与测试地址均指向本机的服务端
    public static final String PARAMS_BASEURL = "https://localhost:18443";
    /**
     * Kept equal to PARAMS_BASEURL, so the test setting reaches the same local port 18443 that the
     * demo launcher's stub server listens on.
     */
    public static final String PARAMS_TEST_BASEURL = "https://localhost:18443";
}
