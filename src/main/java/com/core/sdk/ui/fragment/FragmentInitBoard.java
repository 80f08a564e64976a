/*
 * Shows a notice board, taken from SDKStatusManager, in a WebView and connects that page to native
 * actions. setUpView reads the notice's title, URL and close flag, tunes the WebView settings and
 * loads the decoded URL. It then registers a JavaScript object named TopWeb whose postMessage
 * passes JSON to a callback that switches on the message type. Replies go back by evaluating
 * TopWebCallback with a Base64-encoded JSON string, posted to the WebView. APK downloads share the
 * updateManager and permissionManager fields with the permission and activity-result overrides,
 * which resume installation once install access is granted.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.SDKStatusManager;
import com.core.sdk.module.JSCallbackModule;
import com.core.sdk.module.JSWebviewModule;
import com.core.sdk.module.TopUserBean;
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
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FragmentInitBoard extends CommonAllBaseFragment {
    private WebView content;
    private TextView title;
    private ImageView close;
    private TextView in_game;
    /**
     * Request code checked in onRequestPermissionsResult: a grant there retries the install, and a
     * refusal on Android 8.0 and later opens the unknown-sources settings screen.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to retry
     * the APK install once this package may install apps.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;

    /**
     * Replaced by a new instance on each DownloadAPK message. The permission callbacks and
     * onActivityResult check it for null because they can run when no download has been started.
     */
    private UpdateManager updateManager;
    /**
     * Holds only the most recently created PermissionManager. onRequestPermissionsResult forwards
     * results to it, so a newer request replaces the handler of an earlier one.
     */
    private PermissionManager permissionManager;


    /**
     * The Bundle is empty; everything the board shows is read from SDKStatusManager in setUpView.
     */
    public static FragmentInitBoard newInstance() {
        Bundle args = new Bundle();
        FragmentInitBoard fragment = new FragmentInitBoard();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_board");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always returns true, so Back never falls through to default handling. The activity
        // closes only when the notice's canclose value is nonzero; with 0 the press is simply
        // swallowed.
        if (SDKStatusManager.get().getNotice().getCanclose() != 0) {
            _mActivity.finish();
        }
        return true;
    }

    @Override
    public void setUpView(View view) {
        content = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_content", "id"));
        title = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_title", "id"));
        close = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_close", "id"));
        in_game = view.findViewById(SDKRes.getResId(_mActivity, "yzx_init_in_game","id"));
        title.setText(SDKStatusManager.get().getNotice().getTitle());
        // The close icon stays hidden whatever the flag says. With canclose 0 the in_game button
        // is hidden too, so neither of the fragment's own controls is shown.
        close.setVisibility(View.GONE);
        content.setWebViewClient(new MyWebViewClient());
        if(SDKStatusManager.get().getNotice().getCanclose() == 0){
            close.setVisibility(View.GONE);
            in_game.setVisibility(View.GONE);
        }
        // Screen metrics are read only to choose the default zoom below.
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WebSettings settings = content.getSettings();
        // pick the default zoom from the screen density
        int densityDpi = dm.densityDpi;
        // Each density constant is compared exactly. A 320 dpi XHIGH screen gets FAR, while a 480
        // dpi screen matches none of the listed constants and falls to the MEDIUM default.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // The mixed-content setting exists only from API 21, hence the version guard; from then
        // on, HTTP resources are never loaded into HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(content.getSettings().getUserAgentString() + "TopSDKAndroid"); //添加一个唯一标识
        settings.setJavaScriptEnabled(true);
        // The stored notice URL is URL-decoded before loading. shouldOverrideUrlLoading passes the
        // same decoded form to SDKTools.openOutsideLink.
        content.loadUrl(URLDecoder.decode(SDKStatusManager.get().getNotice().getHtmlUrl()));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, not dp, so the physical gap changes with screen density. They
        // are applied only when canclose is 0.
        params.setMargins(10, 130, 10, 10);
        if((SDKStatusManager.get().getNotice().getCanclose() == 0)){
            content.setLayoutParams(params);
        }
        // When visible, this button closes the whole activity, not just the fragment.
        in_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });


        // The page calls TopWeb.postMessage with a JSON string. WebView runs interface methods on
        // its own background thread, which is why every reply below is posted to content before
        // evaluateJavascript is called.
        content.addJavascriptInterface(new MyJavascriptInterface(new InterfaceService() {
            @Override
            public void callback(String msg) {
                Log.d("addJavascriptInterface", "callback: "+msg);
                // The JSON is mapped by Gson onto JSWebviewModule. A type that matches no case
                // below does nothing and sends no reply.
                JSWebviewModule jsWebviewModule = SDKGsonUtil.GsonToBean(msg,JSWebviewModule.class);
                switch (jsWebviewModule.getType()){
                    // Each Box page payload carries the package name and actionPath "open"; the
                    // detail and list pages also carry the current SDK token.
                    case "ToGameDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("gid",jsWebviewModule.getData().getGid());
                            jsonObject.put("sdktoken",SDKStatusManager.get().getToken());
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity, SDKBoxManager.ToGameDetail,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "ToGameList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The title is URL-encoded before Base64Utils encodes its bytes. For
                            // example, "A B" becomes "A+B" first.
                            jsonObject.put("title", Base64Utils.encode(URLEncoder.encode(jsWebviewModule.getData().getTitle()).getBytes()));
                            jsonObject.put("tagid",jsWebviewModule.getData().getTagid());
                            jsonObject.put("sdktoken",SDKStatusManager.get().getToken());
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity,SDKBoxManager.ToGameList,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "ToGiftDetail":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("giftid",jsWebviewModule.getData().getGiftid());
                            jsonObject.put("sdktoken",SDKStatusManager.get().getToken());
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity,SDKBoxManager.ToGiftDetail,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "ToGiftList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Only this case guards against missing data. Without a gid it sends
                            // an empty gid instead of failing.
                            if(jsWebviewModule.getData() != null && jsWebviewModule.getData().getGid() != null){
                                jsonObject.put("gid",jsWebviewModule.getData().getGid());
                            }else{
                                jsonObject.put("gid","");
                            }
                            jsonObject.put("sdktoken",SDKStatusManager.get().getToken());
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity,SDKBoxManager.ToGiftList,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    // The voucher list payload carries no token or item id, only the package name
                    // and action.
                    case "ToVoucherList":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity,SDKBoxManager.ToVoucherList,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "WebView":
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title",jsWebviewModule.getData().getTitle());
                            jsonObject.put("url",jsWebviewModule.getData().getUrl());
                            // fullScreen is fixed to false; only title, url and direction come
                            // from the page.
                            jsonObject.put("fullScreen",false);
                            jsonObject.put("direction",jsWebviewModule.getData().getDirection());
                            jsonObject.put("packageName",_mActivity.getPackageName());
                            jsonObject.put("actionPath","open");
                            SDKBoxManager.openBoxPage(_mActivity,SDKBoxManager.WebView,jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "Login": {
                        // Replies with the stored login info, rebuilt as a TopUserBean, with type
                        // and msg overwritten so the page can recognise the reply.
                        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                        topUserBean.setType("Login");
                        topUserBean.setMsg("success");
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reply format: the bean is serialised by Gson, Base64-encoded and
                                // placed inside double quotes as the single argument of the page's
                                // TopWebCallback function.
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(topUserBean).getBytes()) + "\")", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        });
                        break;
                    }
                    case "GetAppInfo":
                        try {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            jsCallbackModule.setCode(200);
                            jsCallbackModule.setMsg("成功");
                            jsCallbackModule.setType("GetAppInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();

                            // The channel is read through TopManager's activity, while the package
                            // name comes from this fragment's activity.
                            dataBean.setApppacketid(SDKChannelUtils.getChannel(TopManager.getInstance().getActivity()));
                            dataBean.setAppver(SDKEntity.SDKVER);
                            dataBean.setAppverid(SDKEntity.SDKVERID);
                            dataBean.setApppacketname(_mActivity.getPackageName());

                            jsCallbackModule.setData(dataBean);

                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        break;
                    case "GetDeviceInfo":
                        try {
                            JSCallbackModule jsCallbackModule = new JSCallbackModule();
                            // Unlike GetAppInfo, this reply sets no code or msg, only the type and
                            // the device fields.
                            jsCallbackModule.setType("GetDeviceInfo");
                            JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();

                            dataBean.setBrand(PhoneUtil.getBrand());
                            dataBean.setMac(PhoneUtil.getMacAddress());
                            dataBean.setModel(PhoneUtil.getModel());
                            dataBean.setManufacturer(Build.MANUFACTURER);
                            dataBean.setImei(PhoneUtil.getIMEI(_mActivity));
                            dataBean.setUuid(SDKInstallations.id(_mActivity));
                            jsCallbackModule.setData(dataBean);
                            content.post(new Runnable() {
                                @Override
                                public void run() {
                                    content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "GetInstalledAppList":
                        JSCallbackModule jsCallbackModule = new JSCallbackModule();
                        jsCallbackModule.setCode(200);
                        jsCallbackModule.setMsg("成功");
                        jsCallbackModule.setType("GetInstalledAppList");
                        JSCallbackModule.DataBean dataBean = new JSCallbackModule.DataBean();
                        // The package list comes from SDKTools.allPackage and is returned in the
                        // same Base64 callback format.
                        dataBean.setPackages(SDKTools.allPackage(_mActivity));
                        jsCallbackModule.setData(dataBean);
                        content.post(new Runnable() {
                            @Override
                            public void run() {
                                content.evaluateJavascript("TopWebCallback(\"" + Base64Utils.encode(SDKGsonUtil.GsonString(jsCallbackModule).getBytes()) + "\")", null);
                            }
                        });
                        break;
                    case "CopyText":
                        // Copies the page-supplied text to the system clipboard under the label
                        // "text"; no reply is sent.
                        ClipboardManager clipboard = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text", jsWebviewModule.getData().getText());
                        clipboard.setPrimaryClip(clipData);
                        break;
                    case "DownloadAPK":
                        Log.d("DownloadAPK", "DownloadAPK: "+jsWebviewModule.getData().getUrl());
                        // Builds a visible, non-silent download. The save path ends with the last
                        // path segment of linkText, and String.valueOf turns a null linkText into
                        // the name "null".
                        AppUpdate info = new AppUpdate.Builder()
                                .newVersionUrl(jsWebviewModule.getData().getUrl())
                                .isSilentMode(false)
                                .savePath(Environment.DIRECTORY_DOWNLOADS + new File(String.valueOf(jsWebviewModule.getData().getLinkText())).getName())
                                .md5("")
                                .updateTitle("downloadapk")
                                .build();
                        // A fresh UpdateManager per message means a second download replaces the
                        // reference to the first. Later permission callbacks then act on the
                        // newest one.
                        updateManager = new UpdateManager();
                        updateManager.addOnStatusListener(new OnStatusListener() {

                            @Override
                            public void showFail() {

                            }

                            @Override
                            public void onProgressChange(int progress, String downSize) {

                            }

                            @Override
                            public void requestPermission() {
                                permissionManager = new PermissionManager(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                });
                                permissionManager.verifyPermissions(FragmentInitBoard.this, new PermissionManager.VerifyPermissionsCallback() {
                                    @Override
                                    public void onPermissionAllGranted() {
                                        if (updateManager != null) {
                                            updateManager.updateDownLoad();
                                        }
                                    }

                                    @Override
                                    public void onPermissionDeny(String[] lackPermissions) {
                                    }
                                });
                            }

                            @Override
                            public void dismissDialog() {

                            }

                            @Override
                            public void localUpdate(boolean isLocal) {

                            }

                            @Override
                            public void requestInstallPermission() {
                                // Install access is handled outside the listener so that
                                // onRequestPermissionsResult and onActivityResult can reach the
                                // same flow.
                                Log.d("TAG", "requestInstallPermission: ");
                                toRequestInstallPermission();
                            }
                        });
                        // getActivity() is passed here, while the rest of the callback uses
                        // _mActivity.
                        updateManager.startUpdate(getActivity(), info);
                        break;
                    case "OpenBrowser":
                        // Hands the URL to whichever app handles ACTION_VIEW for it, outside this
                        // WebView.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsWebviewModule.getData().getUrl()));
                        startActivity(intent);
                        break;
                    case "Toast":
                        // Shows the page-supplied text through InfoAltManager; nothing is sent
                        // back.
                        InfoAltManager.showToast(jsWebviewModule.getData().getText());
                        break;

                }
            }
        }), "TopWeb");
    }

    private void imgReset() {
        // Injects a script that caps every img at the page width and keeps its aspect ratio by
        // setting the height to auto. It only affects images present when it runs.
        content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i]; " +
                "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");

    }

    @Override
    public void setUpData() {

    }

    @Override
    public void showStatus(Object obj) {

    }

    @Override
    public void onRequestResult(String key, String data) {

    }

    /**
     * Keeps navigation under native control and re-applies the image sizing after each page load.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 带TopWeb接口的WebView只加载公告页和SDK服务器的页面
            if (SDKTools.openOutsideLink(_mActivity, url, URLDecoder.decode(SDKStatusManager.get().getNotice().getHtmlUrl()), SDKManager.getBaseUrl())) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including pages reached by links, so each page gets
            // its images resized.
            imgReset();
        }
    }

    public class MyJavascriptInterface {
        InterfaceService interfaceService;
        public MyJavascriptInterface(InterfaceService interfaceService) {
            this.interfaceService = interfaceService;
        }

        @JavascriptInterface
        public void postMessage(String msg){
            interfaceService.callback(msg);
        }

    }

    /**
     * Called when UpdateManager reports that install permission is needed. It requests
     * REQUEST_INSTALL_PACKAGES through a new PermissionManager, replacing the field's previous
     * one.
     */
    public void toRequestInstallPermission() {
        permissionManager = new PermissionManager(new String[]{
                Manifest.permission.REQUEST_INSTALL_PACKAGES
        });
        permissionManager.verifyPermissions(FragmentInitBoard.this, new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {
                if (updateManager != null) {
                    // With access granted, the already downloaded APK is installed again rather
                    // than downloaded anew.
                    updateManager.installApkAgain();
                }
            }

            @Override
            public void onPermissionDeny(String[] lackPermissions) {
                // Before Android 8.0 a denial does nothing. From 8.0 the user is sent to this
                // package's unknown-sources settings, and the outcome arrives in onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(getContext() !=null) {
                        Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles INSTALL_PACKAGES_REQUESTCODE here: it retries on a grant and otherwise opens the
        // unknown-sources settings, as the PermissionManager deny path does.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateManager != null) {
                    updateManager.installApkAgain();
                }
            } else {
                if (getContext() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }
            }
        }
        // Every result, whatever its code, is also forwarded so that the current PermissionManager
        // can fire its granted or denied callback.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted; canRequestPackageInstalls asks the PackageManager
        // directly whether the user allowed installs before the retry.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && updateManager != null
                && _mActivity.getPackageManager().canRequestPackageInstalls()) {
            updateManager.installApkAgain();
        }
    }

    /**
     * Lets setUpView supply the handler for bridge messages; MyJavascriptInterface forwards each
     * postMessage string to it unchanged.
     */
    public interface InterfaceService {
        void callback(String msg);
    }

}
