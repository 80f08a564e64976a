/*
 * Runs one payment order inside a WebView and then polls the server for the order status until it
 * can close the activity with a result code. setUpData parses the PayModule JSON from the
 * arguments and loads the page, and the WebViewClient sends payment-app links through jumpPay.
 * jumpPay sets isToPay when it hands off to another app, so onResume can show the two check
 * buttons. checkPayState and the retries in onRequestResult both call topCheckOrder, whose reply
 * comes back to onRequestResult. Cancel and failure paths report 11 to TopManager; status 1 and 2
 * report 10.
 */
package com.core.sdk.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderStatusModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.laoding.RotateLoading;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付web页面
 *
 */

public class FragmentPayWeb extends CommonAllBaseFragment {

    private WebView mWebView;
    private PayModule payModule;
    private RotateLoading yzxTopLoadingView;
    private TextView yzx_top_pay_loading_tv;
    private Button yzx_top_pay_loading_check_pay_close_btn;
    private Button yzx_top_pay_loading_check_pay_btn;
    private ImageView yzx_top_pay_loading_img;

    /**
     * isLoadUrl alternates on each page start for pay type 103; isToPay becomes true only after a
     * payment app was launched, and onResume reads it.
     */
    private boolean isLoadUrl;//是否加载链接
    private boolean isToPay = false;//是否产生过支付请求

    /**
     * Only read on Android 4.4.3 and 4.4.4, so that the script redirect to a wx.tenpay.com URL is
     * injected a single time.
     */
    boolean   firstVisitWXH5PayUrl = true; //控制当前url是否为首次访问
    /**
     * Raised before each automatic re-check in onRequestResult and never reset, so manual checks
     * share the same budget of rounds.
     */
    int count = 1; //支付状态的查询次数
    /**
     * Once set by the close button, the next status-0 reply closes the page instead of retrying.
     */
    boolean closePayCheck = false; //用户取消订单状态查询

