/*
 * Payment confirmation screen: order data arrives as a JSON string in the arguments and is parsed
 * into a PayModule whose name and price are shown. The user picks a payment type, held in mType,
 * from rows made visible according to the SDK config's pay list. The pay button sends the order
 * fields plus mType to the presenter's topGetOrder and logs a pay request to YZXTopAnalytics. The
 * order answer either reports result 11 to TopManager or opens the ACTION_TO_PAY_WEB activity, and
 * an auth answer opens ACTION_IDEN. Missing data, the close button and back all end the activity,
 * the last two after a confirmation dialog.
 */
package com.core.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentPay extends CommonAllBaseFragment {
    private TextView yzx_top_pay_pro_price;

    private LinearLayout yzx_top_pay_pro_tb, yzx_top_pay_pro_wx, yzx_top_pay_pro_zfb;
    private LinearLayout yzx_top_pay_pro_tb_ll, yzx_top_pay_pro_wx_ll, yzx_top_pay_pro_zfb_ll;
    private ImageView yzx_top_pay_pro_tb_select, yzx_top_pay_pro_wx_select, yzx_top_pay_pro_zfb_select;
    private Button yzx_top_pay_pro_to_pay;

    /**
     * Stays null when the arguments hold no data, which is how setUpData knows no views were
     * looked up.
     */
    private PayModule payModule;
    private TextView yzx_top_pay_pro_name;
    private ImageView yzx_top_guest_phone_in_close;
    /**
     * Payment type sent as "type"; set to 103 in setUpData and changed afterwards only by the
     * three row click handlers.
     */
    private int mType;

    public static FragmentPay newInstance(String data) {
        Bundle args = new Bundle();
        // The JSON string is stored under SDKEntity.KEY_DATA and parsed in setUpView.
        args.putString(SDKEntity.KEY_DATA, data);
        FragmentPay fragment = new FragmentPay();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay");
    }

    @SuppressLint("WrongConstant")
    @Override
    public void setUpView(final View view) {
        // A missing bundle or an empty data string reports 11 to TopManager and finishes the
        // activity without looking up any view.
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))) {
                payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayModule.class);
                yzx_top_pay_pro_tb_select = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb_select"));
                yzx_top_pay_pro_wx_select = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_select"));
                yzx_top_pay_pro_zfb_select = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_select"));

                yzx_top_pay_pro_tb = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb"));
                yzx_top_pay_pro_zfb = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb"));
                yzx_top_pay_pro_wx = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx"));

                yzx_top_pay_pro_price = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_price"));
                yzx_top_pay_pro_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_name"));
                yzx_top_pay_pro_to_pay = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_to_pay"));

                yzx_top_pay_pro_tb_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_tb_ll"));
                yzx_top_pay_pro_wx_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_wx_ll"));
                yzx_top_pay_pro_zfb_ll = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_pro_zfb_ll"));

                yzx_top_guest_phone_in_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_in_close"));

                // The tb row starts hidden, and the pay-list loop in setUpData only makes the 103
                // and 105 rows visible.
                yzx_top_pay_pro_tb_ll.setVisibility(View.GONE);

                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                // Only the wx tick is shown, matching the default mType of 103 set in setUpData.
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);

                // paybill is a string divided by 100 as a double for display, so for example
                // "1999" shows ￥ 19.99.
                yzx_top_pay_pro_price.setText("￥ " + (Double.valueOf(payModule.getPaybill()).doubleValue() / 100));
                yzx_top_pay_pro_name.setText(payModule.getWarename());
            } else {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }
    }

    @Override
    public void setUpData() {
        // Without order data setUpView looked up no views and has already closed the screen
        if (payModule == null) {
            return;
        }
        // Closing asks for the same confirmation as back in onBackPressedSupport; only the confirm
        // branch reports 11 and finishes.
        yzx_top_guest_phone_in_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        _mActivity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Each row handler below sets its own type and shows only its own tick, so exactly one
        // tick is visible after any tap.
        mType = 103;
        yzx_top_pay_pro_tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 118;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.VISIBLE);
            }
        });
        yzx_top_pay_pro_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 105;
                yzx_top_pay_pro_zfb_select.setVisibility(View.VISIBLE);
                yzx_top_pay_pro_wx_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
            }
        });
        yzx_top_pay_pro_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 103;
                yzx_top_pay_pro_zfb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_tb_select.setVisibility(View.GONE);
                yzx_top_pay_pro_wx_select.setVisibility(View.VISIBLE);
            }
        });
        // With a missing or empty pay list the button shows an unavailable label; otherwise the
        // loop makes the 103 and 105 rows visible when listed and never hides a row.
        if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0){
            yzx_top_pay_pro_to_pay.setText("暂时无法进行支付操作");
            yzx_top_pay_pro_to_pay.setClickable(false);
        } else {
            yzx_top_pay_pro_to_pay.setText("安全支付");
            yzx_top_pay_pro_to_pay.setClickable(true);
            for (TopInitModule.DataBean.PaylistBean bean : TopManager.getInstance().getSDKConfig().getData().getPaylist()) {
                if (bean.getType() == 103) {
                    yzx_top_pay_pro_wx_ll.setVisibility(View.VISIBLE);
                }
                if (bean.getType() == 105) {
                    yzx_top_pay_pro_zfb_ll.setVisibility(View.VISIBLE);
                }
            }
            // With no wx row to match the default 103, a shown zfb row is chosen instead
            if (yzx_top_pay_pro_wx_ll.getVisibility() != View.VISIBLE && yzx_top_pay_pro_zfb_ll.getVisibility() == View.VISIBLE) {
                // performClick runs the zfb handler, so mType becomes 105 and the zfb tick
                // replaces the wx one.
                yzx_top_pay_pro_zfb.performClick();
            }
        }


        yzx_top_pay_pro_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the button clickable again, so the empty pay list is checked here
                if (TopManager.getInstance().getSDKConfig().getData().getPaylist() == null || TopManager.getInstance().getSDKConfig().getData().getPaylist().size() == 0) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The openid is read from TopManager's stored token at the time of the click.
                map.put("openid", TopManager.getInstance().getToken().getOpenid());
                map.put("warename", payModule.getWarename());
                map.put("count", payModule.getCount());
                map.put("paybill", payModule.getPaybill());
                map.put("serverid", payModule.getServerid());
                map.put("servername", payModule.getServername());
                map.put("roleid", payModule.getRoleid());
                map.put("rolename", payModule.getRolename());
                map.put("rolelevel", payModule.getRolelevel());
                map.put("extstr", payModule.getExtstr());
                map.put("timestamp", payModule.getTimestamp());
                map.put("signature", payModule.getSignature());
                map.put("type", mType);
                // Type 105 sends an empty redirect URL; every other type sends the fixed scheme
                // string.
                map.put("redirecturl", mType == 105 ? "" : "rd.sdk.example://");
                // Analytics gets the amount by integer division, so "1999" logs 19, and a label
                // picked from mType in which 103 and any type other than 118 or 105 get the last
                // label.
                YZXTopAnalytics.getInstance().payRequest(payModule.getOrderId(), payModule.getWarename(),
                        Integer.parseInt(payModule.getPaybill()) / 100,
                        mType == 118 ? "TfunB" : mType == 105 ? "AliPay" : "WXPay");
                getPresenter().topGetOrder(map);
            }
        });

    }

    @Override
    public void onRequestResult(String action, String data) {
        if (action.equals("RESULT_ACCOUNT_GET_ORDER")) {
            PayOrderModule payOrderModule = SDKGsonUtil.GsonToBean(data, PayOrderModule.class);
            // The order answer is attached to payModule, so the JSON passed to the web activity
            // carries it along with the original order fields.
            payModule.setPayOrderModule(payOrderModule);
            // An isplatformpay of 1 only reports 11; any other value opens ACTION_TO_PAY_WEB with
            // the whole module as JSON, and the activity finishes in both cases.
            if (payOrderModule.getData().getIsplatformpay() == 1) {
                TopManager.getInstance().onResult(11);
            } else {
                SDKTools.openActivity(_mActivity, "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(payModule));
            }
            _mActivity.finish();
        }
        if (action.equals("RESULT_ACCOUNT_GET_ORDER_AUTH")) {
            // An auth answer opens ACTION_IDEN with "4" and closes this screen without calling
            // onResult.
            SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
            _mActivity.finish();
        }
    }

    @Override
    public void showStatus(Object msg) {

    }

    @Override
    public boolean onBackPressedSupport() {
        InfoAltManager.showAltDialog(_mActivity, "温馨提示", "是否取消本次支付", new Runnable() {
            @Override
            public void run() {
                TopManager.getInstance().onResult(11);
                _mActivity.finish();
            }
        }, new Runnable() {
            @Override
            public void run() {

            }
        });
        // Returning true consumes back, so only the dialog's confirm branch closes the screen and
        // the cancel branch leaves it open.
        return true;
    }
}
