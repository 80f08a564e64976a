/*
 * Read-only model. The voucher and game-discount switches are ints compared by value rather than
 * booleans, and the balance is an int count of fen.
 */
package com.core.sdk.module;

/** Response of /pay/config: wallet balance (fen), discount and voucher switches. */
public class PayConfig {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tbRechargeUrl;
        private double gamediscountstrength;
        /**
         * As an int of fen, the balance tops out at Integer.MAX_VALUE, which is 2147483647 fen or
         * 21474836.47 yuan.
         */
        private int walletsurplus;
        private int isallowusevoucher;
        private int ishasgamediscount;

        public String getTbRechargeUrl() {
            return tbRechargeUrl;
        }

        public double getGamediscountstrength() {
            return gamediscountstrength;
        }

        public int getWalletsurplus() {
            return walletsurplus;
        }

        public int getIsallowusevoucher() {
            return isallowusevoucher;
        }

        public int getIshasgamediscount() {
            return ishasgamediscount;
        }
    }
}