    /**
     * The JSON order string goes into the arguments bundle; setUpData finishes the activity with
     * result 11 if it is missing or empty.
     */
    public static FragmentPayWeb newInstance(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(SDKEntity.KEY_DATA, data);
        FragmentPayWeb fragment = new FragmentPayWeb();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public boolean onBackPressedSupport() {
        // Back is always consumed: confirming reports 11 and finishes the activity, while the
        // second Runnable does nothing, so the page stays.
        InfoAltManager.showAltDialog(_mActivity,
                "温馨提示",
                "是否取消本次支付",
                new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().onResult(11);
                        FragmentPayWeb.this._mActivity.finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        return true;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_pay_web");
    }

    @Override
    public void showStatus(Object object) {

    }

    @Override
    public void setUpView(View view) {
        mWebView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzxTopLoadingView = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading"));
        yzx_top_pay_loading_tv = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_tv"));
        yzx_top_pay_loading_img = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_img"));
        // The image and both check buttons start hidden; jumpPay, onResume and onRequestResult
        // reveal them later, depending on how the payment goes.
        yzx_top_pay_loading_img.setVisibility(View.GONE);

        yzx_top_pay_loading_check_pay_close_btn = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_check_pay_close_btn"));
        yzx_top_pay_loading_check_pay_btn = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_pay_loading_check_pay_btn"));
        yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_check_pay_btn.setVisibility(View.GONE);

        yzx_top_pay_loading_check_pay_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button still runs a status check; closePayCheck only changes what a
                // status-0 reply does.
                closePayCheck = true;
                checkPayState();
            }
        });
        yzx_top_pay_loading_check_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPayState();
            }
        });
        yzxTopLoadingView.setLoadingColor(getResources().getColor(SDKRes.getResId(_mActivity, "yzx_top_main1", "color")));
        yzxTopLoadingView.start();
    }

    //再次检查支付状态
    private void checkPayState() {
        // Requires payModule, which setUpData assigns, so the buttons only work after data setup.
        // Hiding the buttons first keeps another tap from sending a second request while one is
        // pending.
        yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_check_pay_btn.setVisibility(View.GONE);
        yzx_top_pay_loading_tv.setText("稍等,正在检查支付状态...");
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", payModule.getPayOrderModule().getData().getOrdernum()); //SDK订单号
        getPresenter().topCheckOrder(params);
    }

    @Override
    public void setUpData() {
        // Without order data there is nothing to load, so the caller gets 11 straight away.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(SDKEntity.KEY_DATA))) {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
            return;
        }
        payModule = SDKGsonUtil.GsonToBean(getArguments().getString(SDKEntity.KEY_DATA), PayModule.class);
        WebSettings webSettings = mWebView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //5.0  mixed content mode 不加载https页面中的http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may not pull in http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // An empty order id ends the flow with 11, although the WebViewClient below is still
        // attached.
        if (!TextUtils.isEmpty(payModule.getOrderId())) {
            //支付宝(105)的参数是页面内容，用loadDataWithBaseUrl加载
            if (payModule.getPayOrderModule().getData().getPaytype() == 105) {
                // For pay type 105 the decoded params are an HTML document, rendered under
                // about:blank; every other type treats params as a URL.
                mWebView.loadDataWithBaseURL("about:blank", URLDecoder.decode(payModule.getPayOrderModule().getData().getParams()), "text/html", "utf-8", null);
            } else {
                mWebView.loadUrl(URLDecoder.decode(payModule.getPayOrderModule().getData().getParams()));
            }
        } else {
            TopManager.getInstance().onResult(11);
            _mActivity.finish();
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // For type 103 jumpPay runs on every other page start: the first start calls it
                // and sets the flag, the second only clears it, and the third calls it again.
                if (payModule.getPayOrderModule().getData().getPaytype() == 103) {
                    if (!isLoadUrl) {
                        jumpPay(view, url);
                        isLoadUrl = true;
                    } else {
                        isLoadUrl = false;
                    }
                } else if (payModule.getPayOrderModule().getData().getPaytype() == 118) {

                    // For type 118 each page start schedules a status check one second later, so a
                    // page that reloads several times sends several checks.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPayState();
                        }
                    }, 1000);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only type 105 routes navigations through jumpPay. All other types reload the URL
                // in this WebView and return true, so the WebView does not also load it.
                if (payModule.getPayOrderModule().getData().getPaytype() == 105) {
                    return jumpPay(webView, url);
                } else {
                    webView.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });
    }

    public boolean jumpPay(WebView webView, String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        if (url.startsWith("weixin://")) {
            // When the package check fails, the page shows an error and the activity closes after
            // one second with result 11; the method returns false.
            if (isWeixinAvailable(getContext())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Marks the handoff so that, when the user returns, onResume offers the manual
                    // status check.
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("该手机没有安装微信");
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentPayWeb.this._mActivity.finish();
                            TopManager.getInstance().onResult(11);
                        }
                    }, 1000);
                    return true;
                }

            } else {
                Toast.makeText(getContext(), "未安装微信", Toast.LENGTH_LONG).show();
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装微信");
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentPayWeb.this._mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                //没有安装微信的情况
                return false;
            }

        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            if (checkAliPayInstalled(getContext())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("该手机没有安装支付宝");
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentPayWeb.this._mActivity.finish();
                            TopManager.getInstance().onResult(11);
                        }
                    }, 1000);
                    return true;
                }

            } else {
                Toast.makeText(getContext(), "未安装支付宝", Toast.LENGTH_LONG).show();
                yzxTopLoadingView.setVisibility(View.GONE);
                yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                yzx_top_pay_loading_tv.setText("该手机没有安装支付宝");
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentPayWeb.this._mActivity.finish();
                        TopManager.getInstance().onResult(11);
                    }
                }, 1000);
                //没有安装支付宝的情况
                return false;
            }

        } else if (url.startsWith("http") || url.startsWith("https")) {
            // 微信H5支付链接需要带上Referer
            if (url.contains("wx.tenpay.com")) {
                // The Referer comes from the order's payHost, or from a fixed default host when
                // payHost is empty.
                String referer = TextUtils.isEmpty(payModule.getPayOrderModule().getData().getPayHost())?"https://h5.pay.example" : payModule.getPayOrderModule().getData().getPayHost();
                // On these two releases the URL is not reloaded with a header. Instead, a tiny
                // page whose base URL is the referer sets window.location, so the referer's origin
                // goes along with the redirect. Later calls return false and the WebView loads
                // normally.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    if (firstVisitWXH5PayUrl) {
                        String data = "<script>window.location.href=\"" + url + "\";</script>";
                        webView.loadDataWithBaseURL(referer, data, "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    return false;
                }
                // On every other release the URL is reloaded with a single Referer header, and
                // true stops the original header-less load.
                HashMap<String, String> extraHeadersMap = new HashMap<>(1);
                extraHeadersMap.put("Referer", referer);
                webView.loadUrl(url, extraHeadersMap);
                return true;
            }
            // A plain http(s) page that is not the payment host is left to the WebView.
            return false;
        }

        // Any other scheme is swallowed: true with no load.
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume after a handoff, for example when the user comes back from the
        // payment app. The spinner is replaced by the image and both check buttons.
        if (isToPay && payModule.getPayOrderModule().getData().getOrdernum() != null) {
            yzx_top_pay_loading_tv.setText("请在对应软件中完成支付，如您已完成支付请点击“已完成支付”按钮");
            yzxTopLoadingView.setVisibility(View.GONE);
            yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
            yzx_top_pay_loading_check_pay_close_btn.setVisibility(View.VISIBLE);
            yzx_top_pay_loading_check_pay_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestResult(String type, String data) {
        // The reply is parsed as PayOrderStatusModule whatever the request type. A reply with null
        // data changes nothing, and the buttons stay hidden.
        final PayOrderStatusModule module = SDKGsonUtil.GsonToBean(data, PayOrderStatusModule.class);
        if (module.getData() != null) {
            Log.d("YZX_1.2.1", "自有SDK:支付成功");
            switch (module.getData().getStatus()) {
                case 0:
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("支付取消");
                    // With status 0, retries stop once count exceeds 3. Trace: the first reply
                    // arrives with count 1, the retries raise it to 2, 3 and 4, and the reply at 4
                    // closes the activity with 11. That makes the first check plus three
                    // re-checks, each two seconds apart.
                    if (count > 3 || closePayCheck) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FragmentPayWeb.this._mActivity.finish();
                                TopManager.getInstance().onResult(11);
                            }
                        }, 2000);
                    } else {
                        // A retry only happens after a handoff to a payment app, or for type 118,
                        // where checks start from page loads. Otherwise the activity closes with
                        // 11.
                        boolean isTfunBPay = payModule.getPayOrderModule().getData().getPaytype() == 118;
                        if (isToPay || isTfunBPay) {
                            // A null order number cannot be queried, so the activity closes
                            // instead of retrying.
                            if (payModule.getPayOrderModule().getData().getOrdernum() != null) {
                                yzx_top_pay_loading_tv.setText("稍等,正在检查支付状态...");
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("YZX_1.2.1", "自有SDK:验单查询复核，当前轮次:" + count);
                                        count += 1;
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("ordernum", payModule.getPayOrderModule().getData().getOrdernum()); //SDK订单号
                                        getPresenter().topCheckOrder(params);
                                    }
                                }, 2000);
                            } else {
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentPayWeb.this._mActivity.finish();
                                        TopManager.getInstance().onResult(11);
                                    }
                                }, 2000);
                            }

                        } else {
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentPayWeb.this._mActivity.finish();
                                    TopManager.getInstance().onResult(11);
                                }
                            }, 2000);
                        }
                    }
                    break;
                // Status 1 closes the activity with 10 after two seconds.
                case 1:
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单同步中,请返回游戏查看,如果没有到账,请及时联系客服");
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentPayWeb.this._mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);
                    break;
                case 2:

                    // Only payback type 2 is reported. The amount is divided by 100, so 600 is
                    // reported as 6. The label is picked from the pay type: 118 gives "TfunB", 105
                    // gives "AliPay", and anything else gives "WXPay".
                    if (module.getData().getMediumPaybackType() == 2) {
                        // 回传类型为2时上报支付成功
                        YZXTopAnalytics.getInstance().paySuccess(payModule.getOrderId(), payModule.getWarename(), module.getData().getMediumPaybackAmount() / 100, payModule.getPayOrderModule().getData().getPaytype() == 118 ? "TfunB" : (payModule.getPayOrderModule().getData().getPaytype() == 105 ? "AliPay" : "WXPay"));
                    }
                    yzxTopLoadingView.setVisibility(View.GONE);
                    yzx_top_pay_loading_img.setVisibility(View.VISIBLE);
                    yzx_top_pay_loading_tv.setText("订单已到账,请返回游戏查看");
                    //!支付成功延迟关闭当前界面,同时关闭SDK,并通知游戏支付结果
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentPayWeb.this._mActivity.finish();
                            TopManager.getInstance().onResult(10);
                        }
                    }, 2000);

                    break;
            }
        }
    }

    /**
     * 判断支付宝客户端是否已安装
     *
     * @param context
     * @return 支付宝客户端是否已安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // True when any installed activity resolves a VIEW intent for this alipays URI; nothing is
        // launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }


    /**
     * 判断 微信是否安装
     *
     * @param context
     * @return 微信是否已安装
     */
    public static boolean isWeixinAvailable(Context context) {

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for the name com.tencent.mm; an empty or null list gives
        // false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


}
