package com.core.sdk.ui;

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
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKRes;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class YZXTBWebViewActivity extends CommonAllBaseActivity {
    private WebView mWebView;
    private View yzx_top_pay_close;
    /**
     * Set to true once jumpPay has handed a link to WeChat or Alipay.
     */
    private boolean isToPay = false;//判断当前是否第三方支付界面跳转
    /**
     * Cleared after the first wx.tenpay.com visit on Android 4.4.3 or 4.4.4, so the script stub
     * page is built only once per activity.
     */
    boolean firstVisitWXH5PayUrl = true;
    /**
     * url holds the raw intent extra; referer is the part of it up to the first ".com/", with
     * ".com/" added back.
     */
    private String url = null, referer = null;
    /**
     * Flips on every onPageStarted call, so jumpPay runs only on alternate page starts.
     */
    private boolean isLoadUrl;

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(this, "yzx_top_activity_tb_web", "layout"));
        mWebView = this.findViewById(SDKRes.getId(this, "yzx_top_webview"));
        yzx_top_pay_close = findViewById(SDKRes.getId(this, "yzx_top_pay_close"));
        yzx_top_pay_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YZXTBWebViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Without a page address there is nothing to show, so the activity closes before the
        // WebView is configured.
        if (getIntent() == null || getIntent().getStringExtra(SDKEntity.KEY_DATA) == null) {
            finish();
            return;
        }
        url = getIntent().getStringExtra(SDKEntity.KEY_DATA);
        referer = url.split(".com/")[0] + ".com/";
        Log.e("pay referer", referer);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setJavaScriptEnabled(true);//支持JavaScript脚本
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JavaScript脚本打开新的窗口
        webSettings.setDomStorageEnabled(true);//开启本地DOM存储
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // setMixedContentMode exists only from API 21, so older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // isLoadUrl starts false. The first page start calls jumpPay and sets the flag to
                // true, the next one only resets it to false, and so on. jumpPay's return value is
                // ignored here, so only its side effects count: launching an app or reloading with
                // a Referer.
                if (!YZXTBWebViewActivity.this.isLoadUrl) {
                    jumpPay(view, url);
                    YZXTBWebViewActivity.this.isLoadUrl = true;
                } else {
                    YZXTBWebViewActivity.this.isLoadUrl = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // A true result cancels the WebView's own navigation. That covers links jumpPay
                // handled itself and any scheme other than http.
                return jumpPay(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });

        // Only the loaded address is URL-decoded; referer was taken from the raw extra above.
        mWebView.loadUrl(URLDecoder.decode(url));
    }

    @Override
    public void onRequestResult(String tag, String content) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // If no user is logged in when the page returns to the front, the session is cleared
        // through logout and the page closes.
        if (!YZXTopSDK.getInstance().isLogin()) {
            YZXTopSDK.getInstance().logout();
            finish();
        }
    }

    @Override
    public void finish() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        super.finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Returns true when the WebView must not load url itself. The weixin and alipay branches
     * launch the link through an ACTION_VIEW intent when the app check passes, and otherwise show
     * a toast and return false. Called from both shouldOverrideUrlLoading and onPageStarted.
     */
    public boolean jumpPay(final WebView view, final String url) {
        Log.e("jumpPay", "jumpPay: " + url);
        if (url.startsWith("weixin://")) {
            // 如果是微信
            if (isWeixinAvailable(this)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装微信");
                    finish();
                    return true;
                }
            } else {
                InfoAltManager.showToast("该手机没有安装微信");
                return false;
            }
        } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
            //如果是支付宝
            if (checkAliPayInstalled(this)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    isToPay = true;
                    return true;
                } catch (Exception e) {
                    InfoAltManager.showToast("该手机没有安装支付宝");
                    return true;
                }
            } else {
                // Both a system Toast and the SDK toast are shown for a missing Alipay.
                Toast.makeText(this, "未安装支付宝", Toast.LENGTH_LONG).show();
                InfoAltManager.showToast("该手机没有安装支付宝");
                return false;
            }
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // 如果是http/https
            if (url.contains("wx.tenpay.com")) {
                //http请求头中referer的值为域名
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    // The first visit loads a stub page whose base URL is referer; its script then
                    // navigates to url. Later visits skip the stub. Both cases return false, so
                    // the WebView continues with url too.
                    if (firstVisitWXH5PayUrl) {
                        view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                        firstVisitWXH5PayUrl = false;
                    }
                    return false;
                } else {
                    // On other versions the same address is reloaded with an explicit Referer
                    // header, and true cancels the original navigation that lacked it.
                    HashMap<String, String> extraHeaders = new HashMap<>(1);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
            }
            // Any other http(s) link loads in the WebView itself.
            return false;
        }
        // A URL of any other scheme reports true, so shouldOverrideUrlLoading stops the WebView
        // from loading it.
        return true;
    }


    /**
     * 查看是否安装支付宝
     *
     * @param context 上下文
     * @return true: 已安装 false: 未安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Any activity that resolves this alipays address counts as Alipay being installed;
        // resolveActivity gives null when none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 查看是否安装微信
     *
     * @param context 上下文
     * @return true: 已安装 false: 未安装
     */
    public static boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Returns true on the first exact package-name match; a null package list counts as not
        // installed.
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
