/*
 * Shows a checkout screen for one in-game purchase, lets the player pick WeChat (103), Alipay
 * (105) or T-coin (118) and an optional voucher, and then places the order through the presenter.
 * The order data arrives as JSON in the launching intent. setUpData then requests the pay config,
 * and server answers come back by tag in onRequestResult. That method chains config, voucher list
 * and price calculation in that order, and updateView then draws the calculated price and unhides
 * the content. Choosing a pay type or a voucher runs the chain again, so the shown price comes
 * from the latest calculation answer. Fields such as payConfig, voucherModule, discount, mType and
 * mCurrentIndex carry state between these callbacks, and the pay button reads them to build the
 * order.
 */
package com.core.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.DiscountModule;
import com.core.sdk.module.PayConfig;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.VoucherModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

import java.util.HashMap;
import java.util.Map;

public class YZXUserPayActivity extends CommonAllBaseActivity {
    private TextView yzx_top_pay_pro_name;
    private TextView yzx_top_pay_pro_price;
    private RelativeLayout yzx_top_pay_discount;
    private RelativeLayout yzx_top_pay_voucher;
    private LinearLayout payType;
    private FrameLayout payContent;
    private RotateLoading loading;
    private PayModule payModule;
    private ImageView yzx_top_pay_close;
    private ImageView yzx_top_pay_pro_tb_select, yzx_top_pay_pro_wx_select, yzx_top_pay_pro_zfb_select;
    private Button yzx_top_pay_pro_to_pay, yzx_top_pay_pro_tb_wallet_surplus_bt;
    private LinearLayout yzx_top_pay_pro_tb, yzx_top_pay_pro_zfb, yzx_top_pay_pro_wx;
    private LinearLayout yzx_top_pay_pro_tb_ll, yzx_top_pay_pro_wx_ll, yzx_top_pay_pro_zfb_ll;
    /**
     * Pay type sent as the order's type: 103 for WeChat, 105 for Alipay and 118 for T-coin, as the
     * paylist checks and the analytics label map them. initClick sets it to 103 before the paylist
     * and updateView may change it.
     */
    private int mType;
    private TextView yzx_top_pay_pro_tb_wallet_surplus_tv;
    private SpannableTextView discountMoney, discountVoucherMoney, gameDiscountMoney;
    private DiscountModule discount;
    private VoucherModule voucherModule;

