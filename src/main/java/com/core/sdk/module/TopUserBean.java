/*
 * Holds one parsed response: a status code, message and type at the top level, and in DataBean the
 * account fields, flags and two nested beans. Most fields have only getters, so they are filled by
 * name when the JSON is read, and each field name must match its response key exactly. setMsg and
 * setType let code fill a response object by hand. Absent keys leave numbers at 0 and strings,
 * nested beans and the auth list at null, so callers must check getData() and getAuth() before
 * use.
 */
package com.core.sdk.module;

import java.util.List;

/** Response of the login, register, token-login and authentication endpoints. */
public class TopUserBean {
    private int code;
    private String msg;
    private String type;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class DataBean {
        private String openid;
        private String token;
        private String userid;
        private String password;
        private String sign;
        private String username;
        /**
         * The int flags read 0 when the response omits them, which cannot be told apart from an
         * explicit 0.
         */
        private int resetflag;
        private int isauth;
        private int isbindphone;
        private long timestamp;
        private int authtype;
        private AntiaddictionBean antiaddiction;
        private int age;
        /**
         * Null when the key is missing, so iterate only after a null check.
         */
        private List<AuthBean> auth;
        private int tbSurplus;
        private String tbRechargeUrl;

        public String getOpenid() {
            return openid;
        }

        public String getToken() {
            return token;
        }

        public String getUserid() {
            return userid;
        }

        public String getPassword() {
            return password;
        }

        public String getSign() {
            return sign;
        }

        public String getUsername() {
            return username;
        }

        public int getResetflag() {
            return resetflag;
        }

        public int getIsauth() {
            return isauth;
        }

        public int getIsbindphone() {
            return isbindphone;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getAuthtype() {
            return authtype;
        }

        public AntiaddictionBean getAntiaddiction() {
            return antiaddiction;
        }

        public int getAge() {
            return age;
        }

        public List<AuthBean> getAuth() {
            return auth;
        }

        public int getTbSurplus() {
            return tbSurplus;
        }

        public String getTbRechargeUrl() {
            return tbRechargeUrl;
        }

        public static class AntiaddictionBean {
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * One entry of the auth list; both counters read 0 when the response leaves them out.
         */
        public static class AuthBean {
            private int status;
            private int popupnum;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getPopupnum() {
                return popupnum;
            }
        }
    }
}
