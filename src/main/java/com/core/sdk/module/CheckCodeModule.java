package com.core.sdk.module;

/** Response of /comm/checkcode: status 1 when the code is right. */
public class CheckCodeModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
