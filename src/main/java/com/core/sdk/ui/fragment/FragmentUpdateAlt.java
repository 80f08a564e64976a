/*
 * Drives an in-app update through UpdateManager. The submit button builds an AppUpdate from the
 * configured download URL and starts it, a status listener feeds progress and failures back into
 * the views, and once the file is ready the same button is rewired to install. Storage and install
 * permission prompts raised by the manager come back through onRequestPermissionsResult, and the
 * unknown-sources settings screen returns through onActivityResult; both resume the manager. The
 * forced flag, read once in setUpData, decides whether declining exits the game.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopManagerHelp;
import com.core.sdk.utils.SDKRes;

/**
 * New-version offer opened after init for version status 1 (optional) or 2/3 (forced). Continuing
 * without the update is offered only for status 1 and runs TopManagerHelp.versionRunnable; the
 * forced case offers the update or leaving the game.
 */
public class FragmentUpdateAlt extends CommonAllBaseFragment {
    /**
     * These request codes differ from each other and from the storage request, which uses 1, so
     * each result is routed to its own branch.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;
    private TextView yzx_top_update_size;
    private ProgressBar yzx_top_update_progress;
    private Button yzx_top_update_submit, yzx_top_update_continue;
    /**
     * A new instance is created on each start or retry; the permission and settings callbacks act
     * on the latest one.
     */
    private UpdateManager updateManager;
    private boolean forced;

    public static FragmentUpdateAlt newInstance() {
        Bundle args = new Bundle();
        FragmentUpdateAlt fragment = new FragmentUpdateAlt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_update");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_update_size = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_size"));
        yzx_top_update_progress = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_progress"));
        yzx_top_update_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_submit"));
        yzx_top_update_continue = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_update_continue"));
    }

    @Override
    public void setUpData() {
        // Any status other than 1 counts as forced, not just 2 and 3.
        forced = TopManager.getInstance().getSDKConfig().getData().getVersion().getStatus() != 1;
        yzx_top_update_continue.setText(forced ? "退出游戏" : "暂不更新");
        yzx_top_update_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forced) {
                    TopManager.getInstance().toExit();
                } else {
                    goOn();
                }
            }
        });
        yzx_top_update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });
    }

    private void goOn() {
        TopManagerHelp.versionRunnable.run();
        _mActivity.finish();
    }

    private void startUpdate() {
        // Disabled at once so repeated taps cannot start a second download. showFail re-enables it
        // as a retry, which calls this method again.
        yzx_top_update_submit.setEnabled(false);
        yzx_top_update_submit.setText("下载中...");
        AppUpdate appUpdate = new AppUpdate.Builder()
                .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getVersion().getDownloadurl())
                .isSilentMode(false)
                .forceUpdate(forced ? 1 : 0)
                .updateTitle("游戏更新")
                .md5("")
                .build();
        updateManager = new UpdateManager();
        updateManager.addOnStatusListener(new OnStatusListener() {
            @Override
            public void onProgressChange(int progress, String downSize) {
                yzx_top_update_progress.setProgress(progress);
                yzx_top_update_size.setText("下载中: " + downSize);
                // Reaching 100 switches the button to install; the install itself waits for the
                // user's tap.
                if (progress == 100) {
                    toInstall();
                }
            }

            @Override
            public void showFail() {
                yzx_top_update_size.setText("下载失败");
                yzx_top_update_submit.setEnabled(true);
                yzx_top_update_submit.setText("重新下载");
            }

            @Override
            public void dismissDialog() {
            }

            @Override
            public void requestInstallPermission() {
                requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }

            @Override
            public void requestPermission() {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            @Override
            public void localUpdate(boolean isLocal) {
                // A true report fills the bar and offers install straight away, with no download
                // progress shown.
                if (isLocal) {
                    yzx_top_update_progress.setProgress(100);
                    toInstall();
                }
            }
        });
        updateManager.startUpdate(_mActivity, appUpdate);
    }

    private void toInstall() {
        yzx_top_update_size.setText("下载完成");
        yzx_top_update_submit.setEnabled(true);
        yzx_top_update_submit.setText("立即安装");
        // Replaces the listener set in setUpData, so from now on the button installs through
        // updateManager instead of starting a new download.
        yzx_top_update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateManager.updateDownLoad();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen opened for install permission is handled, and only on Android O
        // and later, where canRequestPackageInstalls exists. If the user still has not allowed
        // installs, nothing more happens.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && _mActivity.getPackageManager().canRequestPackageInstalls()) {
            updateManager.installApkAgain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only the first result is checked. An empty
        // array, as on a cancelled prompt, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // For storage, a grant resumes the download and a denial on a forced update exits; a
        // denial on an optional update takes no action here.
        if (requestCode == 1) {
            if (granted) {
                updateManager.updateDownLoad();
            } else if (forced) {
                // 强制更新时拒绝存储权限,直接退出
                TopManager.getInstance().toExit();
            }
        } else if (requestCode == INSTALL_PACKAGES_REQUESTCODE) {
            if (granted) {
                updateManager.installApkAgain();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + _mActivity.getPackageName()));
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            }
        }
    }

    @Override
    public void onRequestResult(String key, String data) {

    }

    @Override
    public void showStatus(Object key) {

    }
}
