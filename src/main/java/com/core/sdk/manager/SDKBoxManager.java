/*
 * Hands actions to the separately installed box app by launching a tfunbox deep link, and shows a
 * download prompt when that app is absent. Each public method first checks installation, then
 * builds a payload. The payload is Base64-encoded and URL-encoded as the d parameter, next to an
 * action name in t, and started as an ACTION_VIEW intent in a new task. The download path asks
 * SDKStatusManager whether a direct URL applies, and otherwise opens an SDK screen.
 */
package com.core.sdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.SDKTools;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TFun盒子管理
 */
public class SDKBoxManager {

    /**
     * Page action names a caller can pass to openBoxPage as tag; each value equals its constant's
     * name.
     */
    public static final String ToGameList = "ToGameList";//首页
    public static final String ToVoucherList = "ToVoucherList";//赠券
    public static final String WebView = "WebView";//网页
    public static final String ToGiftList = "ToGiftList";//礼包管理
    public static final String ToGameDetail = "ToGameDetail";//详情页
    public static final String ToGiftDetail = "ToGiftDetail";//礼包入口

    /**
     * 盒子登录
     *
     * @param activity     当前 activity
     * @param downloadListener 下载方法
     */
    public static void boxLogin(@NonNull Activity activity, @Nullable final View.OnClickListener downloadListener) {
        // The box is detected by its package name. When it is missing, a download dialog is shown
        // instead; on confirm, downloadListener gets a null View, and cancel does nothing.
        if (SDKTools.checkTFunBoxExist(activity)) { // 判断是否安装盒子
            // The payload carries the calling app's package name and an actionPath, here the SDK's
            // BoxLoginActivity class name.
            JSONObject mjson = new JSONObject();
            try {
                //所属应用包名
                mjson.put("packageName", activity.getPackageName());
                //  启动路径
                mjson.put("actionPath", "com.core.sdk.ui.BoxLoginActivity");
                //后面拼接字段
                // action  t= ****    data d=***
                @SuppressLint("DefaultLocale") String connect = String.format("%s=SdkLogin&%s=%s", "t", "d", URLEncoder.encode(Base64Utils.encode(mjson.toString().getBytes())));
                //整个ulr
                @SuppressLint("DefaultLocale") String url = String.format("%s://%s/%s?%s", "tfunbox", "box", "outside", connect);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK starts the box app in its own task rather than on the
                // calling activity's stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (JSONException e) {
                // Only JSON building is caught here; an exception from startActivity reaches the
                // caller.
                e.printStackTrace();
            }
        } else {
            // Confirming calls downloadListener with a null View, so a listener must not read its
            // argument; unlike downloadBox, nothing else is opened.
            InfoAltManager.showAltDialog(activity, "温馨提示", "你尚未安装“TFUN游戏中心,请安装后再进行登陆。\n一键登陆支持微信与QQ授权登陆。", "立即下载", new Runnable() {
                @Override
                public void run() {
                    if (downloadListener != null) {
                        downloadListener.onClick(null);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 打开盒子
     *
     * @param activity 当前 activity
     */
    public static void boxOpen(@NonNull Activity activity) {
        // Same link shape as boxLogin, with action SDKOpenApp and actionPath "open"; without the
        // box, downloadBox runs with no listener.
        if (SDKTools.checkTFunBoxExist(activity)) {
            JSONObject mjson = new JSONObject();
            try {
                //所属应用包名
                mjson.put("packageName", activity.getPackageName());
                //  启动路径
                mjson.put("actionPath", "open");
                //后面拼接字段
                // action  t= ****    data d=***
                @SuppressLint("DefaultLocale") String connect = String.format("%s=SDKOpenApp&%s=%s", "t", "d", URLEncoder.encode(Base64Utils.encode(mjson.toString().getBytes())));
                //整个ulr
                @SuppressLint("DefaultLocale") String url = String.format("%s://%s/%s?%s", "tfunbox", "box", "outside", connect);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            downloadBox(activity, null);
        }
    }

    /**
     * 打开优惠券
     *
     * @param activity  当前 activity
     * @param sdkToken 当前  token
     */
    public static void openVoucher(@NonNull Activity activity, @NonNull String sdkToken) {
        // Adds TopManager's game id and the given token to the payload, which is sent under
        // t=SdkVoucher.
        if (SDKTools.checkTFunBoxExist(activity)) {
            JSONObject mjson = new JSONObject();
            try {
                //所属应用包名
                mjson.put("packageName", activity.getPackageName());
                //  启动路径
                mjson.put("actionPath", "open");
                mjson.put("gameid", TopManager.getInstance().getGameId());

                mjson.put("sdktoken", sdkToken);

                //后面拼接字段
                // action  t= ****    data d=***
                @SuppressLint("DefaultLocale") String connect = String.format("%s=SdkVoucher&%s=%s", "t", "d", URLEncoder.encode(Base64Utils.encode(mjson.toString().getBytes())));
                //整个ulr
                @SuppressLint("DefaultLocale") String url = String.format("%s://%s/%s?%s", "tfunbox", "box", "outside", connect);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            downloadBox(activity, null);
        }
    }


    /**
     * 打开盒子页面
     *
     * @param activity 当前 activity
     * @param tag      action 名称
     * @param data     data 数据
     */
    public static void openBoxPage(@NonNull Activity activity, @NonNull String tag, @NonNull String data) {
        // Here tag goes into t unencoded, so it must already be URL-safe, and data is encoded as
        // given; any Exception is caught, including one from startActivity.
        if (SDKTools.checkTFunBoxExist(activity)) {
            try {
                //后面拼接字段
                // action  t= ****    data d=***
                @SuppressLint("DefaultLocale") String connect = String.format("%s=%s&%s=%s", "t", tag, "d", URLEncoder.encode(Base64Utils.encode(data.getBytes())));
                //整个ulr
                @SuppressLint("DefaultLocale") String url = String.format("%s://%s/%s?%s", "tfunbox", "box", "outside", connect);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadBox(activity, null);
        }
    }

    /**
     * Every caller in this class passes a null listener; cancel does nothing.
     */
    private static void downloadBox(final Activity context, final View.OnClickListener downloadListener) {
        InfoAltManager.showAltDialog(context, "温馨提示", "此功能需要下载TFun盒子使用。\n是否前往下载?", "立即下载", new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) {
                    downloadListener.onClick(null);
                }
                // A false result opens the SDK's own screen for ACTION_DOWNLOAD_BOX through
                // SDKTools.openActivity; true opens downloadUrl() with ACTION_VIEW in a new task.
                if (!SDKStatusManager.get().downloadBox()) {
                    SDKTools.openActivity(context, "ACTION_DOWNLOAD_BOX", "open");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKStatusManager.get().downloadUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
