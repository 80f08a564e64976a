/*
 * Opens the box download screen directly: whatever the intent carries, setUpData loads
 * FragmentDownloadBox with the argument "open" into delegate_container. It first makes the same
 * optional READ_PHONE_STATE request as YZXCoreActivity. Permission results are forwarded to that
 * request's PermissionManager, and the back key does nothing.
 */
package com.core.sdk.ui;

import android.Manifest;
import android.os.Bundle;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.SDKRes;

public class YZXDownloadActivity extends CommonAllBaseActivity {
    private String mAction;
    PermissionManager permissionManager;
    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mAction = getIntent().getStringExtra("ACTION");

        // Empty callbacks: the fragment is loaded right after the request, whatever the user
        // answers.
        PermissionManager.VerifyPermissionsCallback permissionsCallback=new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {

            }

            @Override
            public void onPermissionDeny(String[] deniedPermission) {

            }
        };
        permissionManager=new PermissionManager(new String[]{Manifest.permission.READ_PHONE_STATE});
        if(TopManager.getInstance().isRequestPermission()){
            permissionManager.verifyPermissions(this,permissionsCallback);
        }

        // The fixed "open" argument is passed instead of any intent extra, so the fragment always
        // receives the same input.
        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                        FragmentDownloadBox.newInstance("open"));
    }

    /**
     * No body and no super call, so back presses are ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestResult(String resultCmd, String data) {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Base class first, then the stored PermissionManager; the null check covers results
        // arriving before setUpData assigned it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionManager!=null){
            permissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

}
