package com.core.sdk.module;

/** Response of /user/ucurl: the user-centre page address. */
public class UserCenterWebBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
