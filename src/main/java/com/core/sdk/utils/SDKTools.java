package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXTBWebViewActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Assets, manifest meta-data, device checks, and the routes into the SDK's screens.
 */
public class SDKTools {
    /** The text of an asset file (UTF-8); "" when it cannot be read. */
    public static String getJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** An application meta-data value as text (numbers too); null when absent. */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkApkExist(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTFunBoxExist(Activity activity) {
        return checkApkExist(activity, "com.lanlevio.tfun.box");
    }

    /**
     * 站外的http(s)链接交给系统打开并返回true；与ownPages之一同站点的链接返回false，留在WebView中加载
     */
    public static boolean openOutsideLink(Activity activity, String url, String... ownPages) {
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        for (String page : ownPages) {
            if (host != null && page != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) {
                return false;
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void openActivity(Activity activity, String action) {
        openActivity(activity, action, null);
    }

    /** Opens YZXCoreActivity on the screen named by action, with data under KEY_DATA. */
    public static void openActivity(Activity activity, String action, String data) {
        Intent intent = new Intent(activity, YZXCoreActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra(SDKEntity.KEY_DATA, data);
        activity.startActivity(intent);
    }

    /** Opens the pay screen for an order given as PayModule JSON. */
    public static void openPay(Activity activity, String action, String payModuleJson) {
        Intent intent = new Intent(activity, YZXUserPayActivity.class);
        intent.putExtra("ACTION", action);
        intent.putExtra(SDKEntity.KEY_DATA, payModuleJson);
        activity.startActivity(intent);
    }

    public static void openTBWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, YZXTBWebViewActivity.class);
        intent.putExtra(SDKEntity.KEY_DATA, url);
        activity.startActivity(intent);
    }

    public static void openCenterActivity(Activity activity, String action) {
        Intent intent = new Intent(activity, YZXUserCenterActivity.class);
        intent.putExtra("ACTION", action);
        activity.startActivity(intent);
    }

    /** After a login inside the SDK screens: real-name screen when due, else back to the game. */
    public static void checkAuth(Activity activity, SupportFragmentDelegate delegate) {
        if (isAuthDue()) {
            delegate.start(FragmentIdentityVerificationAlt.newInstance("1"));
        } else {
            inGame(activity);
        }
    }

    /** After an auto-login from the game's activity: real-name screen when due, else the game. */
    public static void checkAuthAuto(Activity activity) {
        if (isAuthDue()) {
            openActivity(activity, "ACTION_IDEN", "1");
        } else {
            inGame(activity);
        }
    }

    /**
     * An unverified user gets the login prompt (auth[0]) when it is mandatory (status 2), or
     * optional (status 1) and today's count of prompts is still within popupnum.
     */
    private static boolean isAuthDue() {
        if (!"0".equals(TopManager.getInstance().getToken().getIsauth())) {
            return false;
        }
        TopUserBean user = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        if (user.getData().getAuth().isEmpty()) {
            return false;
        }
        int status = user.getData().getAuth().get(0).getStatus();
        return status == 2 || (status == 1 && TopManager.getInstance().checkPayCount(false));
    }

    /** Leaves the SDK: closes the activity if it is one of the SDK's screens, not the game's. */
    public static void inGame(Activity activity) {
        if (activity.getClass().getName().startsWith("com.core.sdk.ui.")) {
            activity.finish();
        }
    }

    public static List<String> allPackage(Activity activity) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
