package com.lanlevio.platfrom.verify;

/**
 * 商品查询结果 (渠道没有商品查询)
 */
public class NTProductQueryResult {
}
