/*
 * Parsed voucher-list response: data holds isusevouchers, each entry giving an id, a code, a
 * display name and an amount. YZXVoucherActivity turns the entries into list rows in response
 * order.
 */
package com.core.sdk.module;

import java.util.List;

/** Response of /game/voucherList: the vouchers usable for an amount. */
public class VoucherModule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<IsusevouchersBean> isusevouchers;

        public List<IsusevouchersBean> getIsusevouchers() {
            return isusevouchers;
        }

        public static class IsusevouchersBean {
            private String uservoucherid;
            private String vouchercode;
            private String name;
            /**
             * The amount is kept as text and shown unchanged in the picker row, so no number
             * formatting happens here.
             */
            private String money;

            public String getUservoucherid() {
                return uservoucherid;
            }

            public String getVouchercode() {
                return vouchercode;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
