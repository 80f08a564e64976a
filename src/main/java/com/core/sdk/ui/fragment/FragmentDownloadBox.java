/*
 * Downloads an app package from the URL in the SDK config and offers to install it, using
 * UpdateManager and showing its state on a progress bar, a size label and the install button.
 * setUpData builds the update and starts it, and the listener callbacks switch the button to
 * install mode once the file is complete or already local. The install path first needs storage
 * permission (request code 1), then install-package permission (INSTALL_PACKAGES_REQUESTCODE). On
 * Android 8.0 and later a refusal leads to the system unknown-sources settings page. onResume
 * decides whether to leave this screen from SDKTools.checkTFunBoxExist, isToInstall and the type
 * given to newInstance.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;
import com.core.sdk.net.downloads.utils.UpdateManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.Objects;

public class FragmentDownloadBox extends CommonAllBaseFragment {


    private ProgressBar progressBar;
    private TextView downloadSize;
    private Button installButton;
    private ImageView close;
    private UpdateManager updateManager;
    /**
     * Set only by the listener's dismissDialog callback and never reset; onResume uses it to tell
     * a return from the install step from an ordinary resume.
     */
    private boolean isToInstall;
    /**
     * The type is compared with "open" in onResume; FragmentBoxLogin passes "login", which never
     * takes the finish branches.
     */
    public static FragmentDownloadBox newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_TYPE,type);
        FragmentDownloadBox fragment = new FragmentDownloadBox();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Cases: when the check is true, isToInstall is set and type is "open", the activity
        // finishes, and any other true case pops one screen; when the check is false, only that
        // same "open" after install case finishes, and otherwise the download screen stays.
        if(SDKTools.checkTFunBoxExist(_mActivity)){
              if(isToInstall&&getArguments()!=null&&getArguments().getString(SDKEntity.KEY_TYPE).equals("open")) {
                  _mActivity.finish();
              }else{
                  pop();
              }
        }else{
             if(isToInstall&&getArguments()!=null&&getArguments().getString(SDKEntity.KEY_TYPE).equals("open")){
                 _mActivity.finish();
             }

        }
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity,"yzx_top_fragment_download_box");
    }

    @Override
    public void setUpView(View view) {
        downloadSize = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_download_box_size"));
        progressBar = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_download_box_progress"));
        installButton = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_download_box_install"));
        close = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_download_box_close"));
        // Closing finishes the whole host activity rather than popping back to the previous
        // screen.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
    }

    @Override
    public void setUpData() {
          // Placeholder until a progress or local-file callback replaces it; the button has no
          // click listener yet, so tapping it does nothing.
          installButton.setText("下载中...");
          // The download URL is read through a chain of getters without null checks, so the SDK
          // config must be loaded before this screen opens.
          AppUpdate appUpdate = new AppUpdate.Builder()
                  .newVersionUrl(TopManager.getInstance().getSDKConfig().getData().getTopappconfig().getDownloadurl())
                  .isSilentMode(false)     //静默下载
                  .forceUpdate(0)    //不强制更新
                  .updateTitle("TFunBox")
                  .md5("")
                  .build();
          updateManager = new UpdateManager();
          updateManager.addOnStatusListener(new OnStatusListener() {

              @Override
              public void onProgressChange(int progress, String downSize) {
                  // The bar only moves when the size string is present and has no '-', while the
                  // label always shows whatever downSize holds.
                  if(downSize!=null&&!downSize.contains("-")){
                      progressBar.setProgress(progress);
                  }
                  downloadSize.setText("游戏下载中: "+downSize);
                  // At exactly 100 the label and button switch to install mode; a tap starts with
                  // the storage permission check, not with the install itself.
                  if(progress==100){
                      downloadSize.setText("下载完成");
                      installButton.setText("立即安装");
                      installButton.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              requestPermissions();
                          }
                      });
                  }

              }

              @Override
              public void showFail() {
                  downloadSize.setText("下载失败");
              }

              // The only place isToInstall becomes true; after that, every later resume follows
              // the after-install branches in onResume.
              @Override
              public void dismissDialog() {
                // 安装流程已经下载过
                    isToInstall = true;
              }

              @Override
              public void requestInstallPermission() {
                  requestInstallPermissions();
              }

              @Override
              public void requestPermission() {
                  requestPermissions();
              }

              // When the file is reported as already local, this gives the same finished state as
              // progress 100, with the bar forced full; false changes nothing.
              @Override
              public void localUpdate(boolean isLocal) {
                 if(isLocal){
                     downloadSize.setText("下载完成");
                     installButton.setText("立即安装");
                     progressBar.setProgress(100);
                     installButton.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             requestPermissions();
                         }
                     });
                 }
              }
          });
          updateManager.startUpdate(getActivity(), appUpdate);
    }


    /**
     * Storage permission gates the download step. If it is already granted, updateDownLoad runs at
     * once; otherwise the system request is made and its outcome arrives in
     * onRequestPermissionsResult with code 1.
     */
    private void requestPermissions() {
        // The no-argument form is reached from listener callbacks and button taps, so it returns
        // quietly if the fragment is no longer attached.
        if(getActivity()==null) return;
        //申请访问内存卡读写的权限
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，更新后更流畅哦", Toast.LENGTH_LONG).show();
            }
            // This is the Fragment two-argument requestPermissions, not a recursive call to this
            // method, so the answer comes back to this fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // updateManager is null only before setUpData has run, so a grant before then triggers
            // nothing.
            if(updateManager!=null){
                updateManager.updateDownLoad();
            }
        }

    }


    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;
    private static final int GET_UNKNOWN_APP_SOURCES = 1113;

    /**
     * Called from the listener's requestInstallPermission callback; the answer is handled in
     * onRequestPermissionsResult under INSTALL_PACKAGES_REQUESTCODE.
     */
    public void requestInstallPermissions() {
        String[] permission = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
        requestPermissions(permission, INSTALL_PACKAGES_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings page opened from onRequestPermissionsResult uses
        // GET_UNKNOWN_APP_SOURCES; resultCode is ignored and the permission is read again instead.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // canRequestPackageInstalls exists from API 26, so below that this result is dropped
            // without any action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = Objects.requireNonNull(getContext());
                //判断是否授权安装未知应用
                boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                //已经拿到权限，直接安装
                if(haveInstallPermission){
                   if(updateManager!=null){
                       updateManager.installApkAgain();
                   }
                }else{
                    Toast.makeText(getContext(),"您拒绝了安装未知来源应用，应用暂时无法更新！",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the storage request: a grant resumes the download, while a denial or an empty
        // result array exits through TopManager.toExit.
        if (requestCode == 1) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               if(updateManager!=null){
                   updateManager.updateDownLoad();
               }
            } else {
                // 拒绝授权,直接退出
               TopManager.getInstance().toExit();
            }
        }else if(requestCode==INSTALL_PACKAGES_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 安装授权成功
               if(updateManager!=null){
                   updateManager.installApkAgain();
               }
            }else{
                // Install was denied; without a context the package URI cannot be built, so
                // nothing more happens.
                if(getContext()==null) return;
                // From Android 8.0 the user is sent to this app's unknown-sources settings page
                // and onActivityResult checks again; on older versions a denial leaves the install
                // button waiting for another tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    //注意这个是8.0新API
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                }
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
