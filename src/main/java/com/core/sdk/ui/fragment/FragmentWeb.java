/*
 * Hosts a WebView page that drives native SDK features through a JavaScript bridge and receives
 * results back as encoded callbacks. setUpView configures the WebView and registers a handler
 * under the name "TopWeb". setUpData then loads either a user-center URL fetched from the server
 * or the customer-service URL from the SDK config. Each JSON message from the page is dispatched
 * by its "type" to clipboard, browser, device and app info, box pages, APK download, real-name
 * auth, phone binding or login data. Replies go back as TopWebCallback(...) calls. The bind and
 * auth flags, the pending file-chooser callback and the shared UpdateManager carry state between
 * the bridge, onResume, onActivityResult and onRequestPermissionsResult.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.module.UserCenterWebBean;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Layout, WebView setup and page loading run through the base-class hooks setLayout, setUpView and
 * setUpData, so views are bound before any URL is loaded.
 */
public class FragmentWeb extends CommonAllBaseFragment {

    /**
     * Sent as the sdkCenterVersion query parameter only on the user-center URL built in setUpData.
     */
    public static final int SDK_CENTER_VERSION = 100;
    /**
     * Read once in setUpView and sent as "sdktoken" to the game, gift and list box pages; it stays
     * null if reading it threw.
     */
    String token;
    private WebView yzx_top_webview;
    private ImageView close;
    private ContentLoadingProgressBar yzx_top_server_get_loading;
    private RelativeLayout yzx_top_server_get_content;
    private ProgressBar yzx_top_progressBar;
    /**
     * Comes from the "ui_style" string resource and is appended as the "style" query parameter on
     * both page URLs.
     */
    private String uiStyle;
    /**
     * Shared by the storage-permission and install-permission flows; whichever was created last
     * receives the results forwarded at the end of onRequestPermissionsResult.
     */
    private PermissionManager permissionManager;
    /**
     * Set when the page asks for real-name auth and the native screen is opened; onResume reads
     * and clears it to report the outcome.
     */
    private boolean realNameAuth = false;
    /**
     * Set when the page asks to bind a phone and the native screen is opened; onResume reads and
     * clears it to report the outcome.
     */
    private boolean bindPhone = false;
    /**
     * Base URL of the loaded page without its query string, compared by MyWebViewClient when
     * deciding where a navigation goes.
     */
    private String homeUrl;

