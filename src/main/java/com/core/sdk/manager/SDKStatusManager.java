package com.core.sdk.manager;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;

/**
 * Answers from the init data kept by TopManager (the /comm/init response).
 */
public class SDKStatusManager {

    private static final SDKStatusManager INSTANCE = new SDKStatusManager();

    public static SDKStatusManager get() {
        return INSTANCE;
    }

    private TopInitModule.DataBean getData() {
        TopInitModule module = TopManager.getInstance().getSDKConfig();
        return module == null ? null : module.getData();
    }

    private TopInitModule.DataBean.TopappconfigBean getTopAppConfig() {
        TopInitModule.DataBean data = getData();
        return data == null ? null : data.getTopappconfig();
    }

    /**
     * 1 no box login, 2 box login instead of guest, 3 guest link goes to box login, 4 no guest
     * link. Without init data the box is not offered (1).
     */
    public int authorizeShowStatus() {
        TopInitModule.DataBean.TopappconfigBean config = getTopAppConfig();
        return config == null ? 1 : config.getAuthorizeshowstatus();
    }

    public TopInitModule.DataBean.NoticeBean getNotice() {
        return getData().getNotice();
    }

    public String getToken() {
        TopToken token = TopManager.getInstance().getToken();
        return token == null ? "" : token.getToken();
    }

    /**
     * true: the box is downloaded in the browser from downloadUrl(); false: in the SDK's own
     * download screen.
     */
    public boolean downloadBox() {
        TopInitModule.DataBean.TopappconfigBean config = getTopAppConfig();
        return config != null && config.getOpenbrowser() == 1;
    }

    public String downloadUrl() {
        TopInitModule.DataBean.TopappconfigBean config = getTopAppConfig();
        return config == null ? "" : config.getDownloadurl();
    }
}
