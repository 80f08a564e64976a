/*
 * Read-only status model. status is an int compared against 0, 1 and 2, and a missing status also
 * reads as 0.
 */
package com.core.sdk.module;

/** Response of /pay/orderstatus: 0 unpaid, 1 syncing, 2 paid. */
public class PayOrderStatusModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        /**
         * The same pair as in PayOrderModule, read again with the status.
         */
        private int mediumPaybackType;
        private int mediumPaybackAmount;

        public int getStatus() {
            return status;
        }

        public int getMediumPaybackType() {
            return mediumPaybackType;
        }

        public int getMediumPaybackAmount() {
            return mediumPaybackAmount;
        }
    }
}