    /**
     * The type string is stored under "TYPE" and read back in setUpData; "1" selects the
     * user-center page and any other value selects customer service.
     */
    public static FragmentWeb newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("TYPE", type);
        FragmentWeb fragment = new FragmentWeb();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the result of a bind or auth screen opened from the bridge once this fragment is
     * visible again, by checking the token's state after the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no openId, or with the openId equal to this constant, nothing is reported, and any
        // pending flag stays set for a later resume.
        if (YZXTopSDK.getInstance().getOpenId() == null || YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
            return;
        }
        JSCallbackModule jsCallbackModule = new JSCallbackModule();
        // A phoneType still equal to "0" after the bind screen means no phone was bound, so the
        // page gets code -200; the flag is cleared first so a later resume does not report twice.
        if ((TopManager.getInstance().getToken() != null && TopManager.getInstance().getToken().getPhoneType() != null)
            && TopManager.getInstance().getToken().getPhoneType().equals("0") && bindPhone) {
            bindPhone = false;
            jsCallbackModule.setType("BindPhone");
            jsCallbackModule.setCode(-200);
            jsCallbackModule.setMsg("失败");
            yzx_top_webview.post(new Runnable() {
                @Override
                public void run() {
                    // The reply is Base64 of the module's JSON, passed as a string argument to the
                    // page's global TopWebCallback function; posting runs it on the view's UI
                    // queue.
                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        } else if (bindPhone) {
            bindPhone = false;
            jsCallbackModule.setType("BindPhone");
            jsCallbackModule.setCode(200);
            jsCallbackModule.setMsg("成功");
            yzx_top_webview.post(new Runnable() {
                @Override
                public void run() {
                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                }
            });
        }
        // The auth result is checked separately from the bind result, so both can be reported on
        // the same resume.
        JSCallbackModule authCallbackModule = new JSCallbackModule();
        authCallbackModule.setType("RealNameAuth");
        // An isauth value still equal to "0" means verification did not complete, so the page gets
        // -200; otherwise, when the flag is set, it gets 200.
        if (TopManager.getInstance().getToken().getIsauth() != null && TopManager.getInstance().getToken().getIsauth().equals("0") && realNameAuth) {
            realNameAuth = false;
            authCallbackModule.setCode(-200);
            authCallbackModule.setMsg("失败");
            yzx_top_webview.post(new Runnable() {
                @Override
                public void run() {
                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(authCallbackModule).getBytes()) + "\")", null);
                }
            });
        } else if (realNameAuth) {
            realNameAuth = false;
            authCallbackModule.setCode(200);
            authCallbackModule.setMsg("成功");
            yzx_top_webview.post(new Runnable() {
                @Override
                public void run() {
                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(authCallbackModule).getBytes()) + "\")", null);
                }
            });
        }
    }

    /**
     * The layout is looked up by resource name at runtime instead of through a generated R id.
     */
    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_web");
    }

    /**
     * Views must be bound and the clients, settings and bridge installed here, before setUpData
     * issues the first loadUrl.
     */
    @Override
    public void setUpView(View view) {

        this.uiStyle = getString(SDKRes.getResId(_mActivity, "ui_style", "string"));
        yzx_top_webview = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        yzx_top_server_get_loading = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_loading"));
        yzx_top_server_get_content = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_server_get_content"));
        yzx_top_progressBar = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_progressBar"));
        close = view.findViewById(SDKRes.getId(_mActivity, "yzx_web_only_close"));
        // Tints the indeterminate loading spinner with a fixed colour.
        yzx_top_server_get_loading.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFE201"), PorterDuff.Mode.MULTIPLY);
        yzx_top_webview.setWebChromeClient(new MyWebChromeClient());
        yzx_top_webview.setWebViewClient(new MyWebViewClient());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WebSettings webSettings = yzx_top_webview.getSettings();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // If the token cannot be read, the host activity is finished, but setup still continues
        // below with a null token.
        try {
            token = TopManager.getInstance().getToken().getToken();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }

        // Picks a default zoom from screen density: 120 gives CLOSE, 160 gives MEDIUM, and 213,
        // 240 or 320 give FAR. Any other value, for example 480, falls to MEDIUM.
        int densityDPI = displayMetrics.densityDpi;

        if (densityDPI == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDPI == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDPI == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDPI == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Mixed-content settings exist from API 21; here HTTPS pages may not load HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
        // Appends a marker to the stock user agent so the page can tell it runs inside this SDK.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "TopSDKAndroid");
        webSettings.setJavaScriptEnabled(true);
        // Page scripts call TopWeb.postMessage(json); the JSON is parsed into a JSWebviewModule
        // and dispatched by its type, and unknown types fall to default and are ignored.
        yzx_top_webview.addJavascriptInterface(new MyJavascriptInterface(new InterfaceService() {
            @Override
            public void callback(String json) {
                Log.d("addJavascriptInterface", "callback: " + json);
                // Bridge methods run on a WebView background thread, which is why every reply
                // below is posted to the WebView instead of being evaluated directly.
                JSWebviewModule jsWebviewModule = SDKGsonUtil.GsonToBean(json, JSWebviewModule.class);
                switch (jsWebviewModule.getType()) {
                    // Puts the given text on the system clipboard as plain text with the label
                    // "text".
                    case "CopyText"://复制
                        ClipboardManager clip = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setPrimaryClip(ClipData.newPlainText("text", jsWebviewModule.getData().getText()));
                        break;
                    // Hands the URL to whichever app handles ACTION_VIEW for it, usually the
                    // browser.
                    case "OpenBrowser"://打开浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsWebviewModule.getData().getUrl()));
                        startActivity(intent);
                        break;
                    // Replies with brand, MAC, model, manufacturer, IMEI and installation id;
                    // unlike the other replies, no code or msg is set, and any exception while
                    // collecting drops the reply.
                    case "GetDeviceInfo"://获取设备信息
                        try {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setType("GetDeviceInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                            dataBean.setBrand(PhoneUtil.getBrand());
                            dataBean.setMac(PhoneUtil.getMacAddress());
                            dataBean.setModel(PhoneUtil.getModel());
                            dataBean.setManufacturer(android.os.Build.MANUFACTURER);
                            dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                            dataBean.setUuid(SDKInstallations.id(_mActivity));
                            jsCallbackModule.setData(dataBean);
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shows the page-supplied text through the SDK's own toast helper.
                    case "Toast"://Toast
                        InfoAltManager.showToast(jsWebviewModule.getData().getText());
                        break;
                    // Replies with code 200 and the package list built by SDKTools.allPackage.
                    case "GetInstalledAppList"://获取APP列表
                        JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setCode(200);
                        jsCallbackModule.setMsg("成功");
                        jsCallbackModule.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        dataBean.setPackages(SDKTools.allPackage(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        yzx_top_webview.post(new Runnable() {
                            @Override
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });
                        break;
                    // Replies with the channel read from the SDK's activity, the SDK version
                    // constants and this app's package name.
                    case "GetAppInfo"://获取APP信息
                        try {
                            JSCallbackModule appInfoCallbackModule = new JSCallbackModule();
                            appInfoCallbackModule.setCode(200);
                            appInfoCallbackModule.setMsg("成功");
                            appInfoCallbackModule.setType("GetAppInfo");
                            JSCallbackModule.DataBean appInfoData = new JSCallbackModule.DataBean();
                            appInfoData.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                            appInfoData.setAppver(SDKEntity.SDKVER);
                            appInfoData.setAppverid(SDKEntity.SDKVERID);
                            appInfoData.setApppacketname(_mActivity.getPackageName());
                            appInfoCallbackModule.setData(appInfoData);
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(appInfoCallbackModule).getBytes()) + "\")", null);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Opens a box WebView page with the page-given title, URL and direction,
                    // always with fullScreen false and actionPath "open".
                    case "WebView": //打开一个子页面
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", jsWebviewModule.getData().getTitle());
                            jsonObject.put("url", jsWebviewModule.getData().getUrl());
                            jsonObject.put("fullScreen", false);
                            jsonObject.put("direction", jsWebviewModule.getData().getDirection());
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.WebView, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The title is URL-encoded with the one-argument URLEncoder, which uses the
                    // platform default charset, and the result is then Base64-encoded; for example
                    // "A B" becomes the Base64 of "A+B".
                    case "ToGameList": //打开游戏列表页
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(jsWebviewModule.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid", jsWebviewModule.getData().getTagid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToGameList, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Passes the game id and the session token so the box detail page opens for
                    // the same user.
                    case "ToGameDetail": //进入游戏详情页
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid", jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToGameDetail, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same pattern as the game detail case, keyed by gift id.
                    case "ToGiftDetail"://进入礼包详情页
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("giftid", jsWebviewModule.getData().getGiftid());
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToGiftDetail, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The gid is optional here: a missing data object or gid is sent as an empty
                    // string.
                    case "ToGiftList": //进入礼包列表页
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid", (jsWebviewModule.getData() != null && jsWebviewModule.getData().getGid() != null) ? jsWebviewModule.getData().getGid() : "");
                            jsonObject.put("sdktoken", token);
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToGiftList, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Only the package name and action path are needed for the voucher list.
                    case "ToVoucherList": //进入代金券列表页
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName", _mActivity.getPackageName());
                            jsonObject.put("actionPath", "open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToVoucherList, jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Downloads an APK from the page-given URL through UpdateManager, in
                    // non-silent mode with no MD5 check.
                    case "DownloadAPK": //下载APP
                        Log.d("DownloadAPK", "DownloadAPK: " + jsWebviewModule.getData().getUrl());
                        // File.getName keeps only the last path segment of the link text, and
                        // String.valueOf turns a null link text into the text "null".
                        AppUpdate update = new AppUpdate.Builder()
                                .newVersionUrl(jsWebviewModule.getData().getUrl())
                                .isSilentMode(false)
                                .savePath(Environment.DIRECTORY_DOWNLOADS + new File(String.valueOf(jsWebviewModule.getData().getLinkText())).getName())
                                .md5("")
                                .updateTitle("downloadapk")
                                .build();
                        // Each request replaces the shared updateManager, so later permission and
                        // install callbacks act on the most recent download.
                        updateManager = new UpdateManager();
                        updateManager.addOnStatusListener(new OnStatusListener() {
                            @Override
                            public void dismissDialog() {

                            }

                            @Override
                            public void localUpdate(boolean isLocal) {

                            }

                            @Override
                            public void onProgressChange(int progress, String downSize) {

                            }

                            // When the updater needs storage access, write permission is asked
                            // for, and the download resumes only once it is granted; a denial
                            // leaves the download stopped.
                            @Override
                            public void requestPermission() {
                                permissionManager = new PermissionManager(new String[]
                                    {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    });
                                permissionManager.verifyPermissions(FragmentWeb.this, new PermissionManager.VerifyPermissionsCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        if (updateManager != null) {
                                            updateManager.updateDownLoad();
                                        }
                                    }

                                    @Override
                                    public void onPermissionDeny(String[] permissions) {
                                    }
                                });

                            }

                            // Install permission is handled by toRequestInstallPermission, which
                            // ends either in installApkAgain or in the system settings screen.
                            @Override
                            public void requestInstallPermission() {
                                Log.d("TAG", "requestInstallPermission: ");
                                toRequestInstallPermission();
                            }

                            @Override
                            public void showFail() {

                            }
                        });
                        // Starting the update is what triggers the permission callbacks registered
                        // above.
                        updateManager.startUpdate(FragmentWeb.this.getActivity(), update);
                        break;
                    // If isauth is "0", the flag is set and the native auth screen is opened, and
                    // onResume reports the outcome later; otherwise the page gets an immediate
                    // 200.
                    case "RealNameAuth": //跳转实名认证
                        if ("0".equals(TopManager.getInstance().getToken().getIsauth())) {
                            realNameAuth = true;
                            SDKTools.openActivity(_mActivity, "ACTION_IDEN", "4");
                        } else {
                            JSCallbackModule authCallbackModule = new JSCallbackModule();
                            authCallbackModule.setCode(200);
                            authCallbackModule.setMsg("成功");
                            authCallbackModule.setType("RealNameAuth");
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(authCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }
                        break;
                    // If phoneType is "0", the flag is set and the bind screen is opened, and
                    // onResume reports the outcome later; otherwise the page gets an immediate
                    // 200.
                    case "BindPhone": //跳转绑定手机

                        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                            bindPhone = true;
                            SDKTools.openActivity(_mActivity, "ACTION_BIND");
                        } else {
                            JSCallbackModule bindCallbackModule = new JSCallbackModule();
                            bindCallbackModule.setCode(200);
                            bindCallbackModule.setType("BindPhone");
                            bindCallbackModule.setMsg("成功");
                            yzx_top_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(bindCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }
                        break;
                    // Re-parses the stored login info JSON into a TopUserBean, marks it as a Login
                    // reply and sends the whole bean back to the page.
                    case "Login": //JS触发登录
                        TopUserBean userBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                        userBean.setType("Login");
                        userBean.setMsg("success");
                        yzx_top_webview.post(new Runnable() {
                            @Override
                            public void run() {
                                yzx_top_webview.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(userBean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }), "TopWeb");
    }

    /**
     * Runs in the current page after each load, so images wider than the WebView scale down to its
     * width and keep their aspect ratio.
     */
    private void imgReset() {
        //遍历所有的img节点，限制图片最大宽度为页面宽度，高度自适应
        yzx_top_webview.loadUrl("javascript:(function(){"
            + "var objs = document.getElementsByTagName('img'); "
            + "for(var i=0;i<objs.length;i++) " + " {var img = objs[i];       "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto';  " + "}" + "})()");
    }

    /**
     * Loads the page that matches the "TYPE" argument; only the user-center branch waits on a
     * network call before loading.
     */
    @Override
    public void setUpData() {

        if ((getArguments().getString("TYPE")).equals("1")) {
            TopSDKModule topSDKModule = TopSDKModule.create();
            Map<String, Object> map = new HashMap<>();
            map.put("token", TopManager.getInstance().getToken().getToken());
            // The user-center URL comes from the server in exchange for the current token; the
            // loading view stays up until it answers.
            topSDKModule.topUserCenterWeb(_mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    UserCenterWebBean bean = SDKGsonUtil.GsonToBean(data, UserCenterWebBean.class);
                    yzx_top_server_get_loading.setVisibility(View.GONE);
                    yzx_top_server_get_content.setVisibility(View.VISIBLE);
                    // Stored without the query string so the link check compares against the bare
                    // page address.
                    homeUrl = bean.getData().getUrl();
                    // For example, with base U, user id 42 and style S, this loads
                    // U?uid=42&style=S&sdkCenterVersion=100.
                    yzx_top_webview.loadUrl(bean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId() + "&style=" + uiStyle + "&sdkCenterVersion=" + SDK_CENTER_VERSION);
                    Log.d("onSuccess", "onSuccess: " + bean.getData().getUrl() + "?uid=" + TopManager.getInstance().getToken().getId() + "&style=" + uiStyle);
                }

                @Override
                public void onError(String message) {
                    InfoAltManager.showToast(message);
                }

                @Override
                public void onFail(String message) {

                }
            }, map);

        } else {
            // The customer-service URL is already in the SDK config, so the content is shown at
            // once and no request is made.
            yzx_top_server_get_loading.setVisibility(View.GONE);
            yzx_top_server_get_content.setVisibility(View.VISIBLE);
            homeUrl = TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl();
            yzx_top_webview.loadUrl(TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl() + "?token=" +
                TopManager.getInstance().getToken().getToken() + "&brand=" + PhoneUtil.getBrand() + "&model=" +
                PhoneUtil.getModel() + "&osver=" + PhoneUtil.getVersion() + "&gameid=" + SDKManager.getGameId() +
                "&style=" + uiStyle);
            // Logs the same URL with the token replaced by asterisks.
            Log.d("onSuccess", "onSuccess: " + TopManager.getInstance().getSDKConfig().getData().getCustomerServiceUrl() + "?token=***" +
                "&brand=" + PhoneUtil.getBrand() + "&model=" +
                PhoneUtil.getModel() + "&osver=" + PhoneUtil.getVersion() + "&gameid=" + SDKManager.getGameId() +
                "&style=" + uiStyle);
        }
    }

    /**
     * Returns true to the base class; this fragment leaves onRequestResult and showStatus empty.
     */
    @Override
    public boolean isContainsMvp() {
        return true;
    }

    @Override
    public void onRequestResult(String mvpCode, String jsonBean) {
    }

    @Override
    public void showStatus(Object status) {

    }

    /**
     * Pending file-chooser callback from the WebView; each path below answers it once, with a URI
     * or with null, and then clears it so a later chooser can open.
     */
    private ValueCallback<Uri[]> callback;
    /**
     * Request code shared by onShowFileChooser and the permission result that reopens the picker.
     */
    public static final int CHOOSE_PHOTO = 10002;

    /**
     * Replaces the WebView's default alert, file chooser and progress handling.
     */
    class MyWebChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView the alert is handled; the page's script stays blocked
         * until the dialog calls confirm or cancel on the result.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            InfoAltManager.showAltDialog(_mActivity, "温馨提示", message, new Runnable() {
                @Override
                public void run() {
                    result.confirm();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    result.cancel();
                }
            });
            return true;
        }

        /**
         * Keeps the callback, then either opens an image picker at once or first asks for read
         * permission with request code 10001, continuing in onRequestPermissionsResult.
         */
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            /**
             * 打开本地图片
             * onShowFileChooser	Tell the client to show a file chooser.
             * 得到上传的图片就是由filePathCallback.onReceiveValue()来传递的
             */
            callback = filePathCallback;
            boolean hasReadPermission = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
            if (hasReadPermission) {
                //打开图库
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//图片类型
                startActivityForResult(intent, CHOOSE_PHOTO);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10001);
            }
            return true;
        }

        /**
         * The top progress bar is shown while loading and hidden once progress reaches 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                yzx_top_progressBar.setVisibility(View.GONE);
            } else {
                yzx_top_progressBar.setVisibility(View.VISIBLE);
                yzx_top_progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Handles the return from the unknown-sources settings screen and from the image picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from settings, the install is retried only on API 26 or later, when the app may
            // now install packages and a download is known.
            case GET_UNKNOWN_APP_SOURCES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && updateManager != null
                        && _mActivity.getPackageManager().canRequestPackageInstalls()) {
                    updateManager.installApkAgain();
                }
                break;
            // A cancelled picker still answers with null so the WebView's chooser is released.
            case CHOOSE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null) {
                        callback.onReceiveValue(new Uri[]{data.getData()});
                        callback = null;
                    }
                } else if (callback != null) {
                    callback.onReceiveValue(null);
                    callback = null;
                }
                break;
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult for install permission.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen, handled in onActivityResult.
     */
    private static final int GET_UNKNOWN_APP_SOURCES=1113;

    /**
     * Set by the DownloadAPK case and read by the permission and activity-result paths to continue
     * the install.
     */
    private UpdateManager updateManager;

    /**
     * Asks for install-package permission. On grant, the downloaded APK is installed again; on
     * denial on API 26 or later, the per-app unknown-sources settings screen is opened, and the
     * retry happens in onActivityResult.
     */
    public void toRequestInstallPermission() {
        permissionManager= new PermissionManager(new String[]
            {
                Manifest.permission.REQUEST_INSTALL_PACKAGES
            });
        permissionManager.verifyPermissions(FragmentWeb.this, new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            }

            @Override
            public void onPermissionDeny(String[] permissions) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if(getContext()!=null){
                        Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }

                }
            }
        });

    }

    /**
     * Handles the photo and install request codes directly, then forwards every result to
     * permissionManager so its callbacks fire as well.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10001) {
            // An empty grantResults array, as on an interrupted request, is treated as a denial
            // and answers the chooser with null.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CHOOSE_PHOTO);
            } else if (callback != null) {
                callback.onReceiveValue(null);
                callback = null;
            }
        }
        // On a grant the install is retried; otherwise, on API 26 or later, the user is sent to
        // the unknown-sources settings screen.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//验证是否许可权限

                if (updateManager != null) {
                    updateManager.installApkAgain();
                }

            } else {
                //申请拥有的安装未知来源的权限
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    if(getContext()!=null){
                        Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }

                }
            }
        }

        // Forwarded after the checks above, whatever the request code, so the storage and install
        // flows started through PermissionManager get their results.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * 在WebView中添加JS，原生和js调用的接口
     */
    public class MyJavascriptInterface {
        /**
         * Receives every raw message that the page posts.
         */
        InterfaceService interfaceService;

        public MyJavascriptInterface(InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String msg) {
            interfaceService.callback(msg);
        }
    }

    /**
     * Callback type used to keep the message dispatch logic in setUpView, where the fragment's
     * state can be reached.
     */
    public interface InterfaceService {
        void callback(String json);
    }

    /**
     * Shows the given message as a long Toast in the host activity.
     */
    private final class JSInterface {
        @JavascriptInterface
        public void TopWeb(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Intercepts navigation and resizes images after each page load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 带TopWeb接口的WebView只加载本页所在站点和SDK服务器的页面
            if (SDKTools.openOutsideLink(_mActivity, url, homeUrl, SDKManager.getBaseUrl())) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        /**
         * Runs imgReset after every finished page, including pages reached by later navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }
    }
}
