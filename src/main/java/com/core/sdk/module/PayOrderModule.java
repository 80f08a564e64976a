/*
 * Read-only model of a placed order. ordernum, paytype, isplatformpay, params and payHost hold the
 * pay data as the server sent it.
 */
package com.core.sdk.module;

/** Response of /pay/dopay: the platform order and how to pay it. */
public class PayOrderModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The same medium payback type and amount pair appears in PayOrderModule and in
         * PayOrderStatusModule, so it can be read when the order is placed and again with the
         * status.
         */
        private int mediumPaybackType;
        private String ordernum;
        private int mediumPaybackAmount;
        private int isplatformpay;
        private int paytype;
        /**
         * params is an opaque string passed on unchanged; this class does not parse it.
         */
        private String params;
        private String payHost;

        public int getMediumPaybackType() {
            return mediumPaybackType;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public int getMediumPaybackAmount() {
            return mediumPaybackAmount;
        }

        public int getIsplatformpay() {
            return isplatformpay;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getParams() {
            return params;
        }

        public String getPayHost() {
            return payHost;
        }
    }
}
