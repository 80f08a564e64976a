/*
 * Response model with fields named as the server sends them. DataBean splits the total discount
 * into a voucher part and a game part, each its own DiscountBean.
 */
package com.core.sdk.module;

/** Response of /pay/calculation: discounts and final price in yuan. */
public class DiscountModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either part is null when the response leaves it out, so check it before reading its
         * discountmoney.
         */
        private DiscountBean voucherdiscount;
        private DiscountBean gamediscount;
        /**
         * Amounts here are doubles in yuan, unlike the fen values in PayConfig and PayModule.
         */
        private double finalprice;
        private double discountmoney;

        public DiscountBean getVoucherdiscount() {
            return voucherdiscount;
        }

        public DiscountBean getGamediscount() {
            return gamediscount;
        }

        public double getFinalprice() {
            return finalprice;
        }

        public double getDiscountmoney() {
            return discountmoney;
        }

        public static class DiscountBean {
            private double discountmoney;

            public double getDiscountmoney() {
                return discountmoney;
            }
        }
    }
}
