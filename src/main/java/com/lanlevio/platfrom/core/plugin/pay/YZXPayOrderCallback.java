package com.lanlevio.platfrom.core.plugin.pay;

/**
 * 下单完成, params 中已带有订单号 (onPayOrderID)
 */
public interface YZXPayOrderCallback {

    void order(YZXPayParams params);
}
