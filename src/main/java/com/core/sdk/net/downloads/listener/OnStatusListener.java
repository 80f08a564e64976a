package com.core.sdk.net.downloads.listener;

/**
 * Download and install progress reported by UpdateManager, on the main thread.
 */
public interface OnStatusListener {

    /**
     * downSize is "done/total" in MB; the total is "-" while unknown.
     */
    void onProgressChange(int progress, String downSize);

    void showFail();

    //安装界面已打开
    void dismissDialog();

    //缺少安装未知应用权限，授权后调用 installApkAgain()
    void requestInstallPermission();

    //UpdateManager 存于应用自己的目录，不会调用
    void requestPermission();

    //true: 安装包已在本地，无需下载
    void localUpdate(boolean isLocal);
}