    /**
     * Position of the chosen voucher in the usable-voucher list, returned by the voucher screen.
     * The value 10000 means no voucher, and each read below checks for it before indexing the
     * list.
     */
    private int mCurrentIndex = 0;
    /**
     * Set by the pay config answer so that only the next updateView picks the default pay type.
     * Later redraws caused by taps keep the player's own choice.
     */
    boolean isFirstPayConfig;
    /**
     * Guards the T-coin confirm action so this screen sends one T-coin order at a time: another
     * press and confirm before the answer sends nothing, and a failed order frees it again.
     */
    boolean isPaying = false;
    private RelativeLayout yzx_top_pay_discount_content;
    private TextView yzx_top_pay_discount_des;
    public static final String TAG = "YZXUserPayActivity";
    private String token;
    private PayConfig payConfig;
    /**
     * True when the app metadata mf.top.voucher is the string false. It hides the voucher row on
     * pay-type changes even when the config allows vouchers.
     */
    boolean isHideVoucher;
    /**
     * Whether the wallet covers the calculated final price. It is recomputed on every updateView
     * and checked before a T-coin order is sent.
     */
    boolean isHaveBalance;
    /**
     * Pairs the voucher screen launch with its answer in onActivityResult.
     */
    public static int REQUEST_CODE = 1000;

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_activity_pay", "layout"));
        // Without order data the screen reports result 11 and closes. bindViews is skipped, so no
        // view fields are bound.
        if (getIntent() != null && getIntent().getStringExtra(SDKEntity.KEY_DATA) != null) {
            // The same extra is parsed again at the start of bindViews.
            payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
            bindViews();
        } else {
            TopManager.getInstance().onResult(11);
            getActivity().finish();
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The saved login token defaults to an empty string and goes into each request this screen
        // sends.
        token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        // Listeners are wired before the config request goes out, so the paylist checks in
        // initClick run while payConfig is still null.
        initClick();
        Map<String, Object> params = new HashMap();
        params.put("token", token);
        getPresenter().payConfig(params);
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    /**
     * Dispatches presenter answers by tag, and tags not listed are ignored. The config, voucher
     * and calculation tags form the price chain. The order tags end the screen, except a failed
     * order, which only frees the T-coin guard.
     */
    @Override
    public void onRequestResult(String tag, String param) {
        switch (tag) {
            case "RESULT_ACCOUNT_GET_ORDER":
                Log.d("YZX_1.2.1", "自有SDK:支付下单成功");
                PayOrderModule payOrderModule = SDKGsonUtil.GsonToBean(param, PayOrderModule.class);
                payModule.setPayOrderModule(payOrderModule);
                // When the order's payback type is 2, the purchase is reported to analytics with
                // the payback amount divided by 100 and a channel label taken from mType.
                if (payOrderModule.getData().getMediumPaybackType() == 2) {
                    YZXTopAnalytics.getInstance().payRequest(payOrderModule.getData().getOrdernum(), payModule.getWarename(), payOrderModule.getData().getMediumPaybackAmount() / 100, mType == 118 ? "TfunB" : mType == 105 ? "AliPay" : "WXPay");
                }
                // A platform-paid order reports result 11 at once. Any other order opens the pay
                // web screen with the whole pay model, which now holds the order, as JSON. Either
                // way this screen then closes.
                if (payOrderModule.getData().getIsplatformpay() == 1) {
                    TopManager.getInstance().onResult(11);
                } else {
                    SDKTools.openActivity(this, "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payModule));
                }
                finish();
                break;
            // A refused or failed order lets the T-coin order be confirmed again.
            case "RESULT_ACCOUNT_GET_ORDER_FAIL":
                isPaying = false;
                break;
            // The server asks for identity first: the identity screen opens with argument 4 and
            // this screen closes without reporting a result.
            case "RESULT_ACCOUNT_GET_ORDER_AUTH":
                SDKTools.openActivity(this, "ACTION_IDEN", "4");
                finish();
                break;
            case "RESULT_PAY_FIL":
                Log.d("YZX_1.2.1", "自有SDK:支付失败");
                ToastUtil.showAtCenter("支付失败,请稍后再试");
                finish();
                TopManager.getInstance().onResult(11);
                break;
            case "RESULT_PAY_VOUCHER":
                payVoucher(param);
                break;
            case "RESULT_PAY_CONFIG":
                payConfig(param);
                break;
            case "RESULT_PAY_MONEY_CALCULATION":
                moneyCalculation(param);
                break;
        }
    }

    /**
     * Handles the voucher screen's answer. The returned position is stored even without a voucher
     * list, but a new calculation is only requested when the list is non-empty. Position 10000
     * sends voucher id 0, and any other position sends the id at that index, so position 2 sends
     * the third voucher's id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mCurrentIndex = data.getIntExtra("position", 0);
                Log.d(TAG, "onActivityResult: " + mCurrentIndex);
                Map map = new HashMap();
                if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null || voucherModule.getData().getIsusevouchers().size() <= 0) {
                    Log.d(TAG, "onActivityResult: " + (voucherModule == null ? null : voucherModule.getData()));
                } else {
                    map.put("uservoucherid", mCurrentIndex == 10000 ? "0" : voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getUservoucherid());
                    map.put("money", Integer.parseInt(payModule.getPaybill()));
                    map.put("token", token);
                    getPresenter().payMoneyCalculation(map);
                }
            }
        }
    }

    /**
     * Stores the calculation answer in discount, which updateView reads for every amount it draws.
     * updateView therefore needs a calculation answer before it runs.
     */
    private void moneyCalculation(String param) {
        discount = SDKGsonUtil.GsonToBean(param, DiscountModule.class);
        updateView();
    }

    /**
     * This handles the voucher-list response. When the data or list is absent, the screen is shown
     * with zero discount and the calculation is requested without a voucher. Otherwise the
     * calculation is requested with the chosen voucher.
     */
    private void payVoucher(String param) {
        //优惠券
        voucherModule = SDKGsonUtil.GsonToBean(param, VoucherModule.class);
        // A null list is treated as no voucher support. The content is shown at once with a zero
        // saving, so the player sees the screen before the calculation answer arrives and redraws
        // it.
        if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null) {
            //不支持优惠券/无优惠券
            payContent.setVisibility(View.VISIBLE);
            loading.stop();
            loading.setVisibility(View.GONE);
            discountVoucherMoney.removeAllSlice();
            discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ")
                    .textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice(new Slice.Builder(" >")
                    .textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();

            discountMoney.removeAllSlice();
            discountMoney.addSlice((new Slice.Builder("已优惠 ")).build());
            discountMoney.addSlice((new Slice.Builder(0 + "")).textColor(Color.parseColor("#FFF94D2A")).build());
            discountMoney.display();
            Map<String, Object> params = new HashMap();
            // Voucher id 0 is sent when no voucher applies, the same value used for position
            // 10000.
            params.put("uservoucherid", "0");
            params.put("money", Integer.parseInt(payModule.getPaybill()));
            params.put("token", token);
            getPresenter().payMoneyCalculation(params);
        } else {
            //初始化优惠计算
            Map<String, Object> params = new HashMap();
            // The voucher at mCurrentIndex (0 at first) is preselected. An empty list or no voucher (10000) sends "0".
            params.put("uservoucherid", voucherModule.getData().getIsusevouchers().size() > 0 && mCurrentIndex != 10000 ? voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getUservoucherid() : "0");
            params.put("money", Integer.parseInt(payModule.getPaybill()));
            params.put("token", token);
            getPresenter().payMoneyCalculation(params);
        }
    }

    /**
     * Redraws the screen after each calculation answer. It draws the voucher line, the game
     * discount line and the discount strength, runs the balance check, picks the first-time
     * default pay type, and then shows the final price and total saving and hides the spinner.
     */
    private void updateView() {
        discountVoucherMoney.removeAllSlice();
        if (voucherModule == null || voucherModule.getData() == null || voucherModule.getData().getIsusevouchers() == null) {
            discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ")
                    .textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice(new Slice.Builder(" >")
                    .textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();
        } else {
            if (voucherModule.getData().getIsusevouchers().size() == 0) {
                discountVoucherMoney.addSlice(new Slice.Builder("暂无可用代金券 ")
                        .textColor(Color.parseColor("#1B1B1B")).build());
                discountVoucherMoney.addSlice(new Slice.Builder(" >")
                        .textColor(Color.parseColor("#D8D8D8")).build());
                discountVoucherMoney.display();
            } else {
                // With vouchers present, the voucher discount is drawn as a negative amount, so a
                // discountmoney of 5 shows as -5.
                discountVoucherMoney.addSlice(new Slice.Builder(-discount.getData().getVoucherdiscount().getDiscountmoney() + " ")
                        .textColor(Color.parseColor("#FFF94D2A")).build());
                discountVoucherMoney.addSlice(new Slice.Builder(" >")
                        .textColor(Color.parseColor("#D8D8D8")).build());
                discountVoucherMoney.display();
            }
        }

        gameDiscountMoney.removeAllSlice();
        // The game discount is drawn the same way with a 元 unit, even when it is 0.
        gameDiscountMoney.addSlice(new Slice.Builder(-discount.getData().getGamediscount().getDiscountmoney() + " 元")
                .textColor(Color.parseColor("#FFF94D2A")).build());
        gameDiscountMoney.display();

        if (payConfig.getData() != null) {
            // Strength 0 leaves the description as the layout set it. Any other value is shown
            // with 折 after it, so 8 shows " 8折".
            if (payConfig.getData().getGamediscountstrength() != 0) {
                yzx_top_pay_discount_des.setText(" " + payConfig.getData().getGamediscountstrength() + "折");
            }
        }

        // The wallet is compared in hundredths of the price. A walletsurplus of 1500 against a
        // finalprice of 12 gives 1500 >= 1200, so the balance is enough. A surplus of 0 or below
        // gives no balance.
        if (payConfig.getData().getWalletsurplus() > 0) {
            if (payConfig.getData().getWalletsurplus() >= discount.getData().getFinalprice() * 100) {
                isHaveBalance = true;
            } else {
                isHaveBalance = false;
            }
        } else {
            isHaveBalance = false;
        }
        // Only the first redraw after pay config picks the default pay type: T-coin when the
        // paylist shows its row and the balance covers the price, WeChat otherwise.
        if (isFirstPayConfig) {
            isFirstPayConfig = false;
            if (isHaveBalance && yzx_top_pay_pro_tb_ll.getVisibility() == View.VISIBLE) {
                mType = 118;
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(isAllowVoucher() && !isHideVoucher ? View.VISIBLE : View.GONE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                        : isHasGameDiscount() ? View.VISIBLE : View.GONE);
            } else {
                // A surplus of -1 also hides the T-coin row that a T-coin paylist entry showed.
                // Other low balances keep the row visible but not selected.
                if (payConfig.getData().getWalletsurplus() == -1) {
                    yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);
                }
                mType = 103;
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(isAllowVoucher() && !isHideVoucher ? View.VISIBLE : View.GONE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                        : isHasGameDiscount() ? View.VISIBLE : View.GONE);
            }
        }
        // The calculated final price replaces the rough price set in bindViews.
        yzx_top_pay_pro_price.setText("￥ " + discount.getData().getFinalprice());
        payContent.setVisibility(View.VISIBLE);
        loading.stop();
        loading.setVisibility(View.GONE);
        discountMoney.removeAllSlice();
        discountMoney.addSlice((new Slice.Builder("已优惠 ")).build());
        discountMoney.addSlice((new Slice.Builder(discount.getData().getDiscountmoney() + "")).textColor(Color.parseColor("#FFF94D2A")).build());
        discountMoney.display();
        // When no voucher is picked (10000), the voucher line drawn above is replaced with the
        // choose-a-voucher prompt.
        if (mCurrentIndex == 10000) {
            discountVoucherMoney.removeAllSlice();
            discountVoucherMoney.addSlice((new Slice.Builder("请选择代金券 ")).textColor(Color.parseColor("#1B1B1B")).build());
            discountVoucherMoney.addSlice((new Slice.Builder(" >")).textColor(Color.parseColor("#D8D8D8")).build());
            discountVoucherMoney.display();
        }
    }

    /**
     * Handles the config answer. It stores the config, reads the voucher metadata switch, fills
     * the wallet text and marks the next redraw as the first one, then starts the voucher step.
     */
    private void payConfig(String param) {
        payConfig = SDKGsonUtil.GsonToBean(param, PayConfig.class);
        isHideVoucher = "false".equals(SDKTools.getMetaData(this, "mf.top.voucher"));
        // The wallet label's own text serves as the format string, and walletsurplus is divided by
        // 100 first, so 1550 passes 15.5 to the format.
        yzx_top_pay_pro_tb_wallet_surplus_tv.setText(String.format(yzx_top_pay_pro_tb_wallet_surplus_tv.getText().toString(), payConfig.getData().getWalletsurplus() / 100f));
        // This is set before getVoucher so that the redraw ending this chain picks the default pay
        // type.
        isFirstPayConfig = true;
        getVoucher();
    }

    /**
     * Either the voucher list is requested or, without vouchers, the calculation directly.
     */
    private void getVoucher() {
        // The game discount flag only decides whether its row shows, and the request sent next
        // depends on the voucher flag alone. The voucher list request passes paybill as its raw
        // string. The direct calculation parses it to an int and sends no voucher id.
        if (isHasGameDiscount()) {
            yzx_top_pay_discount_content.setVisibility(View.VISIBLE);
            if (isAllowVoucher()) {
                Map<String, Object> params = new HashMap();
                params.put("token", token);
                params.put("money", payModule.getPaybill());
                getPresenter().getVoucher(params);
            } else {
                Map<String, Object> params = new HashMap();
                params.put("money", Integer.parseInt(payModule.getPaybill()));
                params.put("token", token);
                getPresenter().payMoneyCalculation(params);
            }
        } else {
            yzx_top_pay_discount_content.setVisibility(View.GONE);
            if (isAllowVoucher()) {
                Map<String, Object> params = new HashMap();
                params.put("token", token);
                params.put("money", payModule.getPaybill());
                getPresenter().getVoucher(params);
            } else {
                Map<String, Object> params = new HashMap();
                params.put("money", Integer.parseInt(payModule.getPaybill()));
                params.put("token", token);
                getPresenter().payMoneyCalculation(params);
            }
        }
    }

    //是否有游戏折扣
    private boolean isHasGameDiscount() {
        // Needs both the config and its data. A missing config counts as no game discount, which
        // is the case while initClick runs before the config arrives.
        if (payConfig != null) {
            if (payConfig.getData() != null) {
                if (payConfig.getData().getIshasgamediscount() == 1) {
                    Log.d(TAG, "有游戏折扣");
                    return true;
                }
            }
        }
        Log.d(TAG, "没有游戏折扣");
        return false;
    }

    /**
     * Uses the same null handling as isHasGameDiscount: vouchers are allowed only when
     * isallowusevoucher equals 1.
     */
    private boolean isAllowVoucher() {
        if (payConfig != null) {
            if (payConfig.getData() != null) {
                if (payConfig.getData().getIsallowusevoucher() == 1) {
                    Log.d(TAG, "有游戏优惠券");
                    return true;
                }
            }
        }
        Log.d(TAG, "无游戏优惠券或不支持");
        return false;
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish so it applies to this close.
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * Back asks the same cancel question as the close button. Only confirming reports result 11
     * and closes the screen, and the empty second runnable leaves it open.
     */
    @Override
    public void onBackPressed() {
        InfoAltManager.showAltDialog(YZXUserPayActivity.this, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Looks up each view by resource name through SDKRes and sets the waiting state. WeChat is
     * selected, the T-coin row is hidden, the spinner runs and a rough price shows until the
     * calculation answer arrives.
     */
    public void bindViews() {
        payModule = SDKGsonUtil.GsonToBean(getIntent().getStringExtra(SDKEntity.KEY_DATA), PayModule.class);
        yzx_top_pay_pro_tb_select = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_select"));
        yzx_top_pay_pro_tb_wallet_surplus_bt = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_wallet_surplus_bt"));
        yzx_top_pay_pro_tb = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb"));
        yzx_top_pay_pro_wx_select = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx_select"));
        yzx_top_pay_pro_wx = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx"));
        discountMoney = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_count"));
        yzx_top_pay_pro_zfb_select = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb_select"));
        yzx_top_pay_pro_zfb = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb"));
        yzx_top_pay_discount = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount"));
        yzx_top_pay_voucher = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_voucher"));
        payType = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_type"));
        discountVoucherMoney = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_voucher"));
        gameDiscountMoney = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content_text"));
        yzx_top_pay_pro_tb_wallet_surplus_tv = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_wallet_surplus_tv"));
        yzx_top_pay_pro_price = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_price"));
        yzx_top_pay_pro_name = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_name"));
        yzx_top_pay_pro_to_pay = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_to_pay"));
        yzx_top_pay_pro_tb_ll = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_tb_ll"));
        yzx_top_pay_pro_wx_ll = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_wx_ll"));
        yzx_top_pay_pro_zfb_ll = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_pro_zfb_ll"));
        payContent = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_content"));
        loading = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_loading"));
        yzx_top_pay_discount_content = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_content"));
        yzx_top_pay_discount_des = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_discount_des"));
        yzx_top_pay_close = findViewById(SDKRes.getId(getActivity(), "yzx_top_pay_close"));

        yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);
        yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
        yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
        yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
        yzx_top_pay_pro_name.setText(payModule.getWarename());
        loading.setLoadingColor(Color.parseColor("#F6B500"));
        loading.start();
        // paybill is parsed as an int and divided by 100 with integer division, so "650" shows ￥
        // 6. A non-numeric paybill throws here.
        yzx_top_pay_pro_price.setText("￥ " + Integer.parseInt(payModule.getPaybill()) / 100);
    }

    /**
     * Wires the listeners and shows the pay-type rows that the SDK config's paylist offers. It
     * reads views and payModule, so it must run after bindViews.
     */
    public void initClick() {
        yzx_top_pay_pro_tb_wallet_surplus_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recharge button closes this screen whether or not the recharge page could be
                // opened.
                if (!TextUtils.isEmpty(payConfig.getData().getTbRechargeUrl())) {
                    SDKTools.openTBWebView(getActivity(), payConfig.getData().getTbRechargeUrl());
                } else {
                    InfoAltManager.showToast("T币入口链接异常，请退出重登试试");
                }
                finish();
            }
        });
        yzx_top_pay_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher screen receives the original paybill and the current position. Its
                // answer comes back in onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(YZXUserPayActivity.this, YZXVoucherActivity.class);
                intent.putExtra("price", payModule.getPaybill());//原价
                intent.putExtra("position", mCurrentIndex);//抵用位置
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoAltManager.showAltDialog(getActivity(), "温馨提示", "是否取消本次支付", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        mType = 103;
        yzx_top_pay_pro_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 105;
                yzx_top_pay_pro_zfb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_voucher.setVisibility(isAllowVoucher() && !isHideVoucher ? View.VISIBLE : View.GONE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                        : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                // Each pay-type tap sends the voucher and calculation requests again, so the price
                // is redrawn. isFirstPayConfig is false by then, so the tapped choice stays.
                getVoucher();
            }
        });

        yzx_top_pay_pro_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 103;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
                yzx_top_pay_voucher.setVisibility(isAllowVoucher() && !isHideVoucher ? View.VISIBLE : View.GONE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                        : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                getVoucher();
            }
        });
        yzx_top_pay_pro_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mType = 118;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_voucher.setVisibility(isAllowVoucher() && !isHideVoucher ? View.VISIBLE : View.GONE);
                yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                        : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                getVoucher();
            }
        });

        // With no paylist the button text says paying is not possible now. Otherwise each listed
        // type reveals its own row.
        if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            yzx_top_pay_pro_to_pay.setClickable(false);
        } else {
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setClickable(true);
            for (TopInitModule.DataBean.PaylistBean payItem : TopManager.getInstance().getSDKConfig().getData().getPaylist()) {
                if (payItem.getType() == 103) { //微信
                    yzx_top_pay_pro_wx_ll.setVisibility(View.VISIBLE);
                    // payConfig is still null here, because the config request is sent after
                    // initClick. These checks therefore hide the voucher and discount rows until
                    // updateView or a pay-type tap sets them again.
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                            : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                }
                if (payItem.getType() == 105) { //支付宝
                    yzx_top_pay_pro_zfb_ll.setVisibility(View.VISIBLE);
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                            : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                }
                if (payItem.getType() == 118) {
                    // A T-coin entry selects T-coin for now. The first updateView keeps it only
                    // when the balance covers the price, and otherwise switches to WeChat.
                    mType = 118;
                    yzx_top_pay_pro_tb_ll.setVisibility(View.VISIBLE);
                    yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
                    yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                    yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                    yzx_top_pay_voucher.setVisibility(isAllowVoucher() ? View.VISIBLE : View.GONE);
                    yzx_top_pay_discount.setVisibility(isAllowVoucher() ? View.VISIBLE
                            : isHasGameDiscount() ? View.VISIBLE : View.GONE);
                }
            }
        }
        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the order from the game's pay model plus this screen's current choices.
                Map orderParams = new HashMap();
                orderParams.put("openid", TopManager.getInstance().getToken().getOpenid());
                orderParams.put("warename", payModule.getWarename());
                orderParams.put("count", payModule.getCount());
                orderParams.put("paybill", payModule.getPaybill());
                orderParams.put("serverid", payModule.getServerid());
                orderParams.put("servername", payModule.getServername());
                orderParams.put("roleid", payModule.getRoleid());
                orderParams.put("rolename", payModule.getRolename());
                orderParams.put("rolelevel", payModule.getRolelevel());
                orderParams.put("extstr", payModule.getExtstr());
                orderParams.put("timestamp", payModule.getTimestamp());
                orderParams.put("signature", payModule.getSignature());
                orderParams.put("type", mType);
                // This first value is replaced below in both branches by the string 1 or 0.
                orderParams.put("isusevoucher", payConfig.getData().getIsallowusevoucher());
                // A voucher code is sent only when the config allows vouchers, the list is
                // non-empty and a position other than 10000 is chosen. Otherwise code 0 and
                // isusevoucher 0 are sent.
                if (payConfig.getData().getIsallowusevoucher() == 1 && voucherModule != null && voucherModule.getData() != null && voucherModule.getData().getIsusevouchers() != null && voucherModule.getData().getIsusevouchers().size() > 0 && mCurrentIndex != 10000) {
                    orderParams.put("vouchercode", voucherModule.getData().getIsusevouchers().get(mCurrentIndex).getVouchercode());
                    orderParams.put("isusevoucher", "1");
                } else {
                    orderParams.put("vouchercode", "0");
                    orderParams.put("isusevoucher", "0");
                }
                orderParams.put("token", token);
                // Alipay orders send an empty redirect URL, and the other types send the fixed
                // return scheme.
                orderParams.put("redirecturl", mType == 105 ? "" : "rd.pay.example://");
                // T-coin orders need enough balance and a confirmation, and the confirm runs under
                // the isPaying guard. WeChat and Alipay orders are sent at once on every press,
                // with no guard.
                if (mType == 118) {
                    if (!isHaveBalance) {
                        InfoAltManager.showToast("T币余额不足，请充值或选择其他支付方式");
                        return;
                    }
                    YZXAltManagerDialog.showDialog(getActivity(), true, "支付确认", "确定使用T币账户支付吗？", "确定", "取消", new Runnable() {
                        @Override
                        public void run() {
                            if (!isPaying) {
                                isPaying = true;
                                getPresenter().topGetOrder(orderParams);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    getPresenter().topGetOrder(orderParams);
                }
            }
        });
    }

}
